/*
 * Two-method callback: onPre takes no arguments and onComplete receives a String message.
 */
package com.brateza.trackcar.helper;

public interface CaptchaListener {
    void  onPre();
    void onComplete(String message);
}
