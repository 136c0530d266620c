/*
 * Receives each broadcast Intent whose action the callback was registered for in SystemMessage.
 */
package com.brateza.trackcar.message;

import android.content.Intent;

public interface ISystemMessageCallback {
	public void onRecv(Intent intent);
}
