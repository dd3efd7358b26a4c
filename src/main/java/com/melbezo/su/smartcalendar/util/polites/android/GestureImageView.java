/*
 * An ImageView subclass whose only member is the layout-inflation constructor, which passes the
 * context and attributes to ImageView.
 */
package com.melbezo.su.smartcalendar.util.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view the animations of this package move. None of its own members is called here.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
