/*
 * Keeps a touch that makes ViewPager throw IllegalArgumentException from crashing the app. Both
 * touch entry points pass every other result and exception through unchanged.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch that ends on another pointer makes ViewPager throw
 * IllegalArgumentException (pointer index out of range); such a touch is dropped instead.
 */
public class FixViewPager extends ViewPager {

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false marks the event as not consumed, so the pager drops the rest of this
            // touch.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
