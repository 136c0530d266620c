package com.brateza.trackcar.push;

import static com.brateza.trackcar.TestSupport.store;
import static com.brateza.trackcar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.ClueOrderDetailActivity;
import com.brateza.trackcar.activity.HistoryActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.SettingActivity;
import com.brateza.trackcar.activity.WelcomeActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.helper.JPustSetting;
import com.brateza.trackcar.message.ISystemMessageCallback;
import com.brateza.trackcar.message.SystemMessage;
import com.brateza.trackcar.service.BadgeIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

/** Push notifications: the grab-order dialog, opening a notification, the badge counts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
    }

    /** A user of this range, logged in. */
    private Store.User login(String phone) {
        Store s = store();
        synchronized (s) {
            if (s.user(phone) == null) {
                Store.User u = new Store.User();
                u.userId = "11" + phone.substring(9);
                u.userName = phone;
                s.addUser(u);
            }
        }
        TestSupport.login(phone);
        return s.user(phone);
    }

    /** An open clue order on seed car 3 (粤S66K21), taken by takenBy when not null. */
    private JSONObject order(String id, String takenBy) {
        long now = System.currentTimeMillis();
        JSONObject o = Store.obj("id", Integer.parseInt(id.substring(1)), "clueDesignateId", id, "status", 2, "carId", 3,
                "carNo", "粤S66K21", "address", "东莞市南城区", "openTime", "" + (now - 60000), "timeLimit", 7200, "userId", takenBy);
        synchronized (store()) {
            store().orders.add(o);
        }
        return o;
    }

    /** The push SDK's broadcast of a notification received or opened, with its extras. */
    private void push(String action, String msgId, String tag, String orderId) {
        String extra = Store.obj("id", "1", "tag", tag, "type", 1, "badge", 1, "otherId", orderId,
                "subAddress", "东莞市南城区", "carBrand", "大众帕萨特", "rewardMoney", "30000").toJSONString();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grab-order dialog on view; checks it shows the pushed car. */
    private AlertDialog grabDialog() {
        AlertDialog dialog = JPustSetting.getInterface().getjPushDialog();
        assertTrue(dialog.isShowing());
        assertEquals("大众帕萨特", text(dialog, R.id.tv_scramble_dialog_brand));
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void grabOrderDialogOnOpenAppOpensTheOrder() {
        Store.User user = login("13911000001");
        JSONObject order = order("D1101", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1101", "5", "D1101");

        AlertDialog dialog = grabDialog();
        assertEquals("30,000", text(dialog, R.id.tv_scramble_dialog_price));
        assertEquals("东莞市南城区", text(dialog, R.id.tv_scramble_dialog_address));
        dialog.findViewById(R.id.tv_clue_order_scramble).performClick();

        waitFor(() -> !dialog.isShowing());
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ClueOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D1101", detail.getStringExtra("param_1"));
        assertEquals(user.userId, order.getString("userId"));
        assertEquals(3, order.getIntValue("status"));
    }

    @Test
    public void secondUserHearsTheOrderIsTaken() {
        JSONObject order = order("D1102", login("13911000002").userId);
        login("13911000003");
        Robolectric.buildActivity(MainActivity.class).setup();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1102", "5", "D1102");
        AlertDialog dialog = grabDialog();
        dialog.findViewById(R.id.tv_clue_order_scramble).performClick();

        waitFor(() -> !dialog.isShowing());
        assertEquals("该订单已被抢单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("1102", order.getString("userId"));
    }

    /** Opens the notification with no screen of the app on view; returns the screen it routes to. */
    private Intent openInBackground(String msgId, String tag, String orderId) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, msgId, tag, orderId);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getIntExtra("param_1", 0) > 0);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void openedNotificationsInBackgroundStartTheApp() {
        Store.User user = login("13911000004");
        Prefers.putBoolean("firstinit", true);
        // the app's last screen is gone: nothing of it is on view
        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
        Intent history = openInBackground("m1104", "2", null);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());

        // a grab-order push waits in the tray until opened; declining it closes the dialog
        JSONObject order = order("D1107", null);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1107", "5", "D1107");
        assertTrue(JPustSetting.getInterface().getjPushDialog() == null);
        Intent main = openInBackground("m1107", "5", "D1107");
        Robolectric.buildActivity(MainActivity.class, main).setup();
        AlertDialog dialog = grabDialog();
        dialog.findViewById(R.id.tv_tv_clue_order_cancel).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(user.userId, order.getString("declined"));
        assertNull(order.getString("userId"));
    }

    @Test
    public void badgeCountsLightTheDotsAndTheLauncherBadge() {
        Store.User user = login("13911000005");
        synchronized (store()) {
            user.badges.putAll(Store.obj("applyBadge", 0, "clueBadge", 2, "clueOrderBadge", 0, "lookBadge", 1, "commissionBadge", 1));
        }
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = main.getCurrentActivity();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_ME);
        Activity me = main.getCurrentActivity();
        View homeDot = ReflectionHelpers.getField(home, "mMyClueDotView");
        assertFalse(homeDot.getVisibility() == View.VISIBLE);

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1105", "2", null);
        waitFor(() -> Prefers.getInt(Prefers.PREF_CLUEBADGE) == 2);
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.img_query_his_redpoint).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_my_consign_redpoint).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.iv_clue_orders_red_point).getVisibility());
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(4, badge.getIntExtra("badge_count", 0));
        assertEquals("com.example.launcher", badge.getPackage());

        // MIUI takes the count from a notification
        ShadowBuild.setManufacturer("Xiaomi");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1106", "2", null);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(4, service.getIntExtra("badgeCount", 0));
        Robolectric.buildService(BadgeIntentService.class, service).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).size() == 1);
    }

    @Test
    public void exitAndPushExtraEventsReachTheirCallbacks() {
        List<String> got = new ArrayList<>();
        ISystemMessageCallback callback = intent -> got.add(intent.getAction());
        String[] events = {SystemMessage.EXIT, SystemMessage.JPUSH_EXTRA};
        for (String event : events) {
            SystemMessage.getInstance().register(event, callback);
            SystemMessage.getInstance().send(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String event : events) SystemMessage.getInstance().unRegister(event, callback);
        assertEquals(Arrays.asList(events), got);
    }
}
