/*
 * Loads a clue order from the server on each refresh and renders it in showDetail: header, current
 * clue, car and GPS text, three rebuilt lists, then buttons and status chosen by the order's
 * status code. For an in-progress order with time left, showDetail starts the countdown, whose
 * ticks write the remaining time into the status line and whose end triggers a reload. The timer
 * is stopped before each render, on stop and on destroy, and onRestart reloads, so a countdown
 * runs only while this screen is in front.
 */
package com.brateza.trackcar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ClueOrderDetailInsureAdapter;
import com.brateza.trackcar.component.adpter.ClueOrderDetailOtherClueAdapter;
import com.brateza.trackcar.component.adpter.ClueOrderDetailViolationAdapter;
import com.brateza.trackcar.component.param.ClueEditParam;
import com.brateza.trackcar.helper.TrackCountDownTimer;
import com.brateza.trackcar.model.ClueOrderDetail;

import okhttp3.ResponseBody;

import java.util.Date;

/**
 * One clue order ("param_1" clueDesignateId). Status 3 (in progress) counts the time limit down
 * and offers the two feedback forms; 4 (confirming) and 5 (finished) show the sent data; 5 also
 * leads to the reward application.
 */
public class ClueOrderDetailActivity extends ToolbarActivity implements TrackCountDownTimer.CountDownTimerListener {

    @BindView(R.id.tv_car_no)
    TextView tvCarNo;
    @BindView(R.id.tv_reward_money)
    TextView tvRewardMoney;
    @BindView(R.id.tv_order_status)
    TextView tvStatus;
    @BindView(R.id.tv_now_clue)
    TextView tvNowClue;
    @BindView(R.id.tv_car_info)
    TextView tvCarInfo;
    @BindView(R.id.tv_gps_info)
    TextView tvGpsInfo;
    @BindView(R.id.layout_other_clue_list)
    LinearLayout otherClueList;
    @BindView(R.id.layout_insure_list)
    LinearLayout insureList;
    @BindView(R.id.layout_violation_list)
    LinearLayout violationList;
    @BindView(R.id.btn_gps_success)
    Button btnGpsSuccess;
    @BindView(R.id.btn_gps_fail)
    Button btnGpsFail;
    @BindView(R.id.btn_view_data)
    Button btnViewData;
    @BindView(R.id.btn_apply_auth)
    Button btnApplyAuth;

    /**
     * Read from the intent in initViews and sent with every request; also handed to the screens
     * the buttons open.
     */
    private String clueDesignateId;
    /**
     * Last loaded order; null until the first response, and read by the apply button for the
     * reward id, which is visible only after a status-5 load.
     */
    private ClueOrderDetail detail;
    /**
     * Set only while a countdown runs; stopTimer stops it and sets it back to null.
     */
    private TrackCountDownTimer timer;
    /**
     * Adapters live as long as the screen and get new data on each render.
     */
    private final ClueOrderDetailOtherClueAdapter otherClueAdapter = new ClueOrderDetailOtherClueAdapter();
    private final ClueOrderDetailInsureAdapter insureAdapter = new ClueOrderDetailInsureAdapter();
    private final ClueOrderDetailViolationAdapter violationAdapter = new ClueOrderDetailViolationAdapter();

    @Override
    protected int getTopTitle() {
        return R.string.clue_order_detail_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_clue_order_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        clueDesignateId = getIntent().getStringExtra("param_1");
    }

    @Override
    protected void refreshData(boolean showDialog, boolean isRefresh) {
        // The id goes out as ClueEditParam content; showDialog is handed to the subscriber, and
        // the callback saves and renders the parsed order.
        startRequest("userClueChecked/appFindClueOrderDetail.html", new ClueEditParam(clueDesignateId).getContent(),
                new MyBaseSubscriber<ResponseBody>(this, showDialog) {
                    @Override
                    protected void onCallbackNext(String result) {
                        detail = JsonUtil.parseJSONObject(result, ClueOrderDetail.class);
                        showDetail(detail);
                    }
                });
    }

    private void showDetail(ClueOrderDetail d) {
        tvCarNo.setText(Util.formatText(d.getCarNo()));
        tvRewardMoney.setText(getString(R.string.car_reward_money_str, String.valueOf(d.getCarRewardMoney())));
        ClueOrderDetail.NowClueInfoBean now = d.getNowClueInfo();
        // No current clue leaves the line empty; its time is taken as epoch milliseconds by new
        // Date.
        tvNowClue.setText(now == null ? "" : getString(R.string.clue_order_now_clue_str, Util.formatText(now.getAddress()),
                TimeUitl.getYmdMd(new Date(now.getTime()))));
        // A missing car or GPS block is replaced by an empty bean so the getters below run without
        // a null check for each.
        ClueOrderDetail.CarInfoBean car = d.getCarInfo() == null ? new ClueOrderDetail.CarInfoBean() : d.getCarInfo();
        tvCarInfo.setText(getString(R.string.clue_order_car_info_str, Util.formatText(car.getCarBrand()), Util.formatText(car.getCarColor()),
                Util.formatText(d.getCarOwnerName()), Util.formatText(car.getCarEngineNo()), Util.formatText(car.getCarFrameNo())));
        ClueOrderDetail.GpsInfoBean gps = d.getGpsInfo() == null ? new ClueOrderDetail.GpsInfoBean() : d.getGpsInfo();
        boolean hasGps = "1".equals(gps.getGpsFlag());
        String gpsText = getString(R.string.clue_order_gps_info_str, getString(hasGps ? R.string.have_str : R.string.none_str),
                Util.formatText(gps.getLostAddress()), Util.formatText(gps.getRemark()));
        if (hasGps) {
            // The GPS account goes on its own line, only when hasGps.
            gpsText += "\n" + getString(R.string.gps_account_str, Util.formatText(gps.getGpsLoginType()),
                    Util.formatText(gps.getGpsUsername()), Util.formatText(gps.getGpsPassword()));
        }
        tvGpsInfo.setText(gpsText);
        otherClueAdapter.setData(CarDetailAcitvity.nonNull(d.getOtherClueInfo()));
        CarDetailAcitvity.fillList(otherClueList, otherClueAdapter);
        insureAdapter.setData(CarDetailAcitvity.nonNull(d.getCarInsure()));
        CarDetailAcitvity.fillList(insureList, insureAdapter);
        violationAdapter.setData(CarDetailAcitvity.nonNull(d.getCarIllegal()));
        CarDetailAcitvity.fillList(violationList, violationAdapter);

        int status = d.getStatus();
        // Status 3 always shows the fail button and the success button only with GPS; 4 and 5 show
        // the data button; 5 adds the reward application. Any other status hides all four.
        btnGpsSuccess.setVisibility(status == 3 && hasGps ? View.VISIBLE : View.GONE);
        btnGpsFail.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        btnViewData.setVisibility(status == 4 || status == 5 ? View.VISIBLE : View.GONE);
        btnApplyAuth.setVisibility(status == 5 ? View.VISIBLE : View.GONE);
        // Stops the countdown from an earlier render, so a reload doesn't leave the old one
        // running alongside a new one.
        stopTimer();
        switch (status) {
            case 3:
                tvStatus.setText(R.string.clue_order_execute_str);
                // A limit of zero or less starts no timer, leaving the in-progress text.
                if (d.getTimeLimit() > 0) {
                    long left = d.getTimeLimit();
                    timer = TrackCountDownTimer.getTnterface();
                    // Splits the seconds left into day, hour, minute and second: 90061 gives
                    // 90061/86400 = 1, 90061/3600 = 25 % 24 = 1, 90061/60 = 1501 % 60 = 1 and
                    // 90061 % 60 = 1.
                    timer.setTimes(new long[]{left / 86400, left / 3600 % 24, left / 60 % 60, left % 60})
                            .setCountDownTimerListener(this);
                    timer.beginRun();
                }
                break;
            case 4:
                tvStatus.setText(R.string.clue_order_confirming_str);
                break;
            case 5:
                tvStatus.setText(R.string.clue_order_finish_str);
                break;
            case 6:
                tvStatus.setText(R.string.clue_order_expired_str);
                break;
            default:
                // Unknown statuses clear the line rather than keep text from an earlier render.
                tvStatus.setText(null);
                break;
        }
    }

    @Override
    public void countDownTimerListener(long day, long hour, long min, long second) {
        if (day < 0 || day + hour + min + second == 0) {
            // Time is up: the server now reports the order as expired.
            stopTimer();
            refreshData(false, true);
        } else {
            // Each tick writes the four parts into the status line, replacing the in-progress text
            // set by showDetail.
            tvStatus.setText(getString(R.string.clue_order_time_left_str, day, hour, min, second));
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stopRun();
            timer = null;
        }
    }

    @OnClick({R.id.btn_gps_success, R.id.btn_gps_fail, R.id.btn_view_data, R.id.btn_apply_auth})
    @Override
    protected void viewOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_gps_success:
            case R.id.btn_gps_fail:
                intent = new Intent(this, ClueEditActivity.class);
                intent.putExtra("param_1", clueDesignateId);
                // Both feedback buttons open the same form, told apart by 1 for GPS success and 2
                // for failure.
                intent.putExtra("param_2", v.getId() == R.id.btn_gps_success ? 1 : 2);
                break;
            case R.id.btn_view_data:
                intent = new Intent(this, ClueOrderDetailDataActivity.class);
                // The data screen takes the id under "param_2", not "param_1".
                intent.putExtra("param_2", clueDesignateId);
                break;
            case R.id.btn_apply_auth:
                intent = new Intent(this, AuthRequestActivity.class);
                // Passes the reward id of the loaded order together with the clue order id.
                intent.putExtra("param_1", detail.getRewardId());
                intent.putExtra("param_2", clueDesignateId);
                break;
            default:
                // Any other view is ignored and nothing starts.
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A feedback sent from ClueEditActivity changes the status; the timer restarts too.
        refreshData(false, true);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the base class unbinds the views.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The timer is one shared instance: a detail behind another must let go of it.
        // onRestart reloads the order and starts it again.
        stopTimer();
        super.onStop();
    }
}
