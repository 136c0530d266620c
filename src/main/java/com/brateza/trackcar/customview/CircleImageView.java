package com.brateza.trackcar.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the round avatar view; all drawing comes from de.hdodenhof's view.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
