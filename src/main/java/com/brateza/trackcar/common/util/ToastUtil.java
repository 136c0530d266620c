/*
 * Shows short, centered toasts through one shared Toast.
 */
package com.brateza.trackcar.common.util;

import android.view.Gravity;
import android.widget.Toast;

import com.brateza.trackcar.BaseApplication;

public class ToastUtil {
    private static Toast toast;

    /**
     * Toast.LENGTH_SHORT   2秒
     * Toast.LENGTH_LONG    3.5秒
     */
    public static void showShort(String message) {
        // The Toast is reused, so a new message replaces the current text instead of queueing
        // another toast.
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
