package com.brateza.trackcar.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.support.v4.view.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.*;
import com.brateza.trackcar.common.storage.*;
import com.brateza.trackcar.message.*;
import com.brateza.trackcar.model.*;
import com.scwang.smartrefresh.layout.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

import java.time.*;
import java.util.*;
import java.util.stream.*;

import stubserver.Store;

/** The home tab in MainActivity: totals, news, community pager, header targets, and the car query. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private MainActivity main;
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeActivity) main.getCurrentActivity();
        ListView list = home.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
    }

    /** A user of this phone range with the given points, logged in. */
    public static void user(String phone, int points) {
        Store s = TestSupport.store();
        synchronized (s) {
            if (s.user(phone) == null) {
                Store.User u = new Store.User();
                u.userName = u.userId = phone;
                s.addUser(u);
            }
            s.user(phone).points = points;
        }
        TestSupport.login(phone);
    }

    public static int points(String phone) {
        synchronized (TestSupport.store()) {
            return TestSupport.store().points(phone);
        }
    }

    public static Intent started(Activity from) {
        Intent[] got = new Intent[1];
        TestSupport.waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next AlertDialog shown after the first `shown` dialogs (loading dialogs come between). */
    public static AlertDialog alertAfter(int shown) {
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog d) {
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }

    private String shown(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private void search(String plate) {
        EditText box = home.findViewById(R.id.ed_search_car);
        box.setText(plate);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String grouped(long n) {
        return String.format(Locale.US, "%,d", n);
    }

    @Test
    public void homeShowsServerTotalsListsAndOpensHeaderTargets() {
        Store s = TestSupport.store();
        List<String> news;
        String newest;
        long clues, reward;
        synchronized (s) {
            clues = s.clues.size();
            reward = s.cars.stream().filter(c -> c.getBooleanValue("reward")).mapToLong(c -> c.getLongValue("rewardMoney")).sum();
            news = Store.page(s.news, -1, 5).stream().map(n -> n.getString("title")).collect(Collectors.toList());
            newest = Store.page(s.posts.stream().filter(p -> p.getLongValue("expireTime") > Store.now()).collect(Collectors.toList()), -1, 1)
                    .get(0).getString("explain");
        }
        assertEquals(grouped(clues), shown(R.id.tv_all_clue));
        assertEquals(grouped(reward), shown(R.id.tv_all_reward));
        ListView list = home.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.tv_news_title));
        }
        assertEquals(news, titles);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent open = started(home);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(news.get(0), ((News) open.getSerializableExtra("param_1")).getTitle());

        // the pager starts on a copy of the newest post
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(text(pager.getChildAt(i), R.id.community_explain));
        }
        assertTrue(pages.contains(newest));

        // a pull refresh shows how many clues came in since the last one
        JSONObject clue = Store.obj("id", 1, "userId", "3", "carNo", "粤B00001", "addTime", String.valueOf(Store.now()));
        synchronized (s) {
            s.clues.add(clue);
        }
        try {
            ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
            TestSupport.waitFor(() -> home.findViewById(R.id.tv_add_cule_size).getVisibility() == View.VISIBLE);
            assertEquals("1", shown(R.id.tv_add_cule_size));
            assertEquals(grouped(clues + 1), shown(R.id.tv_all_clue));
        } finally {
            synchronized (s) {
                s.clues.remove(clue);
            }
        }

        // logged out only the news list opens; the rest asks for a login
        assertEquals(NewsListActivity.class.getName(), click(R.id.news_titles).getComponent().getClassName());
        assertEquals(LoginAcitvity.class.getName(), click(R.id.community_title).getComponent().getClassName());
        user("13905000001", 0);
        assertEquals(CommunityListActivity.class.getName(), click(R.id.community_title).getComponent().getClassName());
        Intent rank = click(R.id.layout_ranking);
        assertEquals(PhotoExampleActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(4, rank.getIntExtra("param_2", 0));
        assertEquals(MyClueListActivity.class.getName(), click(R.id.layout_myclue).getComponent().getClassName());
        click(R.id.layout_myauth);
        assertEquals(3, main.getTabHost().getCurrentTab());

        View dot = ReflectionHelpers.getField(home, "mMyClueDotView");
        for (int count : new int[] {2, 0}) {
            Prefers.putInt(Prefers.PREF_CLUEBADGE, count);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SystemMessage.BADGE_CHANGE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(count > 0 ? View.VISIBLE : View.GONE, dot.getVisibility());
        }
    }

    @Test
    public void plateQueryConfirmsPointsTakesThemAndOpensDetail() {
        String phone = "13905000002";
        user(phone, 50);
        search("粤b12345");
        AlertDialog ask = alertAfter(0);
        assertEquals("查看该车辆信息需要扣除10积分，是否查看？", message(ask));
        assertEquals(50, points(phone));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent detail = started(home);
        assertEquals(CarDetailAcitvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(40, points(phone));

        View car = Robolectric.buildActivity(CarDetailAcitvity.class, detail).setup().get().getWindow().getDecorView();
        assertEquals("粤B12345", text(car, R.id.tv_car_no));
        assertTrue(text(car, R.id.tv_car_info).contains("丰田凯美瑞"));
        List<JSONObject> clues;
        synchronized (TestSupport.store()) {
            clues = TestSupport.store().cluesOf("粤B12345");
        }
        ViewGroup clueRows = car.findViewById(R.id.layout_clue_list);
        assertEquals(clues.size(), clueRows.getChildCount());
        String address = clues.get(0).getString("address");
        int city = address.indexOf("市") + 1;
        assertEquals(address.substring(0, city) + address.substring(city).replaceAll(".", "*"),
                text(clueRows.getChildAt(0), R.id.tv_findAddress));
        assertEquals("车主姓名和被保险人姓名一致", text(car, R.id.insure_msg));
        assertEquals("深圳市福田区深南大道", text(car, R.id.violation_address_msg));

        // a car already paid for opens at once
        int dialogs = ShadowDialog.getShownDialogs().size();
        search("粤B12345");
        assertEquals(CarDetailAcitvity.class.getName(), started(home).getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(dialogs).noneMatch(d -> d instanceof AlertDialog));
        assertEquals(40, points(phone));
    }

    @Test
    public void plateQueryRefusals() throws InterruptedException {
        search("粤A88888");
        assertEquals(LoginAcitvity.class.getName(), started(home).getComponent().getClassName());

        String phone = "13905000003";
        user(phone, 5);
        search("粤A88888");
        alertAfter(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog getPoints = alertAfter(ShadowDialog.getShownDialogs().size());
        assertEquals("您当前的积分不足，是否去获取积分？", message(getPoints));
        assertEquals(5, points(phone));
        getPoints.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent scan = started(home);
        assertEquals(MainActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("scan", scan.getStringExtra("param_1"));

        // unknown plate: the server's message, no detail; malformed plates send nothing
        user(phone, 50);
        search("粤Z99999");
        TestSupport.waitFor(() -> "未查询到该车辆信息".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        search("粤12345");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(50, points(phone));
    }
}
