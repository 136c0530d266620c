/*
 * Shows one authorization item's web page, whose path is the uri of the AuthDetail passed in, and
 * bridges the page's photo preview, image saving, title changes and return to the list. JavaScript
 * calls on the AndroidCall bridge switch the screen into preview mode and set menuType and the
 * right toolbar button text through mHandler, since bridge calls arrive off the UI thread; that
 * button then asks the page to save or delete. Back first leaves preview mode, and otherwise
 * climbs to the parent page. Reaching the list page sends its URL back to AuthActivity with
 * RESULT_OK, with the id key renamed to readId in the parameters.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.OnClick;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.helper.JPustSetting;
import com.brateza.trackcar.model.AuthDetail;
import com.brateza.trackcar.model.ImagePreview;
import com.brateza.trackcar.model.ImageUrl;

@NBSInstrumented
public class AuthDetailActivity extends BaseWebActivity {
    /**
     * Message codes that mHandler turns into Save or Delete button text.
     */
    private final static int SAVE_CODE = 200, DEL_CODE = 201;
    private int pid;
    /**
     * Image count from the last preview call, used for the n/total title.
     */
    private int total;
    private String queryPath = "";

    @Override
    protected int getTopTitle() {
        return R.string.auth_detail_str;
    }

    @Override
    protected String getQueryPath() {
        return queryPath;
    }

    @Override
    protected void initDatas() {
        AuthDetail authDetail = (AuthDetail) getIntent().getSerializableExtra("param_1");
        if (null == authDetail) {
            finish();
        } else {
            // queryPath is assigned before super.initDatas because getQueryPath returns this
            // field.
            queryPath = authDetail.getUri();
            super.initDatas();
            addJsMethod();
            JPustSetting.getUserBadge(this, 0 + "");
        }
    }

    @OnClick({R.id.btn_toolbar_right})
    @Override
    protected void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_right:
                // menuType 1 asks the page to save the current picture; menuType 2 asks it to
                // delete and then goes back, which, with isPreview set, closes the preview and
                // clears the button.
                if (menuType == 1) {
                    callJs("picSave");
                } else if (menuType == 2) {
                    callJs("picDel");
                    onBackPressed();
                }
                break;
        }

    }


    @Override
    protected void loadFinish() {
        super.loadFinish();
        Logger.d("---loadFinish:" + mWebTitle);
        if (!isPreview) {
            refreshTitle(mWebTitle);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void addJsMethod() {
        super.addJsMethod();
        mWebView.addJavascriptInterface(new JSNativeMethod(), "AndroidCall");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_CODE:
                    toolbarRightBtn.setText(getString(R.string.save_str));
                    break;
                case DEL_CODE:
                    toolbarRightBtn.setText(getString(R.string.delete_str));
                    break;
            }

        }
    };

    /**
     * Enters preview mode for any action; an action other than save or delete leaves message.what
     * at 0, which the handler ignores, so the button keeps its text.
     */
    public void pictureEditWithData(ImagePreview imagePreview) {
        isPreview = true;
        Message message = new Message();
        if ("save".equals(imagePreview.getAction())) {
            menuType = 1;
            total = imagePreview.getTotal();
            message.what = SAVE_CODE;
        } else if ("delete".equals(imagePreview.getAction())) {
            menuType = 2;
            total = imagePreview.getTotal();
            message.what = DEL_CODE;
        }
        mHandler.sendMessage(message);
    }

    public void saveImageToGallery(ImageUrl imageUrl) {
        Util.saveImageToGallery(this, imageUrl.getUrl());
        ToastUtil.showShort(getString(R.string.image_save_success_str));
    }

    /**
     * Builds the list page URL from a fixed host prefix and the page-supplied path, passes it
     * through Util.serverUrl, rewrites the params part with the id key renamed, and returns it to
     * the caller instead of loading it here.
     */
    public void toHomeAuth(String url) {
        Logger.d("to url:http://app.example:8080" + url);
        baseUrl = Util.serverUrl("http://app.example:8080" + url);
        String[] split = baseUrl.split("\\?");
        baseUrl = split[0] + "?" + tokenForDeletePermissionIdWithOldToken(split[1].substring("params=".length()));
        final Intent intent = new Intent();
        intent.putExtra("param_1", baseUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 刷新标题
     */
    public void refreshTitle(final String title) {
        toolbarTitle.setText(title);
    }

    public class JSNativeMethod {

        @JavascriptInterface
        public void photosView(String json) {
            Logger.d("--photosView:" + json);
            ImagePreview imagePreview = JsonUtil.parseJSONObject(json, ImagePreview.class);
            pictureEditWithData(imagePreview);
        }

        @JavascriptInterface
        public void photosPreView(String json) {
            Logger.d("--photosPreView:" + json);
            ImagePreview imagePreview = JsonUtil.parseJSONObject(json, ImagePreview.class);
            pictureEditWithData(imagePreview);
        }

        @JavascriptInterface
        public void obtainImageUrl(String json) {
            Logger.d("--obtainImageUrl:" + json);
            ImageUrl imageUrl = JsonUtil.parseJSONObject(json, ImageUrl.class);
            saveImageToGallery(imageUrl);
        }

        @JavascriptInterface
        public void changeTitle(String json) {
            Logger.d("--changeTitle:" + json);
            final ImagePreview imagePreview = JsonUtil.parseJSONObject(json, ImagePreview.class);
            final String pid = imagePreview.getPid();
            // Example: pid "3" with total 5 gives the title 3/5; an empty pid restores the page
            // title and clears the right button, ending the preview labels.
            final String title = TextUtils.isEmpty(pid) ? mWebTitle : (pid + "/" + total);
            // Toolbar views may only be changed on the UI thread, and this bridge method runs on a
            // WebView background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTitle(title);
                    if (TextUtils.isEmpty(pid)) {
                        toolbarRightBtn.setText(null);
                    }
                }
            });
        }


        @JavascriptInterface
        public void GoToList(String json) {
            Logger.d("--GoToList:" + json);
            AuthDetail authDetail = JsonUtil.parseJSONObject(json, AuthDetail.class);
            toHomeAuth(authDetail.getUri());
        }

    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public boolean haveParam() {
        return false;
    }

    /**
     * Decodes the Base64 params, renames every "id" key to "readId" and re-encodes with a params=
     * prefix; for example {"id":7} becomes {"readId":7}. Text without an id key is re-encoded
     * unchanged.
     */
    protected String tokenForDeletePermissionIdWithOldToken(String oldToken) {
        String targetString = Util.base64Decode(oldToken.getBytes());
        String newToken = (targetString.indexOf("\"id\"") != -1) ? targetString.replace("\"id\"", "\"readId\"") : targetString;
        return "params=" + Util.base64Encode(newToken);
    }

    @Override
    protected boolean isBackFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // In preview, back only tells the page to close its viewer and resets the menu state; the
        // screen stays open.
        if (isPreview) {
            isPreview = false;
            callJs("close");
            menuType = 0;
            toolbarRightBtn.setText(null);
        } else {
            if ("about:blank".equals(baseUrl)) {
                finish();
            } else {
                // The parent URL is found by cutting the last path segment and keeping the query:
                // .../accredit/item.html?params=P becomes .../accredit.html?params=P.
                String[] split = baseUrl.split("\\?");
                String path = split[0];
                String uriAuth = path.substring(0, path.lastIndexOf("/")) + ".html";
                baseUrl = uriAuth + "?" + split[1];//生成父url
                // Reaching the list page ends this screen: the rebuilt URL goes back to
                // AuthActivity, which reloads it in onActivityResult. Any other parent page is
                // reloaded here.
                if (baseUrl.contains("accredit.html")) {
                    final Intent intent = new Intent();
                    baseUrl = uriAuth + "?" + tokenForDeletePermissionIdWithOldToken(split[1].substring("params=".length()));//生成父url
                    intent.putExtra("param_1", baseUrl);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    reloadUrl();
                }
            }
        }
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
