/*
 * Schedules the Android alarms that deliver each ring record to AlarmReceiver. updateAlarm reloads
 * all records, deletes past one-shot rings and hands the rest to setRing. setRing picks
 * setHighRing on KitKat and later and setLowRing before that. The older path registers repeating
 * alarms, while the exact path sets one exact alarm carrying type, time and the "exact" marker.
 * When that alarm fires, AlarmReceiver calls setRepeatingAlarm(Context, ...) to book the next one.
 * Repeat type 1 is daily, 2 is workdays, 3 is weekends and anything else rings once; each ring's
 * myid serves as the pending intent request code.
 */
package com.melbezo.su.smartcalendar.ring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 系统闹钟管理类
 */
public class RingController implements Constant {

    /**
     * 86,400,000 ms; the week constant is 604,800,000 ms, which still fits in int arithmetic
     * before it widens to long.
     */
    public static final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;
    public static final long ONE_WEEK_TIME = 1000 * 60 * 60 * 24 * 7;

    /**
     * The database read runs on a new thread, so this returns before any alarm is set. A one-shot
     * ring whose time is already before now is removed from the database instead of being
     * scheduled.
     */
    public static void updateAlarm(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<RingBean> rings = DBFactory.getQueryDataImpl().queryRingList();
                if (rings != null) {
                    for (RingBean ring : rings) {
                        if (ring.repeatType == 0) {//一次性的闹钟
                            Date ringDate = new Date(ring.ringDate);
                            Date nowRing = new Date();
                            if (ringDate.before(nowRing)) {
                                LogHelper.Log_I("ixdatro_ring", "删除过期闹铃" + TimeUtil.getFormatTime(ring.ringDate, "yyyy-MM-dd HH:mm:ss"));
                               //数据库中删除
                                DBFactory.getDeleteDataImpl().deleteRing(ring);
                            } else {
                                setRing(context, ring);
                            }
                        } else {
                            setRing(context, ring);
                        }

                    }
                }
            }
        }).start();
    }


    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, RingBean ring) {
        if (null != ring) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // PendingIntent matching ignores extras, so this bare intent with the same receiver
            // and request code myid finds the alarm set by either path and cancels it.
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, ring.myid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //取消响铃
            am.cancel(pIntent);
            LogHelper.Log_E("ixdatro_ring", "取消闹铃 id= "+ring.myid+" date = "+ring.ringDate+" time = " + TimeUtil.getFormatTime(ring.ringDate, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    public static void setRing(Context context, RingBean ring) {
        // The split follows setExact, which exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setHighRing(context, ring);
        } else {
            setLowRing(context, ring);
        }
    }

    /**
     * 开启非精准版本闹钟
     */
    private static void setLowRing(Context context, RingBean ring) {
        if (null != ring) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            Bundle bundle = new Bundle();
            // Unlike the exact path, these extras carry no "alarm" marker, so AlarmReceiver only
            // shows the note and books nothing further.
            bundle.putInt("index", ring.myid);
            bundle.putString("ringtime", TimeUtil.getFormatTime(ring.ringDate, "HH:mm:ss"));
            intent.putExtras(bundle);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(ring.ringDate));
            PendingIntent pIntent = PendingIntent.getBroadcast(context,
                    ring.myid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (ring.repeatType == 1) {//每天重复
                // Daily rings repeat every ONE_DAY_TIME, starting at the stored date and time.
                setRepeatingAlarm(ring.myid, am, ring.ringDate, ONE_DAY_TIME, pIntent);
            } else if (ring.repeatType == 3) { //每周末
                //触发周六闹钟
                long startRing = toSunday(ring.ringDate, calendar);
                // Example: a ring stored for a Wednesday gives dayOfWeek 3, so toSunday moves it 3
                // days later to Saturday; the second call starts one day after that.
                setRepeatingAlarm(ring.myid, am, startRing, ONE_WEEK_TIME, pIntent);
                //周日的闹钟比周六的延迟一天
                setRepeatingAlarm(ring.myid, am, (startRing + ONE_DAY_TIME), ONE_WEEK_TIME, pIntent);
            } else if (ring.repeatType == 2) { //每工作日
                //触发周一闹钟
                long startRing = toMonday(ring.ringDate, calendar);
                // toMonday moves the stored time back to the Monday of its week, e.g. a Thursday
                // (4) goes back 3 days; the five calls then start Monday through Friday, each
                // repeating weekly.
                setRepeatingAlarm(ring.myid, am, startRing, ONE_WEEK_TIME, pIntent);
                setRepeatingAlarm(ring.myid, am, (startRing + ONE_DAY_TIME), ONE_WEEK_TIME, pIntent);
                setRepeatingAlarm(ring.myid, am, (startRing + ONE_DAY_TIME * 2), ONE_WEEK_TIME, pIntent);
                setRepeatingAlarm(ring.myid, am, (startRing + ONE_DAY_TIME * 3), ONE_WEEK_TIME, pIntent);
                setRepeatingAlarm(ring.myid, am, (startRing + ONE_DAY_TIME * 4), ONE_WEEK_TIME, pIntent);
            } else {//只响铃一次的
                // Repeat type 0 and any unknown type ring once at the stored time.
                am.set(AlarmManager.RTC_WAKEUP, ring.ringDate, pIntent);
                LogHelper.Log_W("ixdatro_ring", "set 每一次性"+" id = "+ring.myid+" time = "+ TimeUtil.getFormatTime(ring.ringDate, "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    /**
     * 设定某段时间内的重响铃闹钟
     *
     * @param id            铃声对应的id
     * @param am            响铃控制器
     * @param startTime     开始响铃的时间
     * @param interval      时间间隔
     * @param pendingintent 响铃时的行为
     */
    public static void setRepeatingAlarm(int id, AlarmManager am, long startTime, long interval,
                                         PendingIntent pendingintent) {
        // RTC_WAKEUP uses wall-clock time and wakes the device; the id is used only in the log
        // line.
        am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingintent);
        LogHelper.Log_W("ixdatro_ring", "set 每工作日重复"+" id = "+id+" time = "+ TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * @description 设置精准版的闹钟逻辑
     */
    private static void setHighRing(Context context, RingBean ring) {
        if (null != ring && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Repeat types 1, 2 and 3 all go to setRepeatingAlarm, which picks the day itself;
            // only one-shot rings are set directly in this method.
            if (ring.repeatType == 1) {//每天重复
                setRepeatingAlarm(context, ring.repeatType, ring.myid, ring.ringDate);
            } else if (ring.repeatType == 3) { //每周末
                setRepeatingAlarm(context, ring.repeatType, ring.myid, ring.ringDate);
            } else if (ring.repeatType == 2) { //每工作日
                setRepeatingAlarm(context, ring.repeatType, ring.myid, ring.ringDate);
            } else {

                Intent intent = new Intent(context, AlarmReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", ring.myid);
                bundle.putString("ringtime", TimeUtil.getFormatTime(ring.ringDate, "HH:mm:ss"));
                intent.putExtras(bundle);
                // One-shot exact alarms get no "alarm" marker, so AlarmReceiver does not
                // reschedule them.
                PendingIntent pIntent = PendingIntent.getBroadcast(context,
                        ring.myid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                //仅响铃一次的闹钟
                am.setExact(AlarmManager.RTC_WAKEUP, ring.ringDate, pIntent);
                LogHelper.Log_W("ixdatro_ring", "set High 每一次性 id = " + ring.myid + " time = " + TimeUtil.getFormatTime(ring.ringDate, "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    /**
     * Marker that AlarmReceiver checks in the "alarm" extra to tell self-rescheduling exact alarms
     * from all others.
     */
    public static final String ALARM_TYPE = "exact";

    /**
     * Sets only the next occurrence, and types other than 1, 2 and 3 set nothing. It runs both
     * when a ring is first set and from AlarmReceiver each time an exact repeating alarm fires.
     */
    public static void setRepeatingAlarm(Context context, int type, int id, long ringTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (type == 1) {//每天重复
            setHighRepeatingAlarmDay(context, am, type, id, ringTime);
        } else if (type == 3) {
            setHighRepeatingAlarmWeek(context, am, type, id, ringTime);
        } else if (type == 2) {
            setHighRepeatingAlarmWork(context, am, type, id, ringTime);
        }
    }

    /**
     * 设置精准的每日响铃
     */
    public static void setHighRepeatingAlarmDay(final Context context, AlarmManager am, int type, int id, long ringTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", id);
        bundle.putString("ringtime", TimeUtil.getFormatTime(ringTime, "HH:mm:ss"));
        bundle.putInt("type", type);
        bundle.putString("alarm", ALARM_TYPE);
        // The original ring time travels with the alarm so that its time of day is reused for
        // every later occurrence.
        bundle.putLong("ring", ringTime);
        intent.putExtras(bundle);
        PendingIntent pIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When called from AlarmReceiver, today's slot has normally just passed, so toNowDay
        // yields the same time tomorrow.
        long nowRing = toNowDay(ringTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, nowRing, pIntent);
            LogHelper.Log_W("ixdatro_ring", "set High 每工作日重复" + " id = " + id + " time = " + TimeUtil.getFormatTime(nowRing, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * 设置精准的每周末响铃
     */
    public static void setHighRepeatingAlarmWeek(Context context, AlarmManager am, int type, int id, long ringTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", id);
        bundle.putString("ringtime", TimeUtil.getFormatTime(ringTime, "HH:mm:ss"));
        bundle.putInt("type", type);
        bundle.putString("alarm", ALARM_TYPE);
        bundle.putLong("ring", ringTime);
        intent.putExtras(bundle);
        PendingIntent pIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long nowRing = toNowDay(ringTime);
        int week = getDayOfWeek(nowRing);
        // getDayOfWeek numbers Monday 1 to Sunday 7. A weekday moves forward to Saturday, e.g.
        // Tuesday (2) adds 4 days, while Saturday and Sunday keep the day toNowDay found.
        if (week < 6) {
            nowRing = nowRing + ONE_DAY_TIME * (6 - week);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, nowRing, pIntent);
            LogHelper.Log_W("ixdatro_ring", "set High 每周末重复" + " id = " + id + " time = " + TimeUtil.getFormatTime(nowRing, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * 设置精准的每工作日响铃
     */
    public static void setHighRepeatingAlarmWork(Context context, AlarmManager am, int type, int id, long ringTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", id);
        bundle.putString("ringtime", TimeUtil.getFormatTime(ringTime, "HH:mm:ss"));
        bundle.putInt("type", type);
        bundle.putString("alarm", ALARM_TYPE);
        bundle.putLong("ring", ringTime);
        intent.putExtras(bundle);
        PendingIntent pIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long nowRing = toNowDay(ringTime);
        int week = getDayOfWeek(nowRing);
        // Saturday (6) adds 2 days and Sunday (7) adds 1, both landing on Monday; weekdays keep
        // the day found by toNowDay.
        if (week > 5) {
            nowRing = nowRing + ONE_DAY_TIME * (8 - week);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, nowRing, pIntent);
            LogHelper.Log_W("ixdatro_ring", "set High 每工作日重复" + " id = " + id + " time = " + TimeUtil.getFormatTime(nowRing, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Keeps the time of day of ringTime but moves it onto today, and to tomorrow if that is
     * earlier than now. Example: a stored 08:30 gives today at 08:30 when called at 07:00 and
     * tomorrow at 08:30 when called at 10:00.
     */
    public static long toNowDay(Long ringTime) {
        Calendar nowCalender = Calendar.getInstance();
        Calendar ringCalendar = Calendar.getInstance();
        ringCalendar.setTime(new Date(ringTime));
        //同步时间到当前时间
        ringCalendar.set(Calendar.YEAR, nowCalender.get(Calendar.YEAR));
        ringCalendar.set(Calendar.MONTH, nowCalender.get(Calendar.MONTH));
        ringCalendar.set(Calendar.DAY_OF_YEAR, nowCalender.get(Calendar.DAY_OF_YEAR));
        if (ringCalendar.before(nowCalender)) {
            ringCalendar.add(Calendar.DAY_OF_YEAR, 1);//添加一天
        }
        return ringCalendar.getTime().getTime();
    }

    /**
     * 获取最近的周一时间
     */
    public static long toMonday(Long ringTime, Calendar calendar) {
        int dayOfWeek = getDayOfWeek(calendar);
        // Subtracts whole days, so the result can be earlier than ringTime; Monday (1) is returned
        // unchanged.
        return dayOfWeek == 1 ? ringTime : Long.valueOf(ringTime - (dayOfWeek - 1) * ONE_DAY_TIME);
    }

    /**
     * 获取最近的周六时间
     */
    public static long toSunday(Long ringTime, Calendar calendar) {
        int dayOfWeek = getDayOfWeek(calendar);
        // Returns the Saturday on or after ringTime: Friday (5) adds 1 day, Saturday (6) adds
        // none, Sunday (7) adds 6.
        return dayOfWeek < 7 ? ringTime + (6 - dayOfWeek) * ONE_DAY_TIME : ringTime + ONE_DAY_TIME * 6;
    }

    //获取日期所处的星期值（周一到周日的值分别为1-7）
    public static int getDayOfWeek(Calendar now) {
        // Maps Calendar's Sunday-first numbering to Monday 1 through Sunday 7; Monday falls to the
        // default and keeps 1.
        int week = 1;
        switch (now.get(java.util.Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = 7;
                break;
            case Calendar.TUESDAY:
                week = 2;
                break;
            case Calendar.WEDNESDAY:
                week = 3;
                break;
            case Calendar.THURSDAY:
                week = 4;
                break;
            case Calendar.FRIDAY:
                week = 5;
                break;
            case Calendar.SATURDAY:
                week = 6;
                break;
            default:
                break;
        }
        return week;
    }

    public static int getDayOfWeek(long ringTime) {
        // Calendar.getInstance uses the default time zone, so the weekday found depends on the
        // device's zone.
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(ringTime));
        return getDayOfWeek(instance);
    }
}
