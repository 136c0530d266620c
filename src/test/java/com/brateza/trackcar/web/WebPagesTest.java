/*
 * Checks that the score, example/protocol and advert screens load the expected server page with
 * the logged-in user's token and set their toolbar titles. They must also react correctly to
 * toolbar taps and bridge calls. It reuses AuthTabTest's static helpers to read loaded URLs,
 * decode params, tap views and call the bridge, and logs in that test's user before each test.
 */
package com.brateza.trackcar.web;

import static com.brateza.trackcar.web.AuthTabTest.assertServed;
import static com.brateza.trackcar.web.AuthTabTest.click;
import static com.brateza.trackcar.web.AuthTabTest.h5;
import static com.brateza.trackcar.web.AuthTabTest.js;
import static com.brateza.trackcar.web.AuthTabTest.loaded;
import static com.brateza.trackcar.web.AuthTabTest.params;
import static com.brateza.trackcar.web.AuthTabTest.text;
import static com.brateza.trackcar.web.AuthTabTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.AdvertisingWebViewActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.activity.MyScoreActivity;
import com.brateza.trackcar.activity.PhotoExampleActivity;
import com.brateza.trackcar.common.storage.Prefers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score page, the example/protocol pages and the advert page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.allowEmbeddedActivities();
        AuthTabTest.loginOwnUser();
    }

    @Test
    public void everyExampleTypeLoadsItsOwnPageAndTitle() throws Exception {
        // paths and titles run in parallel, indexed by the "param_2" type minus one. Type 3, for
        // example, must load /h5/accredit/process/apply/sample.html titled photo_example_str.
        String[] paths = {"/h5/regProtocol.html", "/h5/commitment.html", "/h5/accredit/process/apply/sample.html",
                "/h5/rank.html", "/h5/pushReward.html", "/h5/activity.html"};
        int[] titles = {R.string.user_protocol_str, R.string.clue_promise_str, R.string.photo_example_str,
                R.string.ranking_str, R.string.me_reward_str, R.string.news_activity_str};
        for (int type = 1; type <= 6; type++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoExampleActivity.class).putExtra("param_2", type);
            PhotoExampleActivity a = Robolectric.buildActivity(PhotoExampleActivity.class, i).setup().get();
            String url = loaded(a);
            assertTrue(url, url.startsWith(h5(paths[type - 1]) + "?params="));
            assertEquals(Prefers.getString(Prefers.USER_TOKEN), params(url).getString("token"));
            assertEquals(a.getString(titles[type - 1]), text(a, R.id.toolbar_title));
            assertServed(url);
        }
    }

    @Test
    public void scorePagePushToScanOpensTheReportPage() throws Exception {
        MyScoreActivity s = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        String url = loaded(s);
        assertTrue(url, url.startsWith(h5("/h5/scoreV1.6b.html?params=")));
        assertEquals(Prefers.getString(Prefers.USER_TOKEN), params(url).getString("token"));
        assertServed(url);

        // pushToScan finishes the score screen and starts MainActivity. Building MainActivity from
        // that intent must open the report tab.
        js(s, "pushToScan");
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.TAB_REPORT, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void scoreRightButtonSavesAndBackGoesUpBeforeLeaving() {
        MyScoreActivity s = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        assertTrue(s.findViewById(R.id.btn_toolbar_right).isShown());
        // The right button runs javascript:save() in the page.
        click(s, R.id.btn_toolbar_right);
        assertEquals("javascript:save()", loaded(s));

        WebView w = web(s);
        // After a page link opens in place, back loads the parent page with the same query.
        // Traced: /h5/score/detail.html?params=abc goes to /h5/score.html?params=abc, and a second
        // back leaves the screen.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, h5("/h5/score/detail.html?params=abc"));
        click(s, R.id.toolbar_back);
        assertEquals(h5("/h5/score.html?params=abc"), loaded(s));
        assertFalse(s.isFinishing());
        click(s, R.id.toolbar_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void advertPageLoadsTheStoredUrlAndBackGoesHome() throws Exception {
        String url = h5("/h5/advert.html");
        Prefers.putString(Prefers.ADVERTISING_URL, url);
        // Built with no extras, the advert screen takes its URL from ADVERTISING_URL in Prefers
        // and runs it with JavaScript enabled.
        AdvertisingWebViewActivity a = Robolectric.buildActivity(AdvertisingWebViewActivity.class).setup().get();
        WebView w = web(a, R.id.webView);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertServed(url);
        assertEquals(a.getString(R.string.me_reward_str), text(a, R.id.toolbar_title));

        // Back from the advert starts MainActivity and finishes this screen.
        click(a, R.id.toolbar_back);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
