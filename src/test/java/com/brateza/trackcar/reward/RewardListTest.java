/*
 * Exercises the reward list and the consigned-car list under Robolectric, comparing the ids each
 * list shows with what the shared Store's cars say it should show. expected() computes the wanted
 * ids from the Store with a predicate for each filter, newest id first. showsSoon() waits until
 * the adapter holds exactly those ids, so each filter, price band, region choice and load-more is
 * checked against the data. Cars added for a test are tracked and removed after it, and the car
 * query test also checks the points spent and the refusal when too few remain.
 */
package com.brateza.trackcar.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.CarDetailAcitvity;
import com.brateza.trackcar.activity.ConsignRewardActivity;
import com.brateza.trackcar.activity.LoginAcitvity;
import com.brateza.trackcar.activity.RegionPickActivity;
import com.brateza.trackcar.activity.RewardActivity;
import com.brateza.trackcar.model.Reward;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.Store;

/** The reward list (filters, price, region, paging, the car query) and the consigned cars. */
@RunWith(RobolectricTestRunner.class)
public class RewardListTest {
    /**
     * Set in setUp; the helpers that read or change it take its lock.
     */
    private Store store;
    /**
     * Cars this class puts into the Store, taken out again in tearDown so other tests see only the
     * Store's own cars.
     */
    private final List<JSONObject> added = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        store = TestSupport.store();
    }

    @After
    public void tearDown() {
        synchronized (store) {
            store.cars.removeAll(added);
        }
    }

    private Store.User user(String phone, int points) {
        // A new user holding the given points, added to the Store and then logged in.
        Store.User u = new Store.User();
        u.userId = "u" + phone;
        u.userName = phone;
        u.password = "x";
        u.points = points;
        synchronized (store) {
            store.addUser(u);
        }
        TestSupport.login(phone);
        return u;
    }

    /** Ids of the reward cars the data says pass the test, newest first. */
    private List<Integer> expected(Predicate<JSONObject> test) {
        synchronized (store) {
            // Only cars flagged reward count; ids sort in descending order, the order the list
            // shows.
            return store.cars.stream().filter(c -> c.getBooleanValue("reward") && test.test(c))
                    .map(c -> c.getIntValue("id")).sorted((a, b) -> b - a).collect(Collectors.toList());
        }
    }

    private static List<Integer> shown(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows that are not drawn still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((Reward) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    private static void showsSoon(Activity a, List<Integer> ids) {
        TestSupport.waitFor(() -> shown(a).equals(ids));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickPrice(Activity a, int position) {
        click(a, R.id.tv_select_value);
        // The price choices appear as a ListView in the latest popup window; clicking a position
        // picks that band.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.performItemClick(null, position, position);
    }

    private static void loadMore(Activity a) {
        // autoLoadmore returns true when it started loading; the caller then waits for the longer
        // list.
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore());
    }

    private static void tapRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.listview);
        list.performItemClick(null, position, position);
    }

    @Test
    public void filtersAndPriceNarrowTheListAndLoadMorePages() {
        // The test relies on the Store having at least ten reward cars, all of them shown after
        // one load-more.
        List<Integer> all = expected(c -> true);
        Activity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        showsSoon(a, all.subList(0, 10));
        loadMore(a);
        showsSoon(a, all);

        // 1-2万 after a load-more: the whole band, from the first page
        pickPrice(a, 2);
        // Band 2 keeps money from 10000 up to 19999, band 4 keeps 50000 or more, and band 0 clears
        // the price and goes back to the first page.
        showsSoon(a, expected(c -> c.getIntValue("rewardMoney") >= 10000 && c.getIntValue("rewardMoney") < 20000));
        pickPrice(a, 4);
        showsSoon(a, expected(c -> c.getIntValue("rewardMoney") >= 50000));
        pickPrice(a, 0);
        showsSoon(a, all.subList(0, 10));

        // Each box is ticked and the list must match its predicate, cut to the first page of ten;
        // ticking it again must bring back the unfiltered first page.
        int[] boxes = {R.id.is_clue_btn, R.id.is_gps_btn, R.id.is_illegal_btn};
        List<Predicate<JSONObject>> tests = Arrays.asList(
                c -> !store.cluesOf(c.getString("carNo")).isEmpty(),
                c -> c.getBooleanValue("gpsFlag"),
                c -> c.getJSONArray("illegal") != null && !c.getJSONArray("illegal").isEmpty());
        for (int i = 0; i < boxes.length; i++) {
            List<Integer> want = expected(tests.get(i));
            click(a, boxes[i]);
            showsSoon(a, want.size() > 10 ? want.subList(0, 10) : want);
            click(a, boxes[i]);
            showsSoon(a, all.subList(0, 10));
        }
    }

    @Test
    public void regionChoiceAfterLoadMoreShowsTheWholeRegion() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        showsSoon(a, expected(c -> true).subList(0, 10));
        loadMore(a);
        showsSoon(a, expected(c -> true));

        click(a, R.id.region_pick_btn);
        // The region picker is started for a result; it is built from that same intent and its 北京
        // box is ticked.
        Intent toPick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegionPickActivity.class.getName(), toPick.getComponent().getClassName());
        RegionPickActivity pick = Robolectric.buildActivity(RegionPickActivity.class, toPick).setup().get();
        ViewGroup grid = pick.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(R.id.button1);
            if (box.getText().toString().equals("北京")) box.performClick();
        }
        click(pick, R.id.btn_select);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(Arrays.asList("北京"), shadowOf(pick).getResultIntent().getStringArrayListExtra("placeList"));

        // The picker's result goes back to the list, which must then show every car delivered in
        // 北京, not only those from the pages loaded before.
        shadowOf(a).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        showsSoon(a, expected(c -> c.getString("deliveryPlace").startsWith("北京")));
        pickPrice(a, 2);
        // Price band 2 on top of the region narrows the list further; the test expects the 北京 cars
        // in that band to be exactly those at 15000.
        showsSoon(a, expected(c -> c.getString("deliveryPlace").startsWith("北京") && c.getIntValue("rewardMoney") == 15000));
    }

    @Test
    public void aRowQueriesTheCarForPoints() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        List<Integer> all = expected(c -> true);
        showsSoon(a, all.subList(0, 10));
        tapRow(a, 0);
        // While logged out, a row leads to the login screen.
        assertEquals(LoginAcitvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Store.User u = user("13907000001", 15);
        // The query cost comes from the Store's config; the test relies on 15 points covering one
        // query but not two, e.g. a cost of 10 leaves 5.
        int cost = store.config.getIntValue("carQueryScore");
        tapRow(a, 0);
        TestSupport.waitFor(() -> alert() != null);
        AlertDialog ask = alert();
        // The confirm dialog states the cost.
        assertEquals(a.getString(R.string.view_car_point_str, String.valueOf(cost)), message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDetailAcitvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(15 - cost, u.points);

        // too few points left for another car: refused, and the get-points offer
        tapRow(a, 1);
        // A new alert must appear, not the first one still showing, hence the identity check.
        TestSupport.waitFor(() -> alert() != null && alert() != ask);
        AlertDialog ask2 = alert();
        ask2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> alert() != null && alert() != ask2);
        // Confirming the second query is refused with a toast and a dialog saying points are
        // short; the points stay where the first query left them.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.current_point_short_str), message(alert()));
        assertEquals(15 - cost, u.points);
    }

    @Test
    public void consignedCarsListTheUsersOwnAndOpenWithoutPoints() {
        Store.User u = user("13907000002", 0);
        // Each row holds an id, the reward money and a GPS flag; the cars are not reward cars and
        // belong to this user through entrustUserId.
        int[][] cars = {{7001, 8000, 1}, {7002, 30000, 0}, {7003, 60000, 1}};
        synchronized (store) {
            for (int[] c : cars) {
                JSONObject car = Store.obj("id", c[0], "carNo", "苏E7" + c[0], "reward", false, "rewardMoney", c[1],
                        "gpsFlag", c[2] == 1, "deliveryPlace", "江苏省苏州市", "entrustUserId", u.userId);
                added.add(car);
                store.cars.add(car);
            }
        }
        Activity a = Robolectric.buildActivity(ConsignRewardActivity.class).setup().get();
        // Newest first; the GPS box drops 7002, and price choice 1 keeps only the 8000 car.
        showsSoon(a, Arrays.asList(7003, 7002, 7001));
        click(a, R.id.is_gps_btn);
        showsSoon(a, Arrays.asList(7003, 7001));
        pickPrice(a, 1);
        showsSoon(a, Arrays.asList(7001));

        tapRow(a, 0);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDetailAcitvity.class.getName(), detail.getComponent().getClassName());
        // param_2 true opens the detail as the user's own car, and no points are taken from the
        // user's 0.
        assertTrue(detail.getBooleanExtra("param_2", false));
        assertEquals(0, u.points);
    }

    @Test
    public void consignedPriceChoiceAfterLoadMoreStartsFromTheFirstPage() {
        Store.User u = user("13907000003", 0);
        List<Integer> all = new ArrayList<>();
        synchronized (store) {
            // Twelve cars, 7112 down to 7101, with even ids at 8000 and odd ids at 30000, so all
            // is already in the list's newest-first order.
            for (int id = 7112; id > 7100; id--) {
                JSONObject car = Store.obj("id", id, "carNo", "苏E7" + id, "reward", false, "rewardMoney", id % 2 == 0 ? 8000 : 30000,
                        "deliveryPlace", "江苏省苏州市", "entrustUserId", u.userId);
                added.add(car);
                store.cars.add(car);
                all.add(id);
            }
        }
        Activity a = Robolectric.buildActivity(ConsignRewardActivity.class).setup().get();
        showsSoon(a, all.subList(0, 10));
        loadMore(a);
        showsSoon(a, all);
        pickPrice(a, 1);
        // After the load-more, price choice 1 must show all six even ids, 7112 to 7102, starting
        // again from the first page.
        showsSoon(a, all.stream().filter(id -> id % 2 == 0).collect(Collectors.toList()));
    }

    @Test
    public void rowsShowTheRewardMoney() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        List<Integer> all = expected(c -> true);
        showsSoon(a, all.subList(0, 10));
        long money;
        synchronized (store) {
            // The Store's money for the first car shown, read as a long for formatting.
            money = store.carById(all.get(0)).getLongValue("rewardMoney");
        }
        ListView list = a.findViewById(R.id.listview);
        // The row view is made directly from the adapter.
        TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rewardMoney);
        // Money is shown with US comma grouping, so 20000 reads 20,000.
        assertEquals(String.format(Locale.US, "%,d", money), shown.getText().toString());
    }

    @Test
    public void aRecycledRegionBoxDoesNotAddItsRegionAgain() {
        // An empty placeList starts the picker with nothing ticked.
        Intent toPick = new Intent().putStringArrayListExtra("placeList", new ArrayList<>());
        RegionPickActivity pick = Robolectric.buildActivity(RegionPickActivity.class, toPick).setup().get();
        GridView grid = pick.findViewById(R.id.grid_view);
        // 北京 is ticked, then its row is drawn again on the recycled row of 天津
        View beijing = grid.getChildAt(1), tianjin = grid.getChildAt(2);
        beijing.findViewById(R.id.button1).performClick();
        // getView for position 1 reuses the 天津 row, and its box must show 北京's ticked state.
        CheckBox box = grid.getAdapter().getView(1, tianjin, grid).findViewById(R.id.button1);
        assertTrue(box.isChecked());
        // Unticking 北京 must leave the result empty; had the redraw added 北京 a second time, one
        // copy would remain.
        beijing.findViewById(R.id.button1).performClick();
        click(pick, R.id.btn_select);
        assertEquals(new ArrayList<String>(), shadowOf(pick).getResultIntent().getStringArrayListExtra("placeList"));
    }

    /** The latest dialog when it is a showing alert (the progress dialogs come between). */
    private static AlertDialog alert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Returns null for a dialog of another type or one that is closed, so the waits keep
        // polling.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String message(AlertDialog d) {
        // The alert's body text, read from the platform's message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
