// Stand-in for the JPush push SDK's cn.jpush.android.service.JPushMessageReceiver: receives operation results.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Unlike the SDK's receiver, this stub reports only alias results.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message instanceof JPushMessage) onAliasOperatorResult(context, (JPushMessage) message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
