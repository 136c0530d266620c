/*
 * Hosts the authorization list web page and opens a detail screen for an item the page selects.
 * The page path is fixed, and its request parameter is a Base64 JSON of the user token plus, when
 * the activity was started from a push payload, a status and id. Page JavaScript calls
 * pushToDetail on the AndroidCall bridge, which starts AuthDetailActivity for a result; a
 * RESULT_OK reply carries a new page URL that is then reloaded. The isActivityResult flag lets
 * onResume skip one refresh after such a round trip or a push-driven launch.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.helper.OnTabReselectListener;
import com.brateza.trackcar.message.SystemMessage;
import com.brateza.trackcar.model.AuthDetail;
import com.brateza.trackcar.model.JPushExtraInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class AuthActivity extends BaseWebActivity implements OnTabReselectListener {
    /**
     * Push payload passed under param_2; null when the screen is opened normally, which leaves
     * status and id out of the parameters.
     */
    private JPushExtraInfo entity;
    /**
     * Set when a reload is already arranged; the next onResume consumes it instead of refreshing.
     */
    private boolean isActivityResult=false;
    public static final int AUTH_DETAIL_CODE = 0xC8;

    @Override
    protected int getTopTitle() {
        return R.string.my_auth_str;
    }

    @Override
    protected String getQueryPath() {
        return "/h5/accredit.html";
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initViews() {
        entity = (JPushExtraInfo) getIntent().getSerializableExtra("param_2");
        Logger.d("JPushExtraInfo ---- " + entity);
        super.initViews();
    }

    @Override
    protected void initDatas() {
        registerMessageReceiver(SystemMessage.BADGE_CHANGE);
        super.initDatas();
        addJsMethod();
    }

    /**
     * Example: a push entity of type 2 gives {token, status 4, id from the entity}, turned into
     * JSON and then Base64. With an entity present it also sets isActivityResult, so the next
     * onResume skips its refresh; without one, status and id are absent and log as null.
     */
    @Override
    public String getParamContent() {
        Map<String, Object> m = new HashMap<>();
        m.put("token", Util.getToken());
        if (null != entity) {
            m.put("status", getAuthType(entity.getType()));
            m.put("id", entity.getId());
            isActivityResult = true;
        }
        JSONObject jsonObject = new JSONObject(m);
        Logger.d("--post status:" + m.get("status") + ", id:" + m.get("id"));
        return Util.base64Encode(jsonObject.toString());
    }

    /**
     * Maps push types 1 to 5 onto statuses 3 to 7 (type n gives n + 2); any other type, including
     * 0, falls back to status 1.
     */
    public int getAuthType(int type) {
        switch (type) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default:
                return 1;
        }
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so after a detail screen returns, the page has
        // already been reloaded and refreshing here would load it again; the flag is cleared so
        // later resumes refresh normally.
        if (!isActivityResult) {
            refreshData(true, true);
        } else {
            isActivityResult = false;
        }
    }

    @Override
    protected void viewOnClick(View view) {
        //none
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful reply from the detail screen is used; its param_1 extra is the parent
        // page URL rebuilt by AuthDetailActivity, and it replaces baseUrl before the reload.
        if (requestCode == AUTH_DETAIL_CODE && resultCode == RESULT_OK) {
            baseUrl = intent.getStringExtra("param_1");
            reloadUrl();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void addJsMethod() {
        super.addJsMethod();
        mWebView.addJavascriptInterface(new AuthJsBridge(), "AndroidCall");
    }

    @Override
    public void onTabReselect() {
        Logger.d("--auth activity ontab");
        refreshData(true, true);
    }

    public void toAuthDetail(AuthDetail authDetail) {
        // Set before leaving so that the onResume on the way back does not refresh over the
        // reloaded URL.
        isActivityResult = true;
        final Intent intent = new Intent(this, AuthDetailActivity.class);
        intent.putExtra("param_1", authDetail);
        startActivityForResult(intent, AUTH_DETAIL_CODE);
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    final class AuthJsBridge {
        @JavascriptInterface
        public void pushToDetail(String json) {
            Logger.d("--detail:" + json);
            AuthDetail authDetail = JsonUtil.parseJSONObject(json, AuthDetail.class);
            toAuthDetail(authDetail);
        }
    }

}
