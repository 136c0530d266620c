/*
 * Robolectric tests of MyClueListActivity, run against the stub server and its shared Store. Each
 * test seeds a user and clues through newUser, which also logs that user in. It then opens the
 * activity and waits until the list adapter reaches the expected row count. The tap, loadMore and
 * shareFirstThree helpers drive the screen through its own adapter rows, refresh layout and
 * dialogs. WeChat is replaced by a dynamic proxy over IWXAPI placed in BaseApplication.wxapi, so
 * the activity sees the app as installed and hands its request to the test. Reads and writes of
 * Store lists and share objects are wrapped in synchronized on the Store.
 */
package com.brateza.trackcar.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.MyClueListActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.adpter.SelectClueListAdapter;
import com.brateza.trackcar.model.Clue;
import com.brateza.trackcar.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import stubserver.Store;

/** My clues: paged list, selection, sharing to WeChat and the result WeChat sends back. */
@RunWith(RobolectricTestRunner.class)
public class MyClueListTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // a click's re-enable left queued by an earlier test is dropped with its looper
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A new logged-in user with one clue per plate, the last plate reported last. */
    static Store.User newUser(String phone, int points, String... plates) {
        Store s = TestSupport.store();
        Store.User u = new Store.User();
        u.userId = "u" + phone;
        u.userName = phone;
        u.points = points;
        // The Store lock is held while the user and its clues are added, so a request served
        // meanwhile sees either none of them or all of them.
        synchronized (s) {
            s.addUser(u);
            // The start time is one hour back, and each plate adds 60 s before use. With 12 plates
            // the first clue is 59 minutes old and the last is 48 minutes old. The last plate is
            // therefore the newest, which is why it heads the list.
            long t = Store.now() - 3_600_000;
            for (String p : plates) {
                // Each clue gets a fresh nextId and an address built from its plate, so map marker
                // titles can be matched per plate.
                s.clues.add(Store.obj("id", s.nextId(), "userId", u.userId, "carNo", p, "address", "深圳市南山区" + p,
                        "lat", "22.5", "lng", "113.9", "mode", "1", "addTime", String.valueOf(t += 60000)));
            }
        }
        // Login comes after seeding, so the activity's first request already finds this user's
        // clues.
        TestSupport.login(phone);
        return u;
    }

    static String[] plates(int n) {
        // Plates 1..n with the number zero-padded to five digits. For example, plates(12) ends
        // with 粤Z00012.
        return IntStream.rangeClosed(1, n).mapToObj(i -> String.format("粤Z%05d", i)).toArray(String[]::new);
    }

    /** Taps row pos as the user would; returns the row. */
    static View tap(ListView list, int pos) {
        // The row is built fresh from the adapter rather than taken from the laid-out children.
        // This works for positions never drawn, such as 51 of 52, and its tag holds the adapter's
        // ViewHolder.
        View row = list.getAdapter().getView(pos, null, list);
        // Goes through the list's OnItemClickListener, which is where the screen toggles a row's
        // selection.
        list.performItemClick(row, pos, pos);
        return row;
    }

    static void loadMore(MyClueListActivity a, ListView list, int expected) {
        // autoLoadmore returns true only when a load-more actually started, so this also asserts
        // that more pages are still allowed.
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore());
        // Rows are appended asynchronously when the server reply arrives.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == expected);
        // Runs 600 ms of main-looper work posted when the load finished, so the next autoLoadmore
        // starts from a settled layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * A null intent is a plain launch. rows is the size of the first page, for example 10 when 12
     * clues exist.
     */
    private MyClueListActivity open(Intent intent, int rows) {
        MyClueListActivity a = Robolectric.buildActivity(MyClueListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows);
        return a;
    }

    private static TextView shareResult() {
        // Scans every dialog shown so far and keeps the last one that has tv_share_msg, so a later
        // activity instance's result dialog wins. The method returns null when no such dialog
        // exists.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tv_share_msg))
                .filter(v -> v != null).reduce((x, y) -> y).orElse(null);
    }

    /** Selects the first three rows and picks "WeChat friend" in the share dialog. */
    private static void shareFirstThree(MyClueListActivity a) {
        ListView list = a.findViewById(R.id.listview);
        for (int i = 0; i < 3; i++) tap(list, i);
        TextView share = a.findViewById(R.id.btn_share);
        // The share button's label carries the number of selected rows.
        assertEquals("分享（3）", share.getText().toString());
        share.performClick();
        // The latest dialog is the share target chooser that opened from the share button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wetch).performClick();
        // The share button is hidden once a target has been picked.
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void listShowsTenThenTheRestOnLoadMore() {
        // Twelve clues give a first page of ten and a second page of two.
        newUser("13906000001", 0, plates(12));
        MyClueListActivity a = open(null, 10);
        ListView list = a.findViewById(R.id.listview);
        loadMore(a, list, 12);
        // Newest first: position 0 is the last-seeded plate and position 11 the first.
        assertEquals("粤Z00012", ((Clue) list.getAdapter().getItem(0)).getCarNo());
        assertEquals("粤Z00001", ((Clue) list.getAdapter().getItem(11)).getCarNo());
        // After the short second page, load-more is switched off and no further load starts.
        assertFalse(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore());
    }

    @Test
    public void shareWithoutWeChatSaysSoAndSendsNothing() {
        // No proxy is installed, so the SDK reports WeChat as not installed.
        Store.User u = newUser("13906000002", 0, plates(12));
        shareFirstThree(open(null, 10));
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
        synchronized (TestSupport.store()) {
            // No share record exists for this user, so the share never reached the server.
            assertTrue(TestSupport.store().shares.stream().noneMatch(x -> u.userId.equals(x.getString("userId"))));
        }
    }

    @Test
    public void shareThroughWeChatAndErrOkConfirmsIt() {
        Store.User u = newUser("13906000003", 0, plates(12));
        // The real API is kept so the proxy can forward every call other than isWXAppInstalled and
        // sendReq.
        IWXAPI real = BaseApplication.wxapi;
        List<BaseReq> sent = new ArrayList<>();
        // WeChat as if installed: the request it would get is kept, the rest goes to the real SDK.
        BaseApplication.wxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, args) -> m.getName().equals("isWXAppInstalled") ? Boolean.TRUE
                        : m.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : m.invoke(real, args));
        // Opened only after the proxy is installed.
        MyClueListActivity a = open(null, 10);
        ListView list = a.findViewById(R.id.listview);
        List<String> ids = new ArrayList<>();
        // Ids of the first three rows in display order, compared later with the share record's
        // clueIds.
        for (int i = 0; i < 3; i++) ids.add(String.valueOf(((Clue) list.getAdapter().getItem(i)).getId()));
        shareFirstThree(a);
        // sendReq is reached asynchronously, after the server has handled the share request.
        TestSupport.waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // WXSceneSession is the chat scene, which matches the "WeChat friend" choice.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我发现了3条车辆线索", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        Store s = TestSupport.store();
        JSONObject share;
        synchronized (s) {
            // The share record the server stored for this user. Its clueIds keep the order of the
            // selected rows.
            share = s.shares.stream().filter(x -> u.userId.equals(x.getString("userId"))).findFirst().get();
            assertEquals(ids, share.getJSONArray("clueIds").toJavaList(String.class));
        }

        // Plays WeChat's callback: onResp is called directly with ERR_OK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // The callback activity reports the result by starting MyClueListActivity with this
        // intent.
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(MyClueListActivity.class.getName(), back.getComponent().getClassName());
        // Opening the list from that intent shows the share result dialog.
        open(back, 10);
        assertEquals("分享成功", shareResult().getText().toString());
        // The server sets confirmed asynchronously on the same share object, so it is read under
        // the Store lock.
        TestSupport.waitFor(() -> {
            synchronized (s) {
                return share.getBooleanValue("confirmed");
            }
        });
        // Confirming the share added 5 points to a user who started with none.
        assertEquals(5, u.points);
        Dialog result = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_share_msg) != null).findFirst().get();
        // Two seconds of main-looper time are enough for the result dialog to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(result.isShowing());
    }

    @Test
    public void refusedShareLetsGoOfTheLoadingDialog() {
        newUser("13906000006", 0, plates(3));
        IWXAPI real = BaseApplication.wxapi;
        // Only isWXAppInstalled is faked here. sendReq goes to the real SDK, but the share never
        // gets that far.
        BaseApplication.wxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, args) -> m.getName().equals("isWXAppInstalled") ? Boolean.TRUE : m.invoke(real, args));
        MyClueListActivity a = open(null, 3);
        // The token is spoiled after the list has loaded, so only the share request is refused.
        Prefers.putString(Prefers.USER_TOKEN, "expired");
        shareFirstThree(a);
        // A refused token ends with the app logging out.
        TestSupport.waitFor(() -> !Util.isLogin());
        // The loading dialog opened for the share must be dismissed on that failure path as well.
        assertFalse(a.progress.isShowing());
    }

    @Test
    public void cancelledShareIsShownAndNotConfirmed() {
        Store.User u = newUser("13906000004", 0, plates(1));
        Store s = TestSupport.store();
        // An unconfirmed share record already exists, as if a share had just been sent.
        JSONObject share = Store.obj("id", 1, "userId", u.userId, "clueIds", Arrays.asList("1"), "confirmed", false);
        synchronized (s) {
            s.shares.add(share);
        }
        // The activity is opened the way the WeChat callback would open it, but with a cancel
        // code.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), MyClueListActivity.class)
                .putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
        open(back, 1);
        assertEquals("取消分享", shareResult().getText().toString());
        // Leaves 500 ms for any confirm request before checking that the record stayed
        // unconfirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        synchronized (s) {
            assertFalse(share.getBooleanValue("confirmed"));
        }
    }

    @Test
    public void selectionStopsAtFifty() {
        // 52 clues are loaded in steps: 10, then 20, 30, 40 and 50, then 52.
        newUser("13906000005", 0, plates(52));
        MyClueListActivity a = open(null, 10);
        ListView list = a.findViewById(R.id.listview);
        for (int n = 20; n <= 50; n += 10) loadMore(a, list, n);
        loadMore(a, list, 52);
        // With row 0 already selected, select-all still stops at 50 of the 52 rows.
        tap(list, 0);
        a.findViewById(R.id.tv_all_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView share = a.findViewById(R.id.btn_share);
        assertEquals("分享（50）", share.getText().toString());
        // Row 51 lies past the cap, so tapping it changes neither its checkbox, nor the adapter's
        // checked map, nor the label.
        View row = tap(list, 51);
        assertFalse(((SelectClueListAdapter.ViewHolder) row.getTag()).shareBox.isChecked());
        assertFalse(SelectClueListAdapter.getCheckedMap().get(((Clue) list.getAdapter().getItem(51)).getId()));
        assertEquals("分享（50）", share.getText().toString());
    }
}
