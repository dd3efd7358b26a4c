/*
 * Orders note lists either by a user-defined sequence stored in shared preferences or by the color
 * and time flags kept there. saveFreeQueue writes position/id pairs under KEY_FREE_QUEUE and
 * switches the three sort flags off. getFreeQueue parses the pairs back into an id-to-position
 * map. sortByQueue copies each position into the bean's sortId and sorts by it. sort(Context,
 * list) maps the flags to a type through getSortType and runs one or two stable Collections.sort
 * passes, each with a NoteSortController whose type field picks the comparison.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.umeng.analytics.MobclickAgent;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparator whose type picks the rule: 1 is color ascending, 2 is date newest first, 3 is date
 * oldest first and 7 is sortId ascending. Any other type compares every pair as equal, so a stable
 * sort leaves the list unchanged.
 */
public class NoteSortController implements Comparator<SmartNoteBean>, Constant {
    public static final String KEY_FREE_QUEUE = "NoteFreeQueue";
    /**
     * Read on every compare call, so changing it between sorts changes the ordering the same
     * instance produces.
     */
    public int type;

    /**
     * 保存 自定义排序ID 键值
     * <p>
     * 格式为 "sort=id;"，sort 为列表中的位置，id 为备忘录 ID
     *
     * @param smartNoteBeanArrayList 备忘录列表
     */
    public static synchronized void saveFreeQueue(@NonNull ArrayList<SmartNoteBean> smartNoteBeanArrayList) {
        // An empty list returns early, so the stored queue and the sort flags stay as they were.
        if (smartNoteBeanArrayList.size() == 0)
            return;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < smartNoteBeanArrayList.size(); i++) {
            // Each entry is position=id; for beans with ids 12 then 5 the stored text is
            // "0=12;1=5;".
            stringBuffer.append(i + "=" + smartNoteBeanArrayList.get(i).id + ";");
        }
        LogHelper.Log_E("ixdatro_note", stringBuffer.toString());
        SP.saveSpString(MyApplication.getContext(), KEY_FREE_QUEUE, stringBuffer.toString());
        // Turning all three flags off makes getSortType return 4, for which sort(Context, list)
        // does nothing, so the custom order is not overridden later.
        SP.saveSpBoolean(MyApplication.getContext(), "sorttimenew", false);
        SP.saveSpBoolean(MyApplication.getContext(), "sortcolor", false);
        SP.saveSpBoolean(MyApplication.getContext(), "sorttime", false);
    }

    /**
     * 清除 自定义排序键值
     */
    public static void clearFreeQueue() {
        // The empty string makes isFreeQueue return false, and then sortByQueue does no work.
        SP.saveSpString(MyApplication.getContext(), KEY_FREE_QUEUE, "");
    }

    public static boolean isFreeQueue() {
        return !StringUtil.isEmpty(SP.getSpString(MyApplication.getContext(), KEY_FREE_QUEUE));
    }

    public static Map<Integer, Integer> getFreeQueue() {
        Map<Integer, Integer> idSortMap = null;
        String queue = SP.getSpString(MyApplication.getContext(), KEY_FREE_QUEUE);
        if (!StringUtil.isEmpty(queue)) {
            idSortMap = new HashMap<>();
            // Entries that do not split into exactly two non-empty parts are skipped. For
            // "0=12;1=5;" the map is {12→0, 5→1}; a repeated id keeps the position of its last
            // entry because put overwrites.
            String temp[] = queue.split(";");
            for (String str : temp) {
                if (!StringUtil.isEmpty(str)) {
                    String splitStr[] = str.split("=");
                    if (splitStr.length != 2)
                        continue;
                    String sort = splitStr[0];
                    String id = splitStr[1];
                    if (!StringUtil.isEmpty(sort) && !StringUtil.isEmpty(id)) {
                        idSortMap.put(Integer.valueOf(id), Integer.valueOf(sort));
                    }
                }
            }
            // An empty map is turned into null, so callers only need the null check.
            if (idSortMap.size() == 0)
                idSortMap = null;
        }
        return idSortMap;
    }

    /**
     * 根据 自定义键值排序 SmartNoteBeanList
     *
     * @param smartNoteBeanArrayList 备忘录列表
     */
    public static boolean sortByQueue(@NonNull ArrayList<SmartNoteBean> smartNoteBeanArrayList) {
        boolean re = false;
        if (isFreeQueue()) {
            Map<Integer, Integer> idSortMap = getFreeQueue();
            if (idSortMap != null && smartNoteBeanArrayList.size() != 0) {
                for (SmartNoteBean smartNoteBean : smartNoteBeanArrayList) {
                    // Beans whose id has no stored position keep whatever sortId they already had,
                    // and they sort among the others by that value.
                    if (idSortMap.get(smartNoteBean.id) != null) {
                        smartNoteBean.sortId = idSortMap.get(smartNoteBean.id);
                    }
                }
                NoteSortController.sort(smartNoteBeanArrayList, 7);
                // Returns true only when a non-empty stored map and a non-empty list were both
                // present and the sort ran.
                re = true;
            }
        }
        return re;
    }

    public static int getSortType(Context context) {
        boolean isTime = SP.getSpBoolean(context, "sorttime",
                false);
        boolean isColor = SP.getSpBoolean(context, "sortcolor",
                false);
        boolean isNewTime = SP.getSpBoolean(context,
                "sorttimenew", false);
        int type;
        // sorttime with sortcolor gives 5, and sorttimenew with sortcolor gives 6. Otherwise the
        // order of checks is color, sorttime, sorttimenew. So sorttime and sorttimenew without
        // color give 2, and no flags give 4.
        if (isTime && isColor) {
            type = 5;
        } else if (isNewTime && isColor) {
            type = 6;
        } else
            type = isColor ? 1 : isTime ? 2 : isNewTime ? 3 : 4;
        return type;
    }

    public static void sort(Context context, ArrayList<SmartNoteBean> smartNoteBeen) {
        int type = getSortType(context);
        // The second pass sorts by color, and because Collections.sort is stable, notes with equal
        // color keep the date order from the first pass.
        if (type == 5) {
            NoteSortController.sort(smartNoteBeen, 2);
            NoteSortController.sort(smartNoteBeen, 1);
        } else if (type == 6) {
            NoteSortController.sort(smartNoteBeen, 3);
            NoteSortController.sort(smartNoteBeen, 1);
        } else if (type == 1 || type == 2 || type == 3)
            NoteSortController.sort(smartNoteBeen, type);
    }

    public static void sort(ArrayList<SmartNoteBean> smartNoteBeen,
                            int type) {
        Comparator<SmartNoteBean> com = new NoteSortController(type);
        try {
            // Exceptions from sorting, such as a null dateBean inside a comparison, are caught,
            // logged and reported to analytics; the caller gets no signal.
            Collections.sort(smartNoteBeen, com);
        } catch (Exception e) {
            LogHelper.logException(e);
            if (MyApplication.getContext() != null)
                MobclickAgent.reportError(MyApplication.getContext(), "sort error:" + e.getMessage());
        }
    }

    public NoteSortController(int type) {
        this.type = type;
    }

    @Override
    public int compare(SmartNoteBean localItemLv, SmartNoteBean localItemRv) {
        int result = 0;
        // If either bean is null the result is 0, so null entries do not throw here.
        if (localItemLv != null && localItemRv != null)
            if (type == 3) {
                result = compareTime(localItemLv, localItemRv);
            } else if (type == 1) {
                result = compareColor(localItemLv, localItemRv);
            } else if (type == 2) {
                result = compareNewTime(localItemLv, localItemRv);
            } else if (type == 7) {
                result = compareFree(localItemLv, localItemRv);
            }
        return result;
    }


    public int compareTime(SmartNoteBean localItemLv,
                           SmartNoteBean localItemRv) {
        Date LDate = localItemLv.dateBean.getTime();
        Date RDate = localItemRv.dateBean.getTime();
        // Earlier date first. If LDate comes before RDate the result is -1; equal dates give 0;
        // anything else gives 1.
        return LDate.before(RDate) ? -1 : LDate.equals(RDate) ? 0 : 1;
    }

    public int compareColor(SmartNoteBean localItemLv,
                            SmartNoteBean localItemRv) {
        int Lcolor = localItemLv.color;
        int Rcolor = localItemRv.color;
        return Lcolor < Rcolor ? -1 : Lcolor == Rcolor ? 0 : 1;
    }

    public int compareNewTime(SmartNoteBean localItemLv,
                              SmartNoteBean localItemRv) {
        Date LDate = localItemLv.dateBean.getTime();
        Date RDate = localItemRv.dateBean.getTime();
        // The reverse of compareTime: a later date sorts first.
        return LDate.before(RDate) ? 1 : LDate.equals(RDate) ? 0 : -1;

    }

    public int compareOldTime(SmartNoteBean localItemLv,
                              SmartNoteBean localItemRv) {
        Date LDate = localItemLv.dateBean.getTime();
        Date RDate = localItemRv.dateBean.getTime();
        // Earlier date first, the same result as compareTime.
        return LDate.before(RDate) ? -1 : LDate.equals(RDate) ? 0 : 1;
    }

    public int compareFree(SmartNoteBean localItemLv,
                           SmartNoteBean localItemRv) {
        // Smaller sortId first; equal values give 0, so a stable sort keeps their input order.
        return localItemLv.sortId > localItemRv.sortId ? 1 :
                localItemLv.sortId == localItemRv.sortId ? 0 : -1;
    }
}
