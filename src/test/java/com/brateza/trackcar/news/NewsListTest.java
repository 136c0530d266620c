/*
 * Checks that the news list loads posts from the test store ten at a time, keyed by the last shown
 * id, and that tapping a row opens a web page for that post. Eleven posts are added under the
 * store lock, and the expected titles are built with Store.page using the same paging. The finally
 * block removes the posts so the store is left as it was. The detail part also checks the web
 * view's mixed-content mode and how its client reacts to failed image and page loads.
 */
package com.brateza.trackcar.news;

import static com.brateza.trackcar.home.HomeTabTest.started;
import static com.brateza.trackcar.home.HomeTabTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.webkit.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.*;
import com.scwang.smartrefresh.layout.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.*;
import java.util.*;

import stubserver.Store;

/** The news list pages through the server's posts; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    @Test
    public void listPagesByLastIdAndOpensTheNewsPage() {
        Store s = TestSupport.store();
        List<JSONObject> added = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        synchronized (s) {
            // Eleven posts make one full page of ten and a second page of one, and the short
            // second page ends the paging.
            for (int i = 0; i < 11; i++) {
                added.add(Store.obj("id", s.nextId(), "title", "新闻" + i, "time", String.valueOf(Store.now()), "photo", "news1.png"));
            }
            s.news.addAll(added);
            // The first page is requested with -1. The second starts from the id of the tenth
            // item, as the screen pages by last id.
            List<JSONObject> page = Store.page(s.news, -1, 10);
            page.addAll(Store.page(s.news, page.get(9).getIntValue("id"), 10));
            page.forEach(n -> expected.add(n.getString("title")));
        }
        try {
            NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
            ListView view = list.findViewById(R.id.listview);
            // The first load fills ten rows. autoLoadmore is then retried until it starts a load,
            // and the row count grows to eleven.
            TestSupport.waitFor(() -> view.getAdapter().getCount() == 10);
            SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
            TestSupport.waitFor(refresh::autoLoadmore);
            TestSupport.waitFor(() -> view.getAdapter().getCount() == expected.size());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                shown.add(text(view.getAdapter().getView(i, null, view), R.id.tv_news_title));
            }
            assertEquals(expected, shown);
            // the second page was short: no further load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the short page, the refresh layout no longer starts a load.
            assertFalse(refresh.autoLoadmore());

            // Row 0 is the first item of the first page, which is the last post added
            // (added.get(10)). The detail URL is built from its id under /h5/news/.
            view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
            Intent open = started(list);
            assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
            WebView web = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get().findViewById(R.id.web_view);
            TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals(TestSupport.server().baseUrl() + "/h5/news/" + added.get(10).getIntValue("id") + ".html",
                    shadowOf(web).getLastLoadedUrl());
            // The page must never load plain http resources inside a secure page.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            // a failed image keeps the page; the page's own failure blanks it
            String page = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedHttpError(web, request(false), new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            client.onReceivedHttpError(web, request(true), new WebResourceResponse("text/html", null, 404, "Not Found", null, null));
            assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        } finally {
            synchronized (s) {
                s.news.removeAll(added);
            }
        }
    }

    /**
     * Builds a WebResourceRequest through a dynamic proxy that answers only isForMainFrame. Every
     * other method returns null, so a caller of any method with a primitive return type would get
     * a NullPointerException on unboxing.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : null);
    }
}
