/*
 * Robolectric tests of the clue order screens: ClueOrdersActivity with four ViewPager tabs, the
 * order detail, feedback with picked photos in ClueEditActivity, and the photo preview. setUp
 * creates a fresh logged-in user, and order() adds orders as live JSONObjects to Store.orders.
 * Those same objects are read back to see what the server changed, such as status, photos and
 * feedback. Status 3 is running, 4 confirming, 5 finished and 6 expired, matching the tab order.
 * Countdowns are checked by parsing their numbers with seconds() while main-looper time is
 * advanced.
 */
package com.brateza.trackcar.clueorder;

import static com.brateza.trackcar.TestSupport.store;
import static com.brateza.trackcar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AuthRequestActivity;
import com.brateza.trackcar.activity.ClueEditActivity;
import com.brateza.trackcar.activity.ClueOrderDetailActivity;
import com.brateza.trackcar.activity.ClueOrderDetailDataActivity;
import com.brateza.trackcar.activity.ClueOrdersActivity;
import com.brateza.trackcar.activity.InternetImagePreviewActivity;
import com.brateza.trackcar.model.ClueOrder;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

/** Clue orders of a new user: the four status tabs, an order's detail, feedback with photos, the photo preview. */
@RunWith(RobolectricTestRunner.class)
public class ClueOrdersTest {
    /**
     * The user created for the current test. All orders made by order() belong to it.
     */
    private Store.User user;

    @Before
    public void setUp() {
        Store s = store();
        synchronized (s) {
            // Users from earlier tests remain in the Store, so the first unused name is picked.
            int i = 1;
            while (s.user(String.format("139080000%02d", i)) != null) i++;
            user = new Store.User();
            user.userName = String.format("139080000%02d", i);
            // The user id is taken from the Store's id counter, so it never repeats an existing
            // id.
            user.userId = String.valueOf(s.nextId());
            user.password = "track0808";
            s.addUser(user);
        }
        TestSupport.login(user.userName);
    }

    /** An order of the test user on a seed car; timeLimit seconds from now for status 3. */
    private JSONObject order(int status, int carId, String carNo, int timeLimit) {
        Store s = store();
        synchronized (s) {
            int id = s.nextId();
            String now = String.valueOf(Store.now());
            // time and receiveTime are set to now, and timeLimit is a number of seconds; the last
            // test uses these to let a 2 s limit run out. clueDesignateId "D"+id is what the
            // screens pass between each other.
            JSONObject o = Store.obj("id", id, "clueDesignateId", "D" + id, "userId", user.userId, "status", status,
                    "carId", carId, "carNo", carNo, "clueId", 0, "address", "测试地址" + id, "time", now,
                    "receiveTime", now, "timeLimit", timeLimit, "redDot", 0);
            // The returned object is the one the server reads and updates.
            s.orders.add(o);
            return o;
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a start or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The numbers in a text, as seconds: "01:59:58" or "0天01时59分58秒". */
    private static long seconds(CharSequence text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        // Weights for days, hours, minutes and seconds. The last number found is always taken as
        // seconds.
        long[] f = {86400, 3600, 60, 1};
        List<Long> n = new ArrayList<>();
        while (m.find()) n.add(Long.parseLong(m.group()));
        long total = 0;
        // Numbers are aligned to the right-hand weights. For "01:59:58", three numbers use
        // f[1..3]: 3600+59*60+58 = 7198. "0天01时59分58秒" uses all four and also gives 7198. A text
        // with no numbers gives 0.
        for (int i = 0; i < n.size(); i++) total += n.get(i) * f[4 - n.size() + i];
        return total;
    }

    private static View row(ListView list, int position) {
        // A freshly built row, so it shows the adapter's current data, including the latest
        // countdown text.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View page(ClueOrdersActivity a, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A page
        // that was never created has no fragment, so its tab must be opened first.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.clue_order_view_pager + ":" + page);
        return f.getView();
    }

    @Test
    public void eachTabListsOnlyItsStatusAndTheRunningOrderCountsDown() {
        JSONObject running = order(3, 1, "粤B12345", 7200);
        String[] plates = {"粤B12345", "粤B7C890", "京P66666", "浙C2D345"};
        order(4, 4, plates[1], 0);
        order(5, 11, plates[2], 0);
        order(6, 7, plates[3], 0);
        ClueOrdersActivity a = Robolectric.buildActivity(ClueOrdersActivity.class).setup().get();
        int[] tabs = {R.id.tv_execute, R.id.tv_confirming, R.id.tv_finish, R.id.tv_expired};
        ListView[] lists = new ListView[4];
        // The tabs are walked from last to first, and clicking each tab creates its page before
        // the page is looked up.
        for (int page = 3; page >= 0; page--) {
            click(a, tabs[page]);
            ListView list = lists[page] = (ListView) page(a, page).findViewById(R.id.listview);
            // Each page loads its own status from the server asynchronously.
            waitFor(() -> list.getAdapter().getCount() > 0);
            assertEquals(page, ((ViewPager) a.findViewById(R.id.clue_order_view_pager)).getCurrentItem());
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(plates[page], text(row(list, 0), R.id.tv_carNo));
        }
        // Expired rows hide the status text, while confirming rows show it.
        assertEquals(View.GONE, row(lists[3], 0).findViewById(R.id.tv_item_text).getVisibility());
        assertEquals("确认中", text(row(lists[1], 0), R.id.tv_item_text));

        long left = seconds(text(row(lists[0], 0), R.id.tv_item_text));
        // Some real time has passed since the order was made, so less than the full 7200 s
        // remains.
        assertTrue(left > 6000 && left <= 7200);
        idle(1000);
        // The row's countdown drops by exactly one second per second of looper time.
        assertEquals(left - 1, seconds(text(row(lists[0], 0), R.id.tv_item_text)));
        idle(2000);
        assertEquals(left - 3, seconds(text(row(lists[0], 0), R.id.tv_item_text)));

        lists[0].performItemClick(row(lists[0], 0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ClueOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened with the order's clueDesignateId.
        assertEquals(running.getString("clueDesignateId"), detail.getStringExtra("param_1"));
    }

    @Test
    public void listsLoadTenAtATimeAndARefreshKeepsOneTickASecond() {
        // Twelve finished orders fill one page of ten and a second page of two. The running order
        // keeps the first tab non-empty.
        for (int i = 0; i < 12; i++) order(5, 11, "京P66666", 0);
        order(3, 1, "粤B12345", 7200);
        ClueOrdersActivity a = Robolectric.buildActivity(ClueOrdersActivity.class).setup().get();
        click(a, R.id.tv_finish);
        ListView done = (ListView) page(a, 2).findViewById(R.id.listview);
        SmartRefreshLayout pull = (SmartRefreshLayout) page(a, 2).findViewById(R.id.refreshLayout);
        waitFor(() -> done.getAdapter().getCount() == 10);
        assertTrue(pull.autoLoadmore());
        waitFor(() -> done.getAdapter().getCount() == 12);
        idle(500);
        // After the short page, load-more is off. A pull refresh brings the list back to ten rows
        // and turns load-more back on.
        assertFalse(pull.autoLoadmore());
        assertTrue(pull.autoRefresh());
        waitFor(() -> done.getAdapter().getCount() == 10);
        idle(500);
        assertTrue(pull.autoLoadmore());
        waitFor(() -> done.getAdapter().getCount() == 12);

        click(a, R.id.tv_execute);
        ListView running = (ListView) page(a, 0).findViewById(R.id.listview);
        waitFor(() -> running.getAdapter().getCount() == 1);
        // A second running order is added after the first tab has loaded, so only a refresh can
        // bring it in.
        order(3, 9, "京N12345", 3600);
        assertTrue(((SmartRefreshLayout) page(a, 0).findViewById(R.id.refreshLayout)).autoRefresh());
        waitFor(() -> running.getAdapter().getCount() == 2);
        // Row 0 holds the new 3600 s order.
        long left = seconds(text(row(running, 0), R.id.tv_item_text));
        assertTrue(left > 3000 && left <= 3600);
        idle(1000);
        // After a refresh the countdown still falls by 1 per second, not by more.
        assertEquals(left - 1, seconds(text(row(running, 0), R.id.tv_item_text)));
    }

    private ActivityController<ClueOrderDetailActivity> detail(JSONObject o) {
        ActivityController<ClueOrderDetailActivity> c = Robolectric.buildActivity(ClueOrderDetailActivity.class,
                new Intent().putExtra("param_1", o.getString("clueDesignateId"))).setup();
        // The detail is loaded once it shows the order's car number.
        waitFor(() -> text(c.get().getWindow().getDecorView(), R.id.tv_car_no).equals(o.getString("carNo")));
        return c;
    }

    /**
     * Returns the visibility of each view, in the order given.
     */
    private static int[] visible(Activity a, int... ids) {
        int[] v = new int[ids.length];
        for (int i = 0; i < ids.length; i++) v[i] = a.findViewById(ids[i]).getVisibility();
        return v;
    }

    @Test
    public void orderDetailCountsDownAndLeadsOnByStatus() {
        // The buttons are GPS found, GPS not found, view data and apply for authorization, in that
        // order.
        int[] buttons = {R.id.btn_gps_success, R.id.btn_gps_fail, R.id.btn_view_data, R.id.btn_apply_auth};
        int v = View.VISIBLE, g = View.GONE;

        JSONObject running = order(3, 1, "粤B12345", 7200);
        ActivityController<ClueOrderDetailActivity> c = detail(running);
        ClueOrderDetailActivity a = c.get();
        // A running order on a car with GPS offers both feedback buttons.
        assertArrayEquals(new int[]{v, v, g, g}, visible(a, buttons));
        String status = text(a.getWindow().getDecorView(), R.id.tv_order_status);
        assertTrue(status, status.startsWith("剩余时间"));
        long left = seconds(status);
        assertTrue(left > 6000 && left < 7200);
        idle(2000);
        assertEquals(left - 2, seconds(text(a.getWindow().getDecorView(), R.id.tv_order_status)));
        // GPS info shows the gpsUsername of seed car 1 from the Store.
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_gps_info).contains(store().carById(1).getString("gpsUsername")));
        click(a, R.id.btn_gps_success);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ClueEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(running.getString("clueDesignateId"), edit.getStringExtra("param_1"));
        // param_2 tells the edit screen which feedback was chosen: 1 for found, 2 for not found.
        assertEquals(1, edit.getIntExtra("param_2", 0));
        // Lets the first click's work finish before the second button is pressed.
        idle(500);
        click(a, R.id.btn_gps_fail);
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("param_2", 0));
        // Stopping the first detail leaves a single countdown running while the next one is
        // observed.
        c.pause().stop();

        // A car without GPS offers only the "not found" feedback; with the first detail stopped
        // behind it, this one ticks once a second.
        a = detail(order(3, 2, "粤A88888", 7200)).get();
        assertArrayEquals(new int[]{g, v, g, g}, visible(a, buttons));
        left = seconds(text(a.getWindow().getDecorView(), R.id.tv_order_status));
        idle(1000);
        assertEquals(left - 1, seconds(text(a.getWindow().getDecorView(), R.id.tv_order_status)));

        JSONObject sent = order(4, 4, "粤B7C890", 0);
        a = detail(sent).get();
        assertArrayEquals(new int[]{g, g, v, g}, visible(a, buttons));
        assertEquals("确认中", text(a.getWindow().getDecorView(), R.id.tv_order_status));
        click(a, R.id.btn_view_data);
        Intent data = shadowOf(a).getNextStartedActivity();
        assertEquals(ClueOrderDetailDataActivity.class.getName(), data.getComponent().getClassName());
        // The data screen receives the order id in param_2, not param_1.
        assertEquals(sent.getString("clueDesignateId"), data.getStringExtra("param_2"));

        JSONObject done = order(5, 11, "京P66666", 0);
        a = detail(done).get();
        assertArrayEquals(new int[]{g, g, v, v}, visible(a, buttons));
        click(a, R.id.btn_apply_auth);
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthRequestActivity.class.getName(), auth.getComponent().getClassName());
        // Authorization gets the car id as a string and the order id.
        assertEquals("11", auth.getStringExtra("param_1"));
        assertEquals(done.getString("clueDesignateId"), auth.getStringExtra("param_2"));

        // The time limit runs out while the detail is open: it shows the order expired.
        JSONObject late = order(3, 9, "京N12345", 2);
        a = detail(late).get();
        // A real sleep is needed because the limit is measured against the clock, not looper time.
        // The idle then runs the ticks that notice the expiry.
        sleep(2100);
        idle(3000);
        ClueOrderDetailActivity shown = a;
        waitFor(() -> text(shown.getWindow().getDecorView(), R.id.tv_order_status).equals(shown.getString(R.string.clue_order_expired_str)));
        assertArrayEquals(new int[]{g, g, g, g}, visible(a, buttons));
        // The server marks the order as expired.
        assertEquals(6, late.getIntValue("status"));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into an unchecked exception so the helper can be called
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static View cell(RecyclerView rv, int position) {
        // Measuring and laying out at 480 px wide, up to 800 px tall, makes the RecyclerView
        // create its view holders. Without this, findViewHolderForAdapterPosition finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_img);
    }

    @Test
    public void feedbackWithTwoPhotosIsStored() throws Exception {
        JSONObject o = order(3, 1, "粤B12345", 7200);
        ClueEditActivity a = Robolectric.buildActivity(ClueEditActivity.class,
                new Intent().putExtra("param_1", o.getString("clueDesignateId")).putExtra("param_2", 1)).setup().get();
        // Submitting with no photos is refused with a toast, and the order stays at status 3.
        click(a, R.id.btn_req_auth);
        assertEquals(a.getString(R.string.photo_format_err_str), ShadowToast.getTextOfLatestToast());
        assertEquals(3, o.getIntValue("status"));

        ((EditText) a.findViewById(R.id.tv_gpsLoginType)).setText("网页");
        ((EditText) a.findViewById(R.id.tv_gpsUsername)).setText("gps0808");
        ((EditText) a.findViewById(R.id.tv_gpsPwd)).setText("pw0808");
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The first cell opens the image picker.
        cell(rv, 0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ImageItem item = new ImageItem();
            File f = new File(a.getCacheDir(), "car" + i + ".png");
            // Each file is 64 bytes of distinct content: the JSON text is padded with zero bytes
            // by copyOf. This lets stored files be compared byte for byte.
            bytes.add(Arrays.copyOf(Store.obj("photo", i).toString().getBytes("UTF-8"), 64));
            Files.write(f.toPath(), bytes.get(i - 1));
            item.path = f.getPath();
            item.name = f.getName();
            picked.add(item);
        }
        // The picker's result is delivered with request code 1004 and the picker's result extra
        // key.
        shadowOf(a).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        // The adapter holds three cells: two photos plus one more cell.
        assertEquals(3, rv.getAdapter().getItemCount());

        click(a, R.id.btn_req_auth);
        // A successful submit moves the order to status 4. The toast and the stored photos follow.
        waitFor(() -> o.getIntValue("status") == 4);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> photos = o.getJSONArray("photos").toJavaList(String.class);
        assertEquals(2, photos.size());
        synchronized (store()) {
            // Every uploaded photo is stored with exactly the picked bytes, in pick order.
            for (int i = 0; i < 2; i++) assertArrayEquals(bytes.get(i), store().files.get(photos.get(i)));
        }
        JSONObject fb = o.getJSONObject("feedback");
        // entrance is the param_2 value the edit screen was opened with.
        assertEquals(1, fb.getIntValue("entrance"));
        assertEquals("gps0808", fb.getString("gpsUsername"));
        assertEquals("pw0808", fb.getString("gpsPassword"));
        // After submitting, the screen returns to the order list and finishes itself.
        assertEquals(ClueOrdersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackPhotosOpenInThePreviewAndSwipe() {
        JSONObject o = order(4, 4, "粤B7C890", 0);
        synchronized (store()) {
            // The photo names are set on the order directly, under the Store lock.
            o.put("photos", Arrays.asList("news1.png", "news2.png"));
        }
        ClueOrderDetailDataActivity a = Robolectric.buildActivity(ClueOrderDetailDataActivity.class,
                new Intent().putExtra("param_2", o.getString("clueDesignateId"))).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Tapping the second cell passes both URLs and the start position 1 to the preview.
        cell(rv, 1).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(InternetImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> urls = preview.getStringArrayListExtra("param_1");
        assertEquals(2, urls.size());
        // Each URL is an http address ending in /files/ and the photo name.
        assertTrue(urls.get(0), urls.get(0).startsWith("http") && urls.get(0).endsWith("/files/news1.png"));
        assertEquals(1, preview.getIntExtra("param_2", -1));

        InternetImagePreviewActivity p = Robolectric.buildActivity(InternetImagePreviewActivity.class,
                preview.putExtra("param_2", 0)).setup().get();
        ViewPager pager = (ViewPager) p.findViewById(R.id.look_vpager);
        assertEquals("1/2", text(p.getWindow().getDecorView(), R.id.page_text));
        pager.setCurrentItem(1);
        assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.page_text));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(p.getWindow().getDecorView(), R.id.page_text));
    }

    @Test
    public void aClosedOrdersScreenStopsCountingDown() {
        order(3, 1, "粤B12345", 7200);
        ActivityController<ClueOrdersActivity> c = Robolectric.buildActivity(ClueOrdersActivity.class).setup();
        ListView list = (ListView) page(c.get(), 0).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        ClueOrder shown = (ClueOrder) list.getAdapter().getItem(0);
        // Pausing, stopping and destroying the screen must stop its countdown.
        c.pause().stop().destroy();
        String left = shown.getTimeLimit();
        idle(2000);
        // The order shown in the row keeps its timeLimit value through 2 seconds of looper time,
        // so no tick ran after destroy.
        assertEquals(left, shown.getTimeLimit());
    }
}
