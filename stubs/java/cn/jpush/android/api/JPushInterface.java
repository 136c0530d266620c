// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface (no push service, no network).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** Action of the broadcast that carries an operation result to JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Extra of that broadcast holding the JPushMessage. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean started;

    /** Starts the push service for the app; until then alias operations fail. */
    public static void init(Context context) {
        started = true;
    }

    /**
     * Answers at once: broadcasts, within the app, a JPushMessage with this sequence and alias to the
     * JPushMessageReceiver declared for ACTION_RECEIVE_MESSAGE, with error code 0 once init has run
     * and -1 before.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, new JPushMessage(sequence, alias, started ? 0 : -1)));
    }
}
