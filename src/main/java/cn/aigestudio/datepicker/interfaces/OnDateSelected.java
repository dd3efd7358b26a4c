package cn.aigestudio.datepicker.interfaces;

import cn.aigestudio.datepicker.entities.Gregorian;

import java.util.List;

/**
 * 选择回调监听
 */
public interface OnDateSelected {
    /**
     * 选择的日期回调
     *
     * @param date 选择的日期集合
     */
    void selected(List<Gregorian> date);
}
