/*
 * Shows one of several H5 pages in the BaseWebActivity web screen, chosen by an integer type taken
 * from the launching intent's "param_2" extra. initViews stores that type before calling
 * super.initViews, so anything the parent does during setup sees the intent's value rather than
 * the default of 1. getQueryPath and getTopTitle both switch on the type to pick the relative page
 * path and the toolbar title string. Any value without its own case falls back to the registration
 * protocol page and title.
 */
package com.brateza.trackcar.activity;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;

@NBSInstrumented
public class PhotoExampleActivity extends BaseWebActivity implements TraceFieldInterface {

    private int type = 1; // 1. 用户协议  2. 线索承诺书

    @Override
    protected String getQueryPath() {
        String path;
        // Types 3 to 6 add pages beyond the two in the field comment. Types 0, 7 or any other
        // unmapped value reach default and get the same page as type 1.
        switch (type) {
            case 1:
                path = "/h5/regProtocol.html";
                break;
            case 2:
                path = "/h5/commitment.html";
                break;
            case 3:
                path = "/h5/accredit/process/apply/sample.html";
                break;
            case 4:
                path = "/h5/rank.html";
                break;
            case 5:
                path = "/h5/pushReward.html";
                break;
            case 6:
                path = "/h5/activity.html";
                break;
            default:
                path = "/h5/regProtocol.html";
                break;
        }
        return path;
    }

    @Override
    protected int getTopTitle() {
        // Starts from the protocol title, so type 1 and every unmapped type share it without a
        // case. For example, type 3 replaces it with photo_example_str.
        int titleRid = R.string.user_protocol_str;
        switch (type) {
            case 2:
                titleRid = R.string.clue_promise_str;
                break;
            case 3:
                titleRid = R.string.photo_example_str;
                break;
            case 4:
                titleRid = R.string.ranking_str;
                break;
            case 5:
                titleRid = R.string.me_reward_str;
                break;
            case 6:
                titleRid = R.string.news_activity_str;
                break;
        }
        return titleRid;
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            // A missing extra yields 1. The null check avoids reading extras when there is no
            // intent.
            type = getIntent().getIntExtra("param_2", 1);
        }
        super.initViews();
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports to the tracing agent first, then runs the normal activity
        // behaviour.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
