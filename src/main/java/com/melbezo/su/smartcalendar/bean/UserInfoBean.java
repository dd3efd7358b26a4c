/*
 * Holds a user's account details in public fields and stores them through SP when save is called.
 */
package com.melbezo.su.smartcalendar.bean;

import android.content.Context;

import com.melbezo.su.smartcalendar.app.SP;

/**
 * 用户信息、状态
 */

public class UserInfoBean {

    public String id;
    public String space;
    public String time;
    public String regtype;
    public String img;
    public String maxsize;
    public String level;
    public float point;
    public int nextPoint;


    /**
     * Each field goes to its own fixed key, mixing user_ and v2_ prefixes, so readers must use
     * these exact strings. point is cast to int and truncated toward zero, so 12.9 is stored as
     * 12.
     */
    public void save(Context context) {
        SP.saveSpString(context, "user_id", id);
        SP.saveSpString(context, "user_space", space);
        SP.saveSpString(context, "user_reg_time", time);
        SP.saveSpString(context, "v2_bind", regtype);
        SP.saveSpString(context, "v2_img", img);
        SP.saveSpString(context, "v2_maxsize", maxsize);
        SP.saveSpString(context, "user_level", level);
        SP.saveSpInt(context, "v2_point", (int) point);
        SP.saveSpInt(context, "v2_next_point", nextPoint);
    }

    @Override
    public String toString() {
        return "UserInfoBean{"
                + "id='" + id + '\''
                + ", space='" + space + '\''
                + ", time='" + time + '\''
                + ", regtype='" + regtype + '\''
                + ", img='" + img + '\''
                + ", maxsize='" + maxsize + '\''
                + ", level='" + level + '\''
                + ", point=" + point
                + ", nextPoint=" + nextPoint
                + '}';
    }
}
