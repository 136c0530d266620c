package com.brateza.trackcar.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.ClueOrdersActivity;
import com.brateza.trackcar.activity.ConsignRewardActivity;
import com.brateza.trackcar.activity.HistoryActivity;
import com.brateza.trackcar.activity.LoginAcitvity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.MeActivity;
import com.brateza.trackcar.activity.MyScoreActivity;
import com.brateza.trackcar.activity.PhotoExampleActivity;
import com.brateza.trackcar.activity.SettingActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.helper.JPustSetting;
import com.bumptech.glide.request.Request;
import com.lzy.imagepicker.ui.ImageGridActivity;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

/** The Me tab: rows, welcome and avatar, consign row, red dots, contact dialog, avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    private static final int[] ROWS = {R.id.layout_my_info, R.id.btn_my_score, R.id.btn_query_history,
            R.id.btn_new_activity, R.id.setting_btn, R.id.btn_contact_us, R.id.btn_my_lead_orders, R.id.btn_my_reward};

    private ActivityController<MeActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private MeActivity open() {
        controller = Robolectric.buildActivity(MeActivity.class).setup();
        return controller.get();
    }

    /** A user of this range, logged in as the login screen stores it. */
    private static Store.User user(String phone, boolean sign) {
        Store store = TestSupport.store();
        Store.User u;
        synchronized (store) {
            u = store.user(phone);
            if (u == null) {
                u = new Store.User();
                u.userId = String.valueOf(store.nextId());
                u.userName = phone;
                u.password = Util.md5Capital("me4pass");
                store.addUser(u);
            }
            u.sign = sign;
        }
        TestSupport.login(phone);
        Prefers.putString(Prefers.PREF_PASSWORD, u.password);
        return u;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The completed Glide request on the avatar loaded this URL. */
    private static boolean avatarShows(MeActivity me, String url) {
        Object tag = me.findViewById(R.id.user_avater).getTag();
        return tag instanceof Request && ((Request) tag).isComplete()
                && url.equals(ReflectionHelpers.getField(tag, "model"));
    }

    @Test
    public void loggedOutEveryRowOpensLogin() {
        TestSupport.allowEmbeddedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_ME);
        assertTrue(main.getCurrentActivity() instanceof MeActivity);

        MeActivity me = open();
        assertEquals(me.getString(R.string.no_login_str), ((TextView) me.findViewById(R.id.tv_login_state)).getText().toString());
        assertEquals(View.GONE, shown(me, R.id.btn_my_consign));
        for (int id : ROWS) {
            click(me, id);
            assertEquals(LoginAcitvity.class.getName(), started(me));
        }
    }

    @Test
    public void loggedInShowsWelcomeAvatarAndConsignRowBySign() {
        Store.User u = user("13904000001", true);
        synchronized (TestSupport.store()) {
            TestSupport.store().files.put("me4_face.png", png(4));
        }
        String url = TestSupport.server().baseUrl() + "/files/me4_face.png";
        Prefers.putString(Prefers.PREF_USERAVATER, url);

        MeActivity me = open();
        assertEquals(me.getString(R.string.login_welcome_str, "13904000001"),
                ((TextView) me.findViewById(R.id.tv_login_state)).getText().toString());
        TestSupport.waitFor(() -> shown(me, R.id.btn_my_consign) == View.VISIBLE);
        TestSupport.waitFor(() -> avatarShows(me, url));
        // Both start-up requests (initDatas and onResume) answered before the change.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        synchronized (TestSupport.store()) {
            u.sign = false;
        }
        controller.pause().resume();
        TestSupport.waitFor(() -> shown(me, R.id.btn_my_consign) == View.GONE);
    }

    @Test
    public void loggedInRowsOpenTheirScreens() {
        user("13904000001", true);
        MeActivity me = open();
        TestSupport.waitFor(() -> shown(me, R.id.btn_my_consign) == View.VISIBLE);
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.btn_my_score, MyScoreActivity.class);
        screens.put(R.id.btn_query_history, HistoryActivity.class);
        screens.put(R.id.setting_btn, SettingActivity.class);
        screens.put(R.id.btn_my_consign, ConsignRewardActivity.class);
        screens.put(R.id.btn_my_lead_orders, ClueOrdersActivity.class);
        for (Map.Entry<Integer, Class<?>> row : screens.entrySet()) {
            click(me, row.getKey());
            assertEquals(row.getValue().getName(), started(me));
        }
        click(me, R.id.btn_new_activity);
        Intent example = shadowOf(me).getNextStartedActivity();
        assertEquals(PhotoExampleActivity.class.getName(), example.getComponent().getClassName());
        assertEquals(6, example.getIntExtra("param_2", 0));
        click(me, R.id.btn_my_reward);
        assertEquals(5, shadowOf(me).getNextStartedActivity().getIntExtra("param_2", 0));
    }

    @Test
    public void contactDialogDialsTheNumber() {
        user("13904000001", true);
        MeActivity me = open();
        click(me, R.id.btn_contact_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.contact_submit).performClick();
        Intent dial = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000000", dial.getData().toString());

        dialog.findViewById(R.id.contact_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverBadgesShowMatchingDotsOnBadgeChange() {
        Store.User u = user("13904000003", false);
        MeActivity me = open();
        int[][] dots = {{R.id.img_query_his, R.id.img_query_his_redpoint}, {R.id.iv_my_consign, R.id.iv_my_consign_redpoint},
                {R.id.iv_lead_orders_icon, R.id.iv_clue_orders_red_point}};
        for (int[] counts : new int[][]{{2, 0, 1}, {0, 3, 0}}) {
            synchronized (TestSupport.store()) {
                u.badges.put("lookBadge", counts[0]);
                u.badges.put("commissionBadge", counts[1]);
                u.badges.put("clueOrderBadge", counts[2]);
            }
            JPustSetting.getUserBadge(RuntimeEnvironment.getApplication(), u.userId);
            TestSupport.waitFor(() -> Util.getCommissionBadge() == counts[1] && Util.getLookBadge() == counts[0]);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3; i++) {
                assertEquals(counts[i] > 0 ? View.VISIBLE : View.GONE, shown(me, dots[i][1]));
                assertEquals(counts[i] > 0 ? View.GONE : View.VISIBLE, shown(me, dots[i][0]));
            }
        }
    }

    @Test
    public void pickingTwoImagesUploadsEachAsTheAvatar() throws Exception {
        Store.User u = user("13904000004", false);
        File a = image("me4_a.png", 3);
        File b = image("me4_b.png", 5);
        mediaStore(a, b);
        MeActivity me = open();
        for (int pos = 0; pos < 2; pos++) {
            File picked = pos == 0 ? a : b;
            String before = Prefers.getString(Prefers.PREF_USERAVATER);
            click(me, R.id.layout_my_info);
            ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
            assertEquals(MeActivity.REQUEST_CODE_AVATAR, pick.requestCode);
            ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
            assertEquals(2, grid.getListAdapter().getCount());
            grid.getListView().performItemClick(null, pos, pos);
            assertTrue(grid.isFinishing());
            shadowOf(me).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

            TestSupport.waitFor(() -> !Prefers.getString(Prefers.PREF_USERAVATER).equals(before));
            String url = Prefers.getString(Prefers.PREF_USERAVATER);
            String name;
            synchronized (TestSupport.store()) {
                name = u.photoName;
                assertArrayEquals(Files.readAllBytes(picked.toPath()), TestSupport.store().files.get(name));
            }
            assertTrue(name.endsWith("_" + picked.getName()));
            assertEquals(TestSupport.server().baseUrl() + "/files/" + name, url);
            TestSupport.waitFor(() -> avatarShows(me, url));
        }
    }

    @Test
    public void pickerResultsWithoutAnUploadableImageChangeNothing() throws Exception {
        Store.User u = user("13904000005", false);
        File gone = image("me4_gone.png", 3);
        mediaStore(gone);
        MeActivity me = open();
        click(me, R.id.layout_my_info);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        grid.getListView().performItemClick(null, 0, 0);
        Intent chosen = shadowOf(grid).getResultIntent();

        // Back from the picker, and a 1004 that carries no list: nothing is sent.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(me).receiveResult(pick.intent, 1004, new Intent());
        // The picked file vanished before the upload: the upload fails and says so.
        assertTrue(gone.delete());
        shadowOf(me).receiveResult(pick.intent, 1004, chosen);
        TestSupport.waitFor(() -> me.getString(R.string.avater_upload_failed_str).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Prefers.getString(Prefers.PREF_USERAVATER));
        assertEquals("", u.photoName);
        // OkHttp 3.14 pools the failed upload's connection mid-request: the stand-in would read the
        // next request on it as the rest of that body, so the connection is let go here.
        Object novate = ReflectionHelpers.getField(HttpSingleton.getInstance(), "novate");
        ((OkHttpClient) ReflectionHelpers.getField(novate, "client")).connectionPool().evictAll();
    }

    private static byte[] png(int size) {
        try {
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, 0xff0000 + size);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static File image(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), png(size));
        return f;
    }

    /** The device's media store lists these image files, in this order. */
    private static void mediaStore(File... files) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(columns);
                for (File f : files) {
                    c.addRow(new Object[]{f.getName(), f.getPath(), f.length(), 3, 3, "image/png"});
                }
                return c;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
