/*
 * Splash screen that decides where to go on launch. When the stored PREF_FIRST flag reads false,
 * it sets the flag, sets the advert-cached flag to false and opens GuideActivity after 500 ms.
 * Otherwise a push payload together with a login sends the user straight to the matching screen.
 * Without those, a cached advert is shown with a countdown and MainActivity opens after 3 s, or
 * after 500 ms when no advert is cached. Delayed navigation goes through mHandler, and isLoadUrl
 * cancels it once the user has left by tapping skip or the advert.
 */
package com.brateza.trackcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.BaseActivity;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.JPushExtraInfo;

@NBSInstrumented
public class WelcomeActivity extends BaseActivity implements TraceFieldInterface {

    /**
     * Message codes for mHandler; handleMessage only needs them to differ from each other.
     */
    private static final int ONE_SEC = 1002;
    private static final int TWO_SEC = 1003;
    private static final int THREE_SEC = 1004;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private boolean isFirstIn = false;
    /**
     * Set when the user leaves through skip or the advert, so any later countdown or GO_HOME
     * message does nothing.
     */
    private boolean isLoadUrl = false;
    // 延迟3秒
    private static final int TIMES = 3000;
    /**
     * Short delay in milliseconds, used when no advert countdown runs.
     */
    private static final int TIME = 500;
    private JPushExtraInfo jPushExtraInfo;
    /**
     * Read from the intent's param_1 with 0 as the default; it is forwarded to MainActivity only
     * for push tags other than "0" to "4".
     */
    private int databasesId;
    private TextView tvTime;
    private ImageView advertisingImg;
    private ImageView firstImg;


    @Override
    protected int getTopTitle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        tvTime = findViewById(R.id.tv_time);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip tap opens MainActivity at once, and the flag stops the pending GO_HOME
                // from opening it a second time.
                isLoadUrl = true;
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
        firstImg = findViewById(R.id.first_img);
        advertisingImg = findViewById(R.id.advertising_img);
        advertisingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored advert URL the tap is ignored and the countdown carries on.
                if (!TextUtils.isEmpty(Prefers.getString(Prefers.ADVERTISING_URL))) {
                    isLoadUrl = true;
                    startActivity(new Intent(WelcomeActivity.this, AdvertisingWebViewActivity.class));
                    finish();
                }
            }
        });
        databasesId = getIntent().getIntExtra("param_1", 0);
        // 推送返回过来的值
        jPushExtraInfo = (JPushExtraInfo) getIntent().getSerializableExtra("param_2");
    }

    @Override
    protected void initDatas() {
        // isFirstIn holds the stored PREF_FIRST value; true means an earlier launch has already
        // written the flag.
        isFirstIn = Prefers.getBoolean(Prefers.PREF_FIRST);
        if (isFirstIn) {
            // Push routing needs both a payload and a logged-in user; in every tag branch the
            // splash finishes right after starting its target.
            if (jPushExtraInfo != null && Util.isLogin()) {
                if ("0".equals(jPushExtraInfo.getTag())) {//0 认证
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("param_1", "auth");
                    intent.putExtra("param_2", jPushExtraInfo);
                    startActivity(intent);
                } else if ("1".equals(jPushExtraInfo.getTag())) {//1 可疑线索点
                    forwardAcitivty(SuspiciousListActivity.class, jPushExtraInfo);
                } else if ("2".equals(jPushExtraInfo.getTag())) {//2 历史轨迹点
                    forwardAcitivty(HistoryActivity.class, jPushExtraInfo);
                } else if ("3".equals(jPushExtraInfo.getTag())) {//3 托运单
                    forwardAcitivty(ConsignRewardActivity.class, jPushExtraInfo);
                } else if ("4".equals(jPushExtraInfo.getTag())) {//4 线索订单
                    forwardAcitivty(ClueOrdersActivity.class, jPushExtraInfo);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("param_1", databasesId);
                    intent.putExtra("param_2", jPushExtraInfo);
                    startActivity(intent);
                }
                finish();
            } else {
                if (Prefers.getBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS)) {
                    firstImg.setVisibility(View.GONE);
                    Glide.with(this).load(Prefers.getString(Prefers.ADVERTISING_PHOTONAME)).diskCacheStrategy(DiskCacheStrategy.ALL).into(advertisingImg);
                    advertisingImg.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.VISIBLE);
                    // Countdown: at 1 s the label reads 2, at 2 s it reads 1, and at 3 s (TIMES)
                    // GO_HOME fires; each message is skipped if the user has already left.
                    mHandler.sendEmptyMessageDelayed(ONE_SEC, 1000);
                    mHandler.sendEmptyMessageDelayed(TWO_SEC, 2000);
                    mHandler.sendEmptyMessageDelayed(GO_HOME, TIMES);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
                }
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
            // Written after GO_GUIDE is queued, so the next launch takes the other branch, and
            // that launch starts with the advert flag false.
            Prefers.putBoolean(Prefers.PREF_FIRST, true);
            Prefers.putBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS, false);
        }
    }

    @Override
    protected void viewOnClick(View v) {
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    if (!isLoadUrl) {
                        goHome();
                    }
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case ONE_SEC:
                    if (!isLoadUrl) {
                        tvTime.setText("2" + "  " + "跳过");
                    }
                    break;
                case TWO_SEC:
                    if (!isLoadUrl) {
                        tvTime.setText("1" + "  " + "跳过");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both navigation helpers finish the splash after starting their target, so back does not
     * return to it.
     */
    private void goHome() {
        forwardAcitivty(MainActivity.class);
        finish();
    }

    private void goGuide() {
        forwardAcitivty(GuideActivity.class);
        finish();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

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

    @Override
    protected void onDestroy() {
        // A splash left early (back) drops its pending countdown and navigation messages.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
