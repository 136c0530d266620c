/*
 * Robolectric tests of SuspiciousListActivity and HistoryActivity against the stub server. Users
 * are seeded with MyClueListTest.newUser, and the tests wait for each list to fill. Tapping a
 * suspicious row asks to spend 10 points; confirming either starts CarDetailAcitvity and records a
 * history entry, or, when points are short, offers MainActivity instead. Point balances are read
 * back from the seeded Store.User objects.
 */
package com.brateza.trackcar.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.CarDetailAcitvity;
import com.brateza.trackcar.activity.HistoryActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.SuspiciousListActivity;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.Clue;
import com.brateza.trackcar.model.History;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;

/** Suspicious clues (my clues on reward cars) and the query history; a row runs the car query for points. */
@RunWith(RobolectricTestRunner.class)
public class SuspiciousHistoryTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Builds and sets up any list activity and waits until its listview holds the expected number
     * of rows.
     */
    private static <T extends Activity> ListView open(Class<T> cls, int rows) {
        T a = Robolectric.buildActivity(cls).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Waits for a prompt, checks its text and presses its positive button. */
    private static void confirm(String message) {
        // The prompt appears only after a server reply, so the test waits until the latest dialog
        // is a showing AlertDialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent started(ListView list) {
        Activity a = (Activity) list.getContext();
        // The activity is started after an asynchronous reply. The peek waits for it without
        // consuming it, and getNextStartedActivity then takes it.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void suspiciousListsMyCluesOnRewardCars() {
        // Of these four plates only two are reward cars in the stub store. They appear newest
        // first, so 京N12345 comes before 粤B12345.
        MyClueListTest.newUser("13906000031", 0, "粤B12345", "沪A12345", "京N12345", "粤Z00001");
        ListView list = open(SuspiciousListActivity.class, 2);
        assertEquals("京N12345", ((Clue) list.getAdapter().getItem(0)).getCarNo());
        assertEquals("粤B12345", ((Clue) list.getAdapter().getItem(1)).getCarNo());
    }

    @Test
    public void shortSuspiciousPageTurnsLoadMoreOff() {
        // Three rows are fewer than a page, so the first load already switches load-more off.
        MyClueListTest.newUser("13906000032", 0, "粤B12345", "京N12345", "浙A1B234");
        ListView list = open(SuspiciousListActivity.class, 3);
        SmartRefreshLayout refresh = ((Activity) list.getContext()).findViewById(R.id.refreshLayout);
        assertFalse(refresh.autoLoadmore());
        // 600 ms of looper time pass without any extra rows arriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void queryFromSuspiciousRowCostsPointsAndShowsInHistory() {
        // The user starts with 100 points, and the query costs 10.
        Store.User u = MyClueListTest.newUser("13906000033", 100, "京N12345");
        ListView list = open(SuspiciousListActivity.class, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        confirm("查看该车辆信息需要扣除10积分，是否查看？");
        Intent detail = started(list);
        assertEquals(CarDetailAcitvity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the queried car as a serializable CarDetail.
        assertEquals("京N12345", ((CarDetail) detail.getSerializableExtra("param_1")).getCarNo());
        assertEquals(90, u.points);

        // The paid query appears as the single history entry.
        ListView history = open(HistoryActivity.class, 1);
        assertEquals("京N12345", ((History) history.getAdapter().getItem(0)).getCarNo());
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals(CarDetailAcitvity.class.getName(), started(history).getComponent().getClassName());
        // Opening from history shows no cost prompt, and the balance stays at 90.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
        assertEquals(90, u.points);
    }

    @Test
    public void queryWithTooFewPointsOffersToGetPoints() {
        // Five points are below the cost of 10, so confirming leads to a second prompt.
        Store.User u = MyClueListTest.newUser("13906000034", 5, "粤B12345");
        ListView list = open(SuspiciousListActivity.class, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        confirm("查看该车辆信息需要扣除10积分，是否查看？");
        confirm("您当前的积分不足，是否去获取积分？");
        Intent main = started(list);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is asked to open its scan page, and nothing is charged.
        assertEquals("scan", main.getStringExtra("param_1"));
        assertEquals(5, u.points);
    }
}
