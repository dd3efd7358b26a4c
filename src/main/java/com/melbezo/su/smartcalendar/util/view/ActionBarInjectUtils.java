/*
 * Reads the activity class's AnnotationActionBar and, only when present, reflectively calls that
 * class's initActionBar(int, int) with the annotation's layout and title values.
 */
package com.melbezo.su.smartcalendar.util.view;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * @Description ActionBar注入工具类
 */

public class ActionBarInjectUtils {

    private static final String METHOD_INIT_ACTION_BAR = "initActionBar";

    public static void inject(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        AnnotationActionBar actionBar = clazz.getAnnotation(AnnotationActionBar.class);
        if (actionBar != null) {
            int abLayout = actionBar.abLayout();
            int abTitle = actionBar.abTitle();
            try {
                // getMethod only finds public methods, inherited ones included, so initActionBar
                // must be public with exactly two int parameters.
                Method method = clazz.getMethod(METHOD_INIT_ACTION_BAR,
                        int.class, int.class);
                method.setAccessible(true);
                method.invoke(activity, abLayout, abTitle);
            } catch (Exception e) {
                // Any lookup or invocation failure is printed and swallowed, so the activity
                // carries on.
                e.printStackTrace();
            }
        }
    }

}
