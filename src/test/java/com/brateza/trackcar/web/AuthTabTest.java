/*
 * Drives AuthActivity, the auth tab inside MainActivity, and AuthDetailActivity the way page
 * script would. The tests read the URL each WebView last loaded, decode the Base64 JSON in its
 * "params" query, and call "AndroidCall" bridge methods through reflection. Every test first logs
 * in PHONE through loginOwnUser, so token() always names that user. The detail screen reports back
 * by finishing with RESULT_OK and a list URL in "param_1", and the auth screen loads that URL once
 * it resumes. The static helpers at the end are reused by WebPagesTest.
 */
package com.brateza.trackcar.web;

import static com.brateza.trackcar.TestSupport.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AuthActivity;
import com.brateza.trackcar.activity.AuthDetailActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.model.AuthDetail;
import com.brateza.trackcar.model.JPushExtraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * The auth tab (the accredit page and its "AndroidCall" bridge) and the auth detail screen, driven
 * as the page would drive them. Also holds the helpers the web screens' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTabTest {
    /**
     * Used both as the user's userName in the Store and as the key passed to TestSupport.login.
     */
    static final String PHONE = "13909000001";

    /** A user of this issue's own range, logged in as the login screen would store it. */
    static void loginOwnUser() {
        Store s = store();
        synchronized (s) {
            // The Store outlives a single test, so the user is added only when missing; a later
            // test reuses it rather than adding a duplicate.
            if (s.user(PHONE) == null) {
                Store.User u = new Store.User();
                u.userId = "issue9-1";
                u.userName = PHONE;
                u.password = "x";
                s.addUser(u);
            }
        }
        TestSupport.login(PHONE);
    }

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
        loginOwnUser();
    }

    private static String token() {
        return Prefers.getString(Prefers.USER_TOKEN);
    }

    /**
     * Wraps a relative uri in an AuthDetail sent as "param_1". The screen loads it on the server's
     * base URL, e.g. "/h5/x.html" becomes base + "/h5/x.html".
     */
    private static AuthDetailActivity detail(String uri) {
        AuthDetail d = new AuthDetail();
        d.setUri(uri);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthDetailActivity.class).putExtra("param_1", d);
        return Robolectric.buildActivity(AuthDetailActivity.class, i).setup().get();
    }

    @Test
    public void authTabLoadsAccreditPageWithMyTokenAndReloadsWhenTappedAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // After the tap, getCurrentActivity returns the activity shown in the auth tab.
        tabs.getTabWidget().getChildTabViewAt(MainActivity.TAB_AUTH).performClick();
        Activity auth = main.getCurrentActivity();
        assertTrue(auth instanceof AuthActivity);
        assertEquals(auth.getString(R.string.my_auth_str), text(auth, R.id.toolbar_title));
        String url = loaded(auth);
        assertTrue(url, url.startsWith(h5("/h5/accredit.html?params=")));
        // The token in params must match the logged-in user in the store. A plain tab open adds no
        // "status", and the token must never appear in the log.
        JSONObject p = params(url);
        assertEquals(token(), p.getString("token"));
        assertEquals(PHONE, store().byToken(p.getString("token")).userName);
        assertFalse(p.containsKey("status"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token())));
        assertServed(url);

        // a link in the page opens in place; tapping the tab again reloads the list
        WebView w = web(auth);
        // The client returns true and loads the link in the same WebView, so the next loaded URL
        // is the link itself.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, h5("/h5/accredit/apply.html")));
        assertEquals(h5("/h5/accredit/apply.html"), loaded(auth));
        // A second tap on the current tab reloads the original list URL, params included.
        tabs.getTabWidget().getChildTabViewAt(MainActivity.TAB_AUTH).performClick();
        assertEquals(url, loaded(auth));
    }

    @Test
    public void pushOpensAccreditPageWithItsStatusAndId() {
        JPushExtraInfo push = new JPushExtraInfo();
        push.setTag("0");
        push.setType(2);
        push.setId("77");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("param_1", "auth").putExtra("param_2", push);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Activity auth = main.getCurrentActivity();
        assertTrue(auth instanceof AuthActivity);
        JSONObject p = params(loaded(auth));
        // Traced: a push with tag "0" and type 2 opens the list with status 4, and its id "77" is
        // passed through unchanged.
        assertEquals(4, p.getIntValue("status"));
        assertEquals("77", p.getString("id"));
        assertEquals(token(), p.getString("token"));
    }

    @Test
    public void pushToDetailOpensDetailAndGoToListReloadsTheListAtTheNewUrl() throws Exception {
        ActivityController<AuthActivity> c = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity auth = c.get();
        // The params hold {"token":…,"id":"5"}, Base64-encoded without line breaks so they can sit
        // in a URL.
        String p = encode("{\"token\":\"" + token() + "\",\"id\":\"5\"}");
        js(auth, "pushToDetail", "{\"uri\":\"/h5/accredit/detail.html?params=" + p + "\"}");
        // pushToDetail opens the detail screen for a result, so the intent is read from the
        // for-result record.
        Intent toDetail = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(AuthDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // Pausing and stopping the auth screen leaves it in the background while the detail screen
        // is in front.
        c.pause().stop();

        AuthDetailActivity d = Robolectric.buildActivity(AuthDetailActivity.class, toDetail).setup().get();
        assertEquals(h5("/h5/accredit/detail.html?params=" + p), loaded(d));
        assertServed(loaded(d));
        // GoToList finishes the detail screen with RESULT_OK and a list URL. Traced:
        // {"token":t,"id":"5"} comes back as list params with readId "5", no id, and the same
        // token.
        js(d, "GoToList", "{\"uri\":\"/h5/accredit.html?params=" + p + "\"}");
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        Intent result = shadowOf(d).getResultIntent();
        String list = result.getStringExtra("param_1");
        assertTrue(list, list.startsWith(h5("/h5/accredit.html?params=")));
        JSONObject lp = params(list);
        assertEquals("5", lp.getString("readId"));
        assertFalse(lp.containsKey("id"));
        assertEquals(token(), lp.getString("token"));

        // Once the result is delivered and the screen restarts and resumes, the auth screen loads
        // exactly the returned list URL.
        shadowOf(auth).receiveResult(toDetail, Activity.RESULT_OK, result);
        c.restart().resume();
        assertEquals(list, loaded(auth));
    }

    @Test
    public void previewSetsTitleAndRightButtonAndBackClosesItBeforeGoingUp() throws Exception {
        String p = encode("{\"token\":\"" + token() + "\",\"id\":\"8\"}");
        AuthDetailActivity d = detail("/h5/accredit/detail/photos.html?params=" + p);
        // pageFinished makes the client report a finished load; the toolbar then takes the
        // WebView's title.
        pageFinished(d);
        String pageTitle = web(d).getTitle();
        assertEquals(pageTitle, text(d, R.id.toolbar_title));

        // photosView with total 3 turns the right button into save. changeTitle with pid 2 then
        // shows "2/3", using the total given here.
        js(d, "photosView", "{\"action\":\"save\",\"total\":3}");
        assertEquals(d.getString(R.string.save_str), text(d, R.id.btn_toolbar_right));
        js(d, "changeTitle", "{\"pid\":\"2\"}");
        assertEquals("2/3", text(d, R.id.toolbar_title));
        assertTrue(d.findViewById(R.id.btn_toolbar_right).isShown());
        click(d, R.id.btn_toolbar_right);
        // The right button runs javascript:picSave() in the page, and back while the preview is
        // open runs javascript:close(). Closing empties the right button and keeps the screen
        // open.
        assertEquals("javascript:picSave()", loaded(d));
        click(d, R.id.toolbar_back);
        assertEquals("javascript:close()", loaded(d));
        assertEquals("", text(d, R.id.btn_toolbar_right));
        assertFalse(d.isFinishing());
        // changeTitle with no pid restores the page's own title.
        js(d, "changeTitle", "{}");
        assertEquals(pageTitle, text(d, R.id.toolbar_title));

        // photosPreView with action delete shows delete, and that button also runs
        // javascript:close().
        js(d, "photosPreView", "{\"action\":\"delete\",\"total\":2}");
        assertEquals(d.getString(R.string.delete_str), text(d, R.id.btn_toolbar_right));
        click(d, R.id.btn_toolbar_right);
        assertEquals("javascript:close()", loaded(d));
        assertEquals("", text(d, R.id.btn_toolbar_right));

        // out of the preview, back goes up one page, then from the detail back to the list
        click(d, R.id.toolbar_back);
        // Traced: from /h5/accredit/detail/photos.html?params=p, back loads
        // /h5/accredit/detail.html?params=p. A second back finishes with readId "8" from that
        // page's id.
        assertEquals(h5("/h5/accredit/detail.html?params=" + p), loaded(d));
        assertFalse(d.isFinishing());
        click(d, R.id.toolbar_back);
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        JSONObject lp = params(shadowOf(d).getResultIntent().getStringExtra("param_1"));
        assertEquals("8", lp.getString("readId"));
    }

    @Test
    public void obtainImageUrlSavesTheServedImageToTheGallery() throws Exception {
        byte[] img = "issue9 plate photo".getBytes(StandardCharsets.UTF_8);
        synchronized (store()) {
            // Bytes placed in the store's files map are served under /files/ with that name.
            store().files.put("issue9_plate.png", img);
        }
        AuthDetailActivity d = detail("/h5/accredit/detail.html?params=" + encode("{}"));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trackcar");
        // The pictures folder may already hold files from earlier tests, so only files added after
        // this listing count.
        List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : new ArrayList<>();
        js(d, "obtainImageUrl", "{\"url\":\"" + h5("/files/issue9_plate.png") + "\"}");
        List<File> saved = new ArrayList<>(Arrays.asList(dir.listFiles()));
        saved.removeAll(before);
        // The call must add exactly one file with the served bytes, broadcast a media scan for it
        // and show the success toast.
        assertEquals(1, saved.size());
        assertArrayEquals(img, Files.readAllBytes(saved.get(0).toPath()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(b ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && Uri.fromFile(saved.get(0)).equals(b.getData())));
        assertEquals(d.getString(R.string.image_save_success_str), ShadowToast.getTextOfLatestToast());

        // an image the server does not have leaves nothing behind
        js(d, "obtainImageUrl", "{\"url\":\"" + h5("/files/issue9_missing.png") + "\"}");
        // A missing image adds no file, so the count stays at the earlier files plus the one saved
        // above.
        assertEquals(before.size() + 1, dir.listFiles().length);
    }

    static WebView web(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Most screens use R.id.web_view; the advert screen uses R.id.webView and needs the
     * two-argument form.
     */
    static WebView web(Activity a) {
        return web(a, R.id.web_view);
    }

    /**
     * Also records javascript: URLs, which is how the tests see page calls such as picSave() and
     * close().
     */
    static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** A tap; then the posted work runs (ButterKnife lets the next tap through only after it). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String h5(String path) {
        return TestSupport.server().baseUrl() + path;
    }

    /** The JSON carried in the "params" of a loaded URL. */
    static JSONObject params(String url) {
        // Everything after "?params=" is taken as Base64 (8 is the length of that marker), so
        // params must be the last part of the URL.
        String p = url.substring(url.indexOf("?params=") + 8);
        return JSON.parseObject(new String(Base64.decode(p, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    static String encode(String json) {
        // NO_WRAP keeps the text on one line; plain DEFAULT encoding would add line breaks, every
        // 76 characters and at the end, which do not belong in a URL.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Calls a method of the "AndroidCall" bridge as page script would (only @JavascriptInterface ones). */
    static void js(Activity a, String method, Object... args) throws Exception {
        // Methods are found by name among the bridge's public ones, and only those marked
        // @JavascriptInterface count, as page script sees it. The args must match the method's
        // parameters in number and type.
        Object bridge = shadowOf(web(a)).getJavascriptInterface("AndroidCall");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                // Needed when the bridge's own class is not public; reflection would otherwise
                // refuse the call even though the method is public.
                m.setAccessible(true);
                m.invoke(bridge, args);
                // Idling runs the UI work the bridge posted to the main thread before the test
                // checks its effects.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no bridge method " + method);
    }

    /** The WebView finished loading its page, as the real one reports it. */
    static void pageFinished(Activity a) {
        WebView w = web(a);
        // Robolectric's WebView fetches nothing, so the client's callback is called by hand with
        // the last loaded URL.
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
    }

    /** The stand-in serves the loaded page (a plain page titled with its path). */
    static void assertServed(String url) throws Exception {
        // A real HTTP request to the local server. For ".../h5/accredit.html?params=x" the body
        // must contain "<title>/h5/accredit.html</title>", since the query is not part of the
        // path.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("<title>" + new URL(url).getPath() + "</title>"));
        }
    }
}
