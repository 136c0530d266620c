/*
 * Handles JPush broadcasts. Each one with a non-empty extra payload is parsed into a
 * JPushExtraInfo and stored through JPustSetting, then acted on according to its action. A
 * received notification tagged "5" while an activity is on top has its system notification
 * cancelled and a grab-order dialog shown instead, and every received notification refreshes
 * badges. An opened notification launches an activity chosen by tag. onReceive fills the entity,
 * topActivity and extraInfoId fields that launchApp reads, so launchApp must run after them within
 * the same broadcast.
 */
package com.brateza.trackcar.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.brateza.trackcar.CustomActivityManager;
import com.brateza.trackcar.activity.ClueOrdersActivity;
import com.brateza.trackcar.activity.ConsignRewardActivity;
import com.brateza.trackcar.activity.HistoryActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.SuspiciousListActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.helper.JPustSetting;
import com.brateza.trackcar.model.JPushExtraInfo;

public class MyReceiver extends BroadcastReceiver {
    /**
     * These three fields carry state from onReceive to launchApp; each broadcast that gets past
     * the empty checks overwrites entity, topActivity and extraInfoId before they are used.
     */
    private int extraInfoId;
    private Activity topActivity;
    private JPushExtraInfo entity;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Broadcasts without extras, or with an empty extra string, stop here, before anything
            // is stored or shown.
            if (null == bundle) {
                Logger.d("This message bundle has no Extra data");
                return;
            }

            String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (TextUtils.isEmpty(extraStr)) {
                Logger.d("This message extraStr has no Extra data");
                return;
            }
            // A failure here or in any later step lands in the outer catch, which only prints the
            // stack trace, so the broadcast is dropped with no retry.
            entity = JsonUtil.parseJSONObject(extraStr, JPushExtraInfo.class);
            //当前可见Activity对象
            topActivity = CustomActivityManager.getInstance().getTopActivity();
            //推送消息id
            String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            //保存到数据库
            extraInfoId = JPustSetting.getInterface().addjPushExtraInfo(entity, msgID);
            Logger.d("[jPushExtraInfo] 推送消息ID: " + msgID);
            Logger.d("[jPushExtraInfo] 本地数据库的ID: " + extraInfoId);
            // addjPushExtraInfo has already run by this point for every action that got here,
            // including opened and unhandled ones.
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                //推送后的通知ID
                int notifactionId = bundle
                        .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.d("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                //抢单
                if (topActivity != null && "5".equals(entity.getTag())) {
                    // Tag "5" with a visible activity: the system notification is cancelled so
                    // that only the in-app dialog remains.
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    //取消当前推送
                    if (notificationManager != null) {
                        notificationManager.cancel(notifactionId);
                    }
                    // A dialog is shown only when none exists yet or the existing one is hidden,
                    // so a second tag-"5" push that arrives while a dialog is open is stored but
                    // not displayed. Both branches run the same chain.
                    if (JPustSetting.getInterface().getjPushDialog() == null) {
                        JPustSetting.getInterface().setTopActivity(topActivity)
                                .setjPushExtraInfo(entity)
                                .setDatabasesId(extraInfoId)
                                .showScrambleClueOrderDialog();
                    } else if (!JPustSetting.getInterface().getjPushDialog().isShowing()) {
                        JPustSetting.getInterface().setTopActivity(topActivity)
                                .setjPushExtraInfo(entity)
                                .setDatabasesId(extraInfoId)
                                .showScrambleClueOrderDialog();
                    }
                }
                // Runs for every received notification, whatever its tag and whether or not a
                // dialog was shown.
                JPustSetting.getUserBadge(context, "-1");
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d("[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                launchApp(context);
            } else {
                Logger.d("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an activity on top, the target comes from the entity's tag. Tag 0 opens MainActivity
     * with param_1 "auth", tags 1 to 4 map to the screens below, and any other tag falls back to
     * MainActivity; for example, tag "3" starts ConsignRewardActivity. With no activity on top,
     * the app restarts from its launcher intent. Either way, the parsed entity goes in param_2.
     */
    public void launchApp(Context context) {
        Intent launchIntent = null;
        // 应用已有界面，按tag打开对应的Activity
        if (topActivity != null) {
            launchIntent = new Intent();
            if ("0".equals(entity.getTag())) {
                launchIntent.putExtra("param_1", "auth");
                launchIntent.setClass(context, MainActivity.class);
            } else if ("1".equals(entity.getTag())) {
                launchIntent.setClass(context, SuspiciousListActivity.class);
            } else if ("2".equals(entity.getTag())) {
                launchIntent.setClass(context, HistoryActivity.class);
            } else if ("3".equals(entity.getTag())) {
                launchIntent.setClass(context, ConsignRewardActivity.class);
            } else if ("4".equals(entity.getTag())) {
                launchIntent.setClass(context, ClueOrdersActivity.class);
            } else {
                launchIntent.setClass(context, MainActivity.class);
            }
            // NEW_TASK is required because the start comes from a receiver's context. CLEAR_TOP
            // with SINGLE_TOP reuses an existing instance of the target and removes the activities
            // above it instead of stacking a copy.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // 否则，通过启动入口重新打开应用
            String packageName = context.getPackageName();
            // If the package has no launcher entry, this returns null and the next call throws;
            // when launchApp is called from onReceive, that exception ends in its catch.
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // param_1 holds an int here but the String "auth" in the tag-0 branch, so whatever
            // reads it must handle both types.
            launchIntent.putExtra("param_1", extraInfoId);
        }
        launchIntent.putExtra("param_2", entity);
        context.startActivity(launchIntent);
    }
}
