/*
 * Shows the score pages in BaseWebActivity's web view under the me_score_str title, starting from
 * the path that getQueryPath returns. Calls go both ways between the app and the page: the
 * toolbar's right button calls the page's save function, and the page can call pushToScan through
 * the object registered as AndroidCall. A back press on a sub page first climbs to its parent
 * page, and only a top score page leaves the activity.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;

@NBSInstrumented
public class MyScoreActivity extends BaseWebActivity implements TraceFieldInterface {
    @Override
    protected int getTopTitle() {
        return R.string.me_score_str;
    }

    @Override
    protected String getQueryPath() {
        return "/h5/scoreV1.6b.html";
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        addJsMethod();
    }

    @Override
    protected void loadFinish() {
        if (menuType == 3){
            toolbarRightBtn.setText(getString(R.string.finish_str));
        } else {
            toolbarRightBtn.setText(null);
        }
    }

    @OnClick({R.id.btn_toolbar_right})
    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()){
            case R.id.btn_toolbar_right:
                // The button saves nothing itself; it asks the loaded page to run its save
                // handler.
                callJs("save");
                break;
        }
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void addJsMethod() {
        super.addJsMethod();
        // Pages reach the bridge as window.AndroidCall, for example AndroidCall.pushToScan().
        mWebView.addJavascriptInterface(new JsBridge(),"AndroidCall");
    }

    @Override
    public boolean isBackFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // On either top score page the normal back handling runs. On any other page, the last path
        // segment is dropped, .html is appended and the query is kept. For example,
        // a/score/detail.html?id=5 splits into a/score/detail.html and id=5, is cut to a/score,
        // and reloads as a/score.html?id=5.
        if (baseUrl.contains("score.html") || baseUrl.contains("scoreV1.6b.html")){
            super.onBackPressed();
        } else {
            String [] splits = baseUrl.split("\\?");
            String http = splits[0];
            String params = splits[1];
            String subUrl = http.substring(0,http.lastIndexOf("/"));
            subUrl = subUrl + ".html";
            baseUrl = subUrl + "?" + params;
            reloadUrl();
        }
    }

    final class JsBridge {
        @JavascriptInterface
        public void pushToScan(){
            // Opens MainActivity with param_1 set to scan and closes this screen, so back does not
            // return to the score page.
            Logger.d("--to scan--");
            Intent mIntent = new Intent(MyScoreActivity.this, MainActivity.class);
            mIntent.putExtra("param_1", "scan");
            startActivity(mIntent);
            finish();
        }
    }

    /**
     监控需要插入的方法
     **/
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
