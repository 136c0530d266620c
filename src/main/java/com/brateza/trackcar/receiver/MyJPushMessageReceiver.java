/*
 * Receives JPush's callback after an alias operation, logs the sequence, the alias and whether the
 * operation succeeded, then hands the call on to the superclass.
 */
package com.brateza.trackcar.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.orhanobut.logger.Logger;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		showOperatorResult(jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	public void showOperatorResult(JPushMessage jPushMessage){
		final int sequence = jPushMessage.getSequence();
		Logger.d("action - onAliasOperatorResult, sequence:"+sequence+",alias:"+jPushMessage.getAlias());
		final int errorCode = jPushMessage.getErrorCode();
		// Only an error code of 0 is logged as success; any other code is logged at error level
		// with the code included.
		if (errorCode == 0) {
			Logger.d("action - modify alias Success,sequence:"+sequence);
			Logger.d("set alias success");
		} else{
			String logs = "Failed to set alias, errorCode:" + errorCode;
			Logger.e(logs);
		}
	}
}
