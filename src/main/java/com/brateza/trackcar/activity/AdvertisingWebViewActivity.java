/*
 * Shows a reward page in a WebView. The URL is read from Prefers under ADVERTISING_URL, and only
 * when it is non-empty is the page loaded, with JavaScript on, no cache, wide-viewport fitting and
 * a client that keeps every link inside the same WebView. Pressing back opens MainActivity before
 * the superclass back handling runs. The lifecycle overrides report start, stop, post-create and
 * post-resume to the NBS monitoring classes before delegating to super.
 */
package com.brateza.trackcar.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.storage.Prefers;

@NBSInstrumented
public class AdvertisingWebViewActivity extends ToolbarActivity {
    private WebView webView;

    @Override
    protected int provideContentViewId() {
        return R.layout.advertising_web_view_layout;
    }

    @Override
    protected int getTopTitle() {
        return R.string.me_reward_str;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initDatas() {
        String advertisingUrl = Prefers.getString(Prefers.ADVERTISING_URL);
        // With no stored URL the WebView stays blank and no settings or client are applied.
        if (!TextUtils.isEmpty(advertisingUrl)) {
            webView.loadUrl(advertisingUrl);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小:是否使用概述的模式加载页面(是否缩小内容来适应屏幕)
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Loading the clicked URL in the same view and returning true keeps the system from
            // handing the navigation elsewhere, so followed links stay on this screen.
            NBSWebLoadInstrument.setWebViewClient(webView, new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void viewOnClick(View view) {
        //none
    }

    @Override
    protected boolean isBackFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before the superclass back handling runs, so leaving this page
        // goes to the main screen.
        forwardAcitivty(MainActivity.class);
        super.onBackPressed();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Each lifecycle hook notifies the NBS monitor with getClass().getName() before calling
        // super, so the reported name is that of the running class.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
