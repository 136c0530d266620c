package com.brateza.trackcar.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small spinning progress shown while a request runs. A tap outside does not close it; back
 * does.
 */
public class CustomLoadDialog extends Dialog {
    public CustomLoadDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
