package com.brateza.trackcar.helper;

/**
 * A listener to listen for a tab re select event.
 */
public interface OnTabReselectListener {

    void onTabReselect();
}
