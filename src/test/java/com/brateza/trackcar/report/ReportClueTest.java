package com.brateza.trackcar.report;

import static com.brateza.trackcar.TestSupport.store;
import static com.brateza.trackcar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AuthRequestActivity;
import com.brateza.trackcar.activity.LoginAcitvity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.ManualActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.ClueDatabaseUtil;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.customview.CameraSurfaceView;
import com.brateza.trackcar.model.ClueDatabases;
import com.brateza.trackcar.service.LongRunningService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import dalravex.lpr.CardRecoActivity;
import dalravex.lpr.PlateRecognizer;
import stubserver.Store;

/** Reporting a clue: the plate scanner, the manual plate keyboard, the suspicious-clue dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReportClueTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
    }

    @After
    public void tearDown() {
        synchronized (store()) {
            store().cars.removeIf(car -> car.getIntValue("id") == 1010);
        }
    }

    /** A user of this range (and reward car 京A12345), logged in. */
    private void login(String phone) {
        Store s = store();
        synchronized (s) {
            if (s.user(phone) == null) {
                Store.User u = new Store.User();
                u.userId = "10" + phone.substring(9);
                u.userName = phone;
                s.addUser(u);
            }
            if (s.car("京A12345") == null) {
                s.cars.add(Store.obj("id", 1010, "carNo", "京A12345", "reward", true, "rewardMoney", 20000));
            }
            user = s.user(phone);
        }
        TestSupport.login(phone);
    }

    private List<JSONObject> clues() {
        synchronized (store()) {
            return store().clues.stream().filter(k -> user.userId.equals(k.getString("userId"))).collect(Collectors.toList());
        }
    }

    private ActivityController<MainActivity> reportPage() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("param_1", "scan")).setup();
    }

    /** Taps a page of the report pager; returns the screen it started. */
    private static Intent open(MainActivity main, int page) {
        main.findViewById(page).performClick();
        return shadowOf((Activity) main).getNextStartedActivity();
    }

    /** Starts the scanner; its camera shows frames in focus, with the plate (if any) as the engine stand-in reads it. */
    private static CardRecoActivity scan(MainActivity main, String plate) throws Exception {
        Intent intent = open(main, R.id.report_scan_page);
        CardRecoActivity reco = Robolectric.buildActivity(CardRecoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object scanner = ReflectionHelpers.getField(reco, "scanner");
        int w = ReflectionHelpers.getField(scanner, "previewWidth");
        int h = ReflectionHelpers.getField(scanner, "previewHeight");
        Point screen = ReflectionHelpers.getField(scanner, "screenSize");
        Rect a = ReflectionHelpers.callInstanceMethod(PlateRecognizer.getInstance(), "getRectForOrientation",
                ClassParameter.from(int.class, 1));
        // the screen rect at preview scale, turned into the sensor's landscape frame
        float s = (float) h / screen.x;
        int left = (int) (a.top * s), top = (int) (a.left * s), right = (int) (a.bottom * s), bottom = (int) (a.right * s);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = top + 1; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                frame[y * w + x] = (byte) (x % 2 * 255);
            }
        }
        if (plate != null) {
            byte[] p = plate.getBytes("GB2312");
            frame[top * w + left] = 1;
            System.arraycopy(p, 0, frame, top * w + left + 1, p.length);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        ShadowCamera shadow = shadowOf(camera);
        shadow.invokePreviewCallback(frame);
        shadow.invokePreviewCallback(frame);
        shadow.invokeAutoFocusCallback(true, camera);
        shadow.invokePreviewCallback(frame);
        return reco;
    }

    @Test
    public void scannedRewardCarIsReportedAndOffersTheApplication() throws Exception {
        login("13910000001");
        int points = user.points;
        MainActivity main = reportPage().get();
        CardRecoActivity reco = scan(main, "京A12345");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(reco.isFinishing());
        assertEquals("京A12345/1", clues().get(0).getString("carNo") + "/" + clues().get(0).getString("mode"));
        assertEquals(points + 2, user.points);
        assertTrue(DataSupport.select().find(ClueDatabases.class).isEmpty());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_apply_reward).performClick();
        assertFalse(dialog.isShowing());
        Intent apply = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(AuthRequestActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1010", apply.getStringExtra("param_1"));
    }

    @Test
    public void frameWithoutPlateReportsNothing() throws Exception {
        login("13910000002");
        MainActivity main = reportPage().get();
        Prefers.logout();
        assertEquals(LoginAcitvity.class.getName(), open(main, R.id.report_scan_page).getComponent().getClassName());
        login("13910000002");

        CardRecoActivity reco = scan(main, null);
        Object scanner = ReflectionHelpers.getField(reco, "scanner");
        waitFor(() -> (int) ReflectionHelpers.getField(scanner, "missCount") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(reco.isFinishing());
        assertTrue(clues().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void press(KeyboardView board, String label) {
        for (Keyboard.Key key : board.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                tap(board, board.getPaddingLeft() + key.x + key.width / 2f, board.getPaddingTop() + key.y + key.height / 2f);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typedPlateIsReportedWithThePhoto() throws Exception {
        login("13910000003");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> main = reportPage();
        Intent intent = open(main.get(), R.id.report_manual_page);
        Activity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
        // the camera's surface comes up
        SurfaceView camera = manual.findViewById(R.id.camera_view);
        SurfaceHolder holder = camera.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 320, 240);
        }
        manual.findViewById(R.id.btn_manual_submit).performClick();
        assertEquals(app.getString(R.string.plate_format_err_str), ShadowToast.getTextOfLatestToast());

        KeyboardView board = manual.findViewById(R.id.keyboard_view);
        ViewGroup fields = manual.findViewById(R.id.layout_plate_fields);
        String plate = "沪B00001";
        for (int i = 0; i < plate.length(); i++) {
            tap(fields.getChildAt(i), 5, 5);
            assertEquals(View.VISIBLE, board.getVisibility());
            if (i == 2) {
                press(board, "O"); // not on plates: refused
                assertEquals("", ((TextView) fields.getChildAt(i)).getText().toString());
            }
            press(board, plate.substring(i, i + 1));
        }
        manual.findViewById(R.id.btn_manual_submit).performClick();
        waitFor(manual::isFinishing);
        main.newIntent(shadowOf(manual).getNextStartedActivity());
        waitFor(() -> !clues().isEmpty());
        JSONObject clue = clues().get(0);
        assertEquals("沪B00001/2", clue.getString("carNo") + "/" + clue.getString("mode"));
        assertTrue(store().files.containsKey(clue.getString("carNoPhoto")));
    }

    @Test
    public void clueKeptWhileServerIsOffIsSentByTheService() throws Exception {
        login("13910000004");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        Robolectric.buildService(LongRunningService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.23", Prefers.getString(Prefers.PREF_AMAP_LAT));

        // the server is off: its address answers nothing
        Object novate = ReflectionHelpers.getField(HttpSingleton.getInstance(), "novate");
        String base = ReflectionHelpers.getField(novate, "baseUrl");
        try (ServerSocket socket = new ServerSocket(0)) {
            ReflectionHelpers.setField(novate, "baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/app/v1/");
        }
        ContentValues aged = new ContentValues();
        aged.put("updateTime", String.valueOf(System.currentTimeMillis() - 61000));
        try {
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("carNo", "沪B00002")).setup();
            waitFor(() -> app.getString(R.string.no_network_str).equals(ShadowToast.getTextOfLatestToast()));
            List<ClueDatabases> kept = DataSupport.select().find(ClueDatabases.class);
            assertEquals("沪B00002", kept.get(0).getCarNo());

            // a minute later the service's try gets no answer either: the row stays
            DataSupport.update(ClueDatabases.class, aged, kept.get(0).getId());
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ReflectionHelpers.getField(novate, "client")).dispatcher();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            waitFor(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, DataSupport.select().find(ClueDatabases.class).size());
        } finally {
            ReflectionHelpers.setField(novate, "baseUrl", base);
        }
        assertTrue(clues().isEmpty());

        // the next minute the service sends what is still kept; a plate the server refuses leaves too
        int refused = ClueDatabaseUtil.addClue(0, "沪B0", "31.23", "121.47", "", 1, "", null);
        DataSupport.update(ClueDatabases.class, aged, refused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> !clues().isEmpty() && DataSupport.select().find(ClueDatabases.class).isEmpty());
        assertEquals(1, clues().size());
        assertEquals("沪B00002", clues().get(0).getString("carNo"));
        assertEquals("31.23", clues().get(0).getString("lat"));
    }

    /** The manual screen with its camera's surface up. */
    private static CameraSurfaceView cameraUp(Activity manual) {
        CameraSurfaceView camera = manual.findViewById(R.id.camera_view);
        camera.surfaceCreated(camera.getHolder());
        camera.surfaceChanged(camera.getHolder(), 0, 320, 240);
        return camera;
    }

    @Test
    public void photoWithoutStorageReportsThePlateAlone() {
        login("13910000005");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent intent = open(reportPage().get(), R.id.report_manual_page);
        Activity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
        cameraUp(manual);
        ViewGroup fields = manual.findViewById(R.id.layout_plate_fields);
        String plate = "沪B00003";
        for (int i = 0; i < plate.length(); i++) ((TextView) fields.getChildAt(i)).setText(plate.substring(i, i + 1));
        manual.findViewById(R.id.btn_manual_submit).performClick();
        waitFor(manual::isFinishing);
        Intent back = shadowOf(manual).getNextStartedActivity();
        assertEquals(plate, back.getStringExtra("carNo"));
        assertNull(back.getStringExtra("carNoPhoto"));
    }

    @Test
    public void cameraViewLetsGoOfItsCameraOnceWhicheverComesFirst() {
        Activity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        CameraSurfaceView camera = cameraUp(manual);
        camera.clearCamera();
        camera.surfaceDestroyed(camera.getHolder());
        cameraUp(manual).surfaceDestroyed(camera.getHolder());
        camera.clearCamera();
    }

    @Test
    public void plateImagesComeFromTheFrameThatWasRead() throws Exception {
        login("13910000007");
        MainActivity main = reportPage().get();
        CardRecoActivity reco = scan(main, "沪C12345");
        Object scanner = ReflectionHelpers.getField(reco, "scanner");
        // the plate is read and its images wait for the main thread when the next frame, a blank one, comes
        for (int i = 0; i < 500 && (ReflectionHelpers.getField(scanner, "lastResult") == null
                || (boolean) ReflectionHelpers.getStaticField(scanner.getClass(), "recognizing")); i++) {
            Thread.sleep(20);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        int w = ReflectionHelpers.getField(scanner, "previewWidth");
        int h = ReflectionHelpers.getField(scanner, "previewHeight");
        shadowOf(camera).invokePreviewCallback(new byte[w * h * 3 / 2]);
        waitFor(() -> !clues().isEmpty());
        Bitmap crop = ReflectionHelpers.getField(PlateRecognizer.getInstance(), "cropBitmap");
        int[] px = new int[crop.getWidth() * crop.getHeight()];
        crop.getPixels(px, 0, crop.getWidth(), 0, 0, crop.getWidth(), crop.getHeight());
        // the crop shows the read frame's stripes, not the blank frame
        assertTrue(Arrays.stream(px).anyMatch(p -> Color.red(p) > 0));
    }

    /** Fails its parameters once opened. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        static FailingCamera last;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            last = this;
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void cameraThatFailsTheCheckIsReleased() {
        login("13910000008");
        MainActivity main = reportPage().get();
        assertNull(open(main, R.id.report_scan_page));
        assertEquals(app.getString(R.string.camera_denied_str), ShadowToast.getTextOfLatestToast());
        assertTrue(FailingCamera.last.isReleased());
        // nothing listens to the scan's events
        ReflectionHelpers.callInstanceMethod(PlateRecognizer.getInstance(), "startCapture");
    }
}
