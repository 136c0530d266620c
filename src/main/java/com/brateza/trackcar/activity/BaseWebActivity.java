package com.brateza.trackcar.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A toolbar screen showing one H5 page of the server: getQueryPath() on the H5 host, with
 * "?params=" + getParamContent() when haveParam(). baseUrl always holds the page shown, and page
 * links open in the same view.
 */
public abstract class BaseWebActivity extends ToolbarActivity {
    private static final String H5_HOST = "http://app.example:8080";

    @BindView(R.id.web_view)
    protected WebView mWebView;
    protected String baseUrl = "about:blank";
    /** The loaded page's title. */
    protected String mWebTitle;
    /** Set by subclasses while the page previews pictures. */
    protected boolean isPreview;
    /** What the right toolbar button does, as the subclass sets it. */
    protected int menuType;

    protected abstract String getQueryPath();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        super.initViews();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        NBSWebLoadInstrument.setWebViewClient(mWebView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                baseUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebTitle = view.getTitle();
                loadFinish();
            }
        });
    }

    /**
     * Loads the page named by getQueryPath() afresh.
     */
    @Override
    protected void refreshData(boolean showDialog, boolean isRefresh) {
        String url = Util.serverUrl(H5_HOST + getQueryPath());
        baseUrl = haveParam() ? url + "?params=" + getParamContent() : url;
        reloadUrl();
    }

    public boolean haveParam() {
        return true;
    }

    /**
     * Base64 of {"token": ...}.
     */
    public String getParamContent() {
        Map<String, Object> m = new HashMap<>();
        m.put("token", Util.getToken());
        return Util.base64Encode(new JSONObject(m).toString());
    }

    /**
     * Subclasses add their script bridges here.
     */
    protected void addJsMethod() {
    }

    /**
     * Called when a page has finished loading; mWebTitle is set by then.
     */
    protected void loadFinish() {
    }

    protected void callJs(String fn) {
        load("javascript:" + fn + "()");
    }

    protected void reloadUrl() {
        load(baseUrl);
    }

    /**
     * Script bridges call in on another thread; the WebView is driven from the UI thread.
     */
    private void load(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @Override
    protected void viewOnClick(View v) {
    }

    @Override
    protected void onDestroy() {
        mWebView.stopLoading();
        NBSWebLoadInstrument.setWebViewClient(mWebView, null);
        mWebView.destroy();
        super.onDestroy();
    }
}
