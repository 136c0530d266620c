/*
 * Walks the reward application screen under Robolectric against the shared Store: the form checks,
 * photos added through the image picker's result and removed in its preview, the agreement box,
 * and the request that uploads the photos and stores the application. Each test creates its own
 * user and opens AuthRequestActivity with a reward id and an optional order id. It then reads the
 * Store's applications and files under the Store's lock. Each photo file holds its own name, so
 * the stored bytes show which photos were uploaded and in what order.
 */
package com.brateza.trackcar.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AuthRequestActivity;
import com.brateza.trackcar.activity.ClueOrdersActivity;
import com.brateza.trackcar.activity.RewardActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/** The reward application: its checks, the photos (picker and preview), the upload and the request. */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {
    /**
     * JUnit deletes these photo files after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in setUp; every read and write of it in this class holds its lock.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.server();
        store = TestSupport.store();
    }

    private Store.User user(String phone) {
        Store.User u = new Store.User();
        // The user id is "u" plus the phone; the user is added to the Store first and then logged
        // in on the app side.
        u.userId = "u" + phone;
        u.userName = phone;
        u.password = "x";
        synchronized (store) {
            store.addUser(u);
        }
        TestSupport.login(phone);
        return u;
    }

    private AuthRequestActivity open(String rewardId, String orderId) {
        // param_1 carries the reward id and param_2 the clue order id, which is null when the
        // application does not come from an order.
        Intent i = new Intent().putExtra("param_1", rewardId).putExtra("param_2", orderId);
        return Robolectric.buildActivity(AuthRequestActivity.class, i).setup().get();
    }

    private static void fill(Activity a, String name, String phone, String id) {
        ((TextView) a.findViewById(R.id.tv_name)).setText(name);
        ((TextView) a.findViewById(R.id.tv_phonenumber)).setText(phone);
        ((TextView) a.findViewById(R.id.tv_idcard)).setText(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper after the click so work the handler posted, such as a toast, has
        // run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo cell at position (the last one adds) and returns what it started. */
    private static ShadowActivity.IntentForResult tapPhoto(Activity a, int position) {
        RecyclerView cells = a.findViewById(R.id.recyclerView);
        // The looper is idled first so the RecyclerView has laid out its cells before one is
        // looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        cells.getChildAt(position).findViewById(R.id.iv_img).performClick();
        // Robolectric records startActivityForResult in both of the shadow's lists; taking the
        // plain record off means later getNextStartedActivity checks see only later starts.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Adds photos as the picker hands them back, each a file holding its own name. */
    private ArrayList<ImageItem> pick(Activity a, String... names) throws IOException {
        // The add cell is the last child, so its position is the child count minus one.
        ShadowActivity.IntentForResult toGrid = tapPhoto(a, ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount() - 1);
        assertEquals(ImageGridActivity.class.getName(), toGrid.intent.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String n : names) {
            ImageItem item = new ImageItem();
            item.name = n;
            // Each file lives in the temporary folder and holds its own name as bytes.
            item.path = tmp.newFile(n).getPath();
            Files.write(new File(item.path).toPath(), n.getBytes());
            items.add(item);
        }
        // The items come back as the picker's result, with result code 1004 and the list under
        // extra_result_items; the idle lets the activity update its cells.
        shadowOf(a).receiveResult(toGrid.intent, 1004, new Intent().putExtra("extra_result_items", items));
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    private JSONObject applicationOf(Store.User u) {
        synchronized (store) {
            // The first application with the user's id, or null while none has arrived, which the
            // waits poll for.
            return store.applications.stream().filter(x -> u.userId.equals(x.getString("userId"))).findFirst().orElse(null);
        }
    }

    private List<String> storedPhotos(JSONObject application) {
        synchronized (store) {
            // Maps each stored photo name to the bytes the Store kept for it; since each file
            // holds its own name, this gives back the picked names in photoName order.
            return application.getJSONArray("photoName").toJavaList(String.class).stream()
                    .map(p -> new String(store.files.get(p))).collect(Collectors.toList());
        }
    }

    @Test
    public void applicationWithTwoPhotosIsStoredWithBothPaths() throws IOException {
        Store.User u = user("13907000011");
        AuthRequestActivity a = open("3", null);
        fill(a, "张三", "13907000011", "11010519491231002X");
        pick(a, "front.jpg", "back.jpg", "extra.jpg");

        // preview the third photo and delete it there
        ShadowActivity.IntentForResult toPreview = tapPhoto(a, 2);
        assertEquals(ImagePreviewDelActivity.class.getName(), toPreview.intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ImagePreviewDelActivity.class, toPreview.intent).setup().get();
        // the stand-in's first view is its 删除 button
        ((android.view.ViewGroup) preview.findViewById(android.R.id.list).getParent()).getChildAt(0).performClick();
        preview.onBackPressed();
        // Pressing back sets the preview's result, which is then handed to the application screen
        // as if the preview had returned.
        shadowOf(a).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) a.findViewById(R.id.clue_req_auth_checkbox)).setChecked(true);
        // The agreement box must be ticked, or the request is refused, as the last check of
        // eachWrongFieldIsRefusedInOrderBeforeAnyUpload shows.
        click(a, R.id.btn_req_auth);
        TestSupport.waitFor(() -> applicationOf(u) != null);
        JSONObject app = applicationOf(u);
        assertEquals("3", app.getString("rewardId"));
        assertEquals("11010519491231002X", app.getString("idNo"));
        // Only the first two photos are stored, in picked order, because the third was deleted in
        // the preview.
        assertEquals(List.of("front.jpg", "back.jpg"), storedPhotos(app));
        // The next screen starts asynchronously, so the test waits for it before reading the
        // success toast.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(RewardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void applicationFromAClueOrderNamesTheOrder() throws IOException {
        Store.User u = user("13907000012");
        synchronized (store) {
            // Order D7101 belongs to this user, and the screen is opened with it as param_2.
            store.orders.add(Store.obj("id", 7101, "clueDesignateId", "D7101", "userId", u.userId, "status", 4, "carId", 4));
        }
        AuthRequestActivity a = open("4", "D7101");
        fill(a, "李四", "13907000012", "440301199001011234");
        pick(a, "order.jpg");
        ((CheckBox) a.findViewById(R.id.clue_req_auth_checkbox)).setChecked(true);
        click(a, R.id.btn_req_auth);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Coming from an order, success leads to ClueOrdersActivity instead of RewardActivity.
        assertEquals(ClueOrdersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("D7101", applicationOf(u).getString("clueDesignateId"));
        assertEquals(List.of("order.jpg"), storedPhotos(applicationOf(u)));
    }

    @Test
    public void eachWrongFieldIsRefusedInOrderBeforeAnyUpload() throws Exception {
        Store.User u = user("13907000013");
        int files;
        synchronized (store) {
            // The file count before the test, used to show that no photo was uploaded.
            files = store.files.size();
        }
        AuthRequestActivity a = open("3", null);
        // Each row gets one field further than the last: a name not in Chinese characters, a
        // one-character name, a ten-digit phone, a seventeen-character id number, then no photo;
        // the fourth column is the expected toast.
        String[][] cases = {
                {"Zhang San", "13907000013", "11010519491231002X", a.getString(R.string.name_format_err_str)},
                {"张", "13907000013", "11010519491231002X", a.getString(R.string.name_length_err_str)},
                {"张三", "1390700001", "11010519491231002X", a.getString(R.string.phonenumber_format_err_str)},
                {"张三", "13907000013", "11010519491231002", a.getString(R.string.id_card_format_err_str)},
                {"张三", "13907000013", "11010519491231002X", a.getString(R.string.photo_format_err_str)},
        };
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2]);
            click(a, R.id.btn_req_auth);
            // The message names the case, so a failure shows which row it was.
            assertEquals(c[0] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        // With a photo but the box unticked, the agreement toast is the last refusal.
        pick(a, "one.jpg");
        click(a, R.id.btn_req_auth);
        assertEquals(a.getString(R.string.clue_checked_agree_promise_str), ShadowToast.getTextOfLatestToast());

        // Waits 300 ms of real time and idles, so any upload would have reached the Store before
        // the counts are compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (store) {
            assertEquals(files, store.files.size());
        }
        assertEquals(null, applicationOf(u));
    }
}
