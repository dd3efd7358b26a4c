/*
 * Runnable that keeps the Context given at construction and passes it to runThread when run, so
 * subclasses receive it as a parameter.
 */
package com.melbezo.su.smartcalendar.util;

import android.content.Context;

// 带有上下文 Context 的 Runnable
public abstract class ContextRunnable implements Runnable {

    private Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        runThread(context);
    }

    public abstract void runThread(Context context);

}
