/*
 * Checks under Robolectric what MainActivity does when it starts against the stub server: it
 * fetches an advert into Prefers and compares the served version with its own, which may raise an
 * upgrade dialog. The splash tests then start WelcomeActivity with PREF_FIRST set, so it reads
 * those stored prefs. They step the main looper's clock with after() to see when, and whether, the
 * splash starts its next activity. A test that changes the shared Store for one start restores it
 * in a finally block, under the store's lock, so later tests see the usual advert and version.
 */
package com.brateza.trackcar.start;

import static com.brateza.trackcar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AdvertisingWebViewActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.WelcomeActivity;
import com.brateza.trackcar.common.storage.Prefers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.Store;

/** MainActivity's start-up duties: the advert the next splash shows, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class StartDutiesTest {

    /**
     * Runs before each test, so the server exists before any activity is built; the server
     * returned here is not kept.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
    }

    private static MainActivity startMain() {
        // setup() runs create, start, resume and makes the activity visible, so any work
        // MainActivity begins in those callbacks is under way when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A later start (the guide seen): the splash. */
    private static WelcomeActivity startWelcome() {
        Prefers.putBoolean(Prefers.PREF_FIRST, true);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * The fetch finishes after setup returns, so the helper polls the success flag with waitFor
     * instead of reading it at once.
     */
    private static void cacheAdvert() {
        startMain();
        waitFor(() -> Prefers.getBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS));
    }

    private static Intent after(Activity from, long millis) {
        // Moves the main looper's clock on by millis and runs every task that falls due. It then
        // takes the next started intent, or null; taking it removes it, so each call sees only
        // activities started since the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertIs(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void advertIsStoredAndShownOnTheNextStart() {
        cacheAdvert();
        String base = TestSupport.server().baseUrl();
        // All three stored values come from the stub's advert: the title as given, and the page
        // and image as absolute URLs on the server's base URL.
        assertEquals("春季寻车季", Prefers.getString(Prefers.ADVERTISING_TITLE));
        assertEquals(base + "/h5/advert.html", Prefers.getString(Prefers.ADVERTISING_URL));
        assertEquals(base + "/files/advert.png", Prefers.getString(Prefers.ADVERTISING_PHOTONAME));

        // The countdown is posted in onCreate; Glide's cross-fade may move the clock on during setup.
        long start = SystemClock.uptimeMillis();
        // The deadlines below are measured from start, taken before the splash was built, so time
        // that setup used counts toward the countdown.
        WelcomeActivity welcome = startWelcome();
        ImageView advert = welcome.findViewById(R.id.advertising_img);
        assertEquals(View.VISIBLE, advert.getVisibility());
        // The image arrives after setup, so the test waits for a drawable before checking the
        // countdown view.
        waitFor(() -> advert.getDrawable() != null);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_time).getVisibility());
        // Traced: nothing is started by 1500 ms, when the label shows 2; nothing by 2500 ms, at 1;
        // nothing by 2900 ms. MainActivity is started by 3100 ms, so the handover falls between
        // 2900 and 3100 ms.
        assertNull(after(welcome, start + 1500 - SystemClock.uptimeMillis()));
        assertEquals("2  跳过", text(welcome, R.id.tv_time));
        assertNull(after(welcome, start + 2500 - SystemClock.uptimeMillis()));
        assertEquals("1  跳过", text(welcome, R.id.tv_time));
        assertNull(after(welcome, start + 2900 - SystemClock.uptimeMillis()));
        assertIs(MainActivity.class, after(welcome, 200));
    }

    @Test
    public void skipGoesHomeAndATapOpensTheAdvertPage() {
        cacheAdvert();
        WelcomeActivity welcome = startWelcome();
        // Tapping the countdown starts MainActivity at once and finishes the splash. The 3000 ms
        // wait then proves the countdown does not start a second one.
        welcome.findViewById(R.id.tv_time).performClick();
        assertIs(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
        assertNull(after(welcome, 3000));

        // A new splash is needed because the first one is finishing; the advert is still cached in
        // Prefers.
        welcome = startWelcome();
        welcome.findViewById(R.id.advertising_img).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertIs(AdvertisingWebViewActivity.class, page);
        assertNull(after(welcome, 3000));
        // The web screen is built from the exact intent the splash sent, so whatever that intent
        // carries is part of what is checked.
        AdvertisingWebViewActivity web = Robolectric.buildActivity(AdvertisingWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(Prefers.getString(Prefers.ADVERTISING_URL), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void withoutAnAdvertTheSplashGoesHomeAfterHalfASecond() {
        Store store = TestSupport.store();
        JSONObject advert = store.advert;
        // The flag is set to true first, so the wait below ends only when this start's failed
        // fetch clears it; if it were already false, the wait would pass before the fetch ran.
        Prefers.putBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS, true);
        // The server reads the store from its own thread, so changes and restores are made under
        // the store's lock.
        synchronized (store) {
            store.advert = null;
        }
        try {
            startMain();
            waitFor(() -> !Prefers.getBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS));
        } finally {
            synchronized (store) {
                store.advert = advert;
            }
        }
        WelcomeActivity welcome = startWelcome();
        assertEquals(View.GONE, welcome.findViewById(R.id.advertising_img).getVisibility());
        // With no advert, nothing is started by 400 ms and MainActivity is started by 600 ms, so
        // the handover falls within that window.
        assertNull(after(welcome, 400));
        assertIs(MainActivity.class, after(welcome, 200));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        Prefers.putBoolean(Prefers.PREF_FIRST, true);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        // Back is pressed and the splash is then torn down fully. The 3000 ms that follow cover
        // any delayed handover posted at creation, and none may fire.
        splash.pause().stop().destroy();
        assertNull(after(splash.get(), 3000));
    }

    @Test
    public void aNewerVersionIsOfferedTheSameIsNot() {
        startMain();
        // A "0" new-version flag means the served 1.0.13 was not taken as newer, and no dialog may
        // appear.
        waitFor(() -> "0".equals(Prefers.getString(Prefers.PREF_UpgradeNewVersion)));
        assertEquals("1.0.13", Prefers.getString(Prefers.PREF_UpgradeVersion));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Store store = TestSupport.store();
        synchronized (store) {
            // Raising the served version to 1.0.14 makes it newer than 1.0.13 for the next start
            // only; the finally block puts it back even if no dialog appears.
            store.config.put("version", "1.0.14");
        }
        MainActivity main;
        try {
            main = startMain();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            synchronized (store) {
                store.config.put("version", "1.0.13");
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String tip = store.config.getString("upgradeTip");
        // The dialog shows the configured upgradeTip. Prefs keep the tip, the "1" flag and the
        // download page on the server's base URL.
        assertEquals(tip, shadowOf(dialog).getMessage().toString());
        assertEquals(tip, Prefers.getString(Prefers.PREF_UpgradeTip));
        assertEquals("1", Prefers.getString(Prefers.PREF_UpgradeNewVersion));
        String link = TestSupport.server().baseUrl() + "/h5/download.html";
        assertEquals(link, Prefers.getString(Prefers.PREF_UpgradeUrl));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf((Activity) main).getNextStartedActivity();
        // Other activities may have been started before the download link, so the loop skips
        // intents until it reaches the ACTION_VIEW one.
        while (!Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf((Activity) main).getNextStartedActivity();
        }
        assertEquals(link, view.getDataString());
    }
}
