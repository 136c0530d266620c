/*
 * Shows one news article in a WebView, taking the News passed as extra param_1 and loading its
 * URL. initViews sets up the WebView and its clients only when a URL is present, and otherwise
 * shows the no-network layout; initDatas then loads the URL and locks the screen to portrait. The
 * chrome client hands fullscreen video to showCustomView and hideCustomView, which share
 * customView, fullscreenContainer and customViewCallback and change orientation and the status bar
 * together. The back key and the pause, resume and destroy steps keep the WebView in step with the
 * activity's life.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.model.News;

@NBSInstrumented
public class NewsDetailActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.layout_no_network)
    LinearLayout mlLayoutRequestError;

    /**
     * Set once from the intent in initViews and reused by reloadUrl; links followed inside the
     * page do not change it.
     */
    private String url = null;

    @Override
    protected int getTopTitle() {
        return R.string.news_detail_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra and a News with an empty URL both end in the error layout, and the
        // WebView is left unconfigured.
        News news = (News) getIntent().getSerializableExtra("param_1");
        if (news != null){
            url = news.getUrl();
        }
        if (TextUtils.isEmpty(url)){
            mlLayoutRequestError.setVisibility(View.VISIBLE);
        } else {
            WebSettings settings = mWebView.getSettings();
            // Pages get JavaScript, DOM storage and a wide viewport scaled to fit the screen;
            // LOAD_NO_CACHE makes every load go to the network instead of the cache.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(true);
            settings.setLoadWithOverviewMode(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21 on, an https page may not load http subresources; older releases
                // keep their own default.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // The client is set through NBSWebLoadInstrument, and onDestroy clears it through the
            // same call.
            NBSWebLoadInstrument.setWebViewClient(mWebView, new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads in this same WebView, and true reports the link as handled,
                    // so no other app opens it. The url here is the parameter, not the field, so
                    // reloadUrl still returns to the article.
                    mWebView.loadUrl(url);
                    return true;//返回true
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load; no SSL error lets the page go on.
                    handler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.d("---onReceivedError errorCode:"+ errorCode);
                    // Only these four network failures replace the page with about:blank; other
                    // error codes leave the page as it is.
                    if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode== ERROR_UNSUPPORTED_SCHEME){
                        view.loadUrl("about:blank");
                    }
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    int statusCode = errorResponse.getStatusCode();
                    Logger.d("onReceivedHttpError code = " + statusCode);
                    // Only 404 and 500 for the page itself replace it with a blank one. Other status
                    // codes, and failed images or scripts of the page, are left as loaded.
                    if ((404 == statusCode || 500 == statusCode) && request.isForMainFrame()) {
                        view.loadUrl("about:blank");
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public View getVideoLoadingProgressView() {
                    // Returns an empty full-size frame as the view shown while a video loads.
                    Logger.d("getVideoLoadingProgressView-----");
                    FrameLayout frameLayout = new FrameLayout(NewsDetailActivity.this);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    Logger.d("onShowCustomView-----");
                    // Fullscreen video from the page enters here; the matching exit arrives
                    // through onHideCustomView.
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Portrait is the normal state; only showCustomView switches to landscape, and
        // hideCustomView switches back.
        reloadUrl();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void viewOnClick(View v) {

    }

    public void reloadUrl(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the field url, so after navigation inside the page this goes back to the
                // original article.
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean canBack() {
        return true;
    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The container and the video view share these params, so both fill the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The container goes straight onto the decor view, so it lies over the toolbar and the
        // WebView alike.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();

        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // A non-null customView is what marks fullscreen as active for hideCustomView and onKeyUp.
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Fills the screen behind the video and takes every touch that reaches it, so views beneath
     * it, the WebView included, get no taps while video is fullscreen.
     */
    public static class FullscreenHolder extends FrameLayout {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(R.color.block_222));
        }
    }
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Undoes showCustomView step by step: the status bar comes back, the container leaves the
        // decor view and the state is cleared. Only then is the WebView told, through the saved
        // callback, that the custom view is gone.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so only that bit changes: visible clears it and shows the
        // status bar, hidden sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves fullscreen video, then steps back in web history, and only
                // when there is no history blanks the page and closes the activity; in all three
                // cases ret is true, so the key counts as handled.
                if (customView != null) {
                    hideCustomView();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mWebView.loadUrl("about:blank");
                        finish();
                    }
                }
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
        // process, not only this one.
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The page is blanked and stopped, both clients are detached,
        // and then the WebView is destroyed; the field is nulled, so nothing may use mWebView
        // afterwards.
        this.mWebView.loadUrl("about:blank");
        this.mWebView.stopLoading();
        this.mWebView.setWebChromeClient(null);
        NBSWebLoadInstrument.setWebViewClient(mWebView, null);
        this.mWebView.destroy();
        this.mWebView = null;
    }

    private boolean islandport;

    /**
     监控需要插入的方法
     **/
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each of these four overrides reports the event to NBSEventTraceEngine or
        // NBSApplicationStateMonitor before the normal handling runs.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }
    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
