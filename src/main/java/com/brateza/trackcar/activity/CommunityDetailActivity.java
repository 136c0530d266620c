/*
 * Shows the details of one community post and lets a logged-in user spend points to get the
 * poster's phone number. The post passed in the intent supplies the id for refreshData; an empty
 * reply shows the not-found layout, otherwise the parsed post replaces the field and setInitView
 * fills the time, text, avatar and up to three tags. The call button runs requestDelPoint with
 * false: a reply with a phone opens the dialer, a reply without one shows a confirm dialog whose
 * submit repeats the request with true, and failure status 1039 offers a way to earn points. The
 * dialog field links the confirm dialog to the reply that closes it.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.CommunityListParam;
import com.brateza.trackcar.customview.CircleImageView;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.Community;

import java.util.Date;
import java.util.List;

/**
 * 消息详情
 *
 */
@NBSInstrumented
public class CommunityDetailActivity extends ToolbarActivity implements TraceFieldInterface {


    @BindView(R.id.community_detail_exist)
    LinearLayout existLayout;
    @BindView(R.id.community_detail_not_exist)
    LinearLayout notExistLayout;
    @BindView(R.id.tv_community_add_time)
    TextView tvAddTime;
    @BindView(R.id.tv_community_explain)
    TextView tvExplain;
    @BindView(R.id.community_user_avater)
    CircleImageView ivAvater;
    @BindView(R.id.call_phone_btn)
    Button callBtn;
    @BindView(R.id.community_tag_one)
    TextView tvTagOne;
    @BindView(R.id.community_tag_two)
    TextView tvTagTwo;
    @BindView(R.id.community_tag_three)
    TextView tvTagThree;

    /**
     * Starts as the post from the intent and is replaced by the server's copy, whose
     * user-community id the call request uses.
     */
    private Community community;
    /**
     * The last confirm dialog shown, kept so the next successful call reply can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected int getTopTitle() {
        return R.string.community_detail_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // refreshData reads this post's id, so the extra is required.
        community = (Community) getIntent().getSerializableExtra("param_1");
    }


    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void refreshData(boolean showLoading, boolean isRereshing) {
        CommunityListParam param = new CommunityListParam(community.getId());
        startRequest("userCommunity/getUserCommunity.html", param.getContent(), new MyBaseSubscriber<ResponseBody>(this, showLoading) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result --- " + result);
                // An empty reply means the post is gone; only the not-found layout is made
                // visible.
                if (TextUtils.isEmpty(result)) {
                    notExistLayout.setVisibility(View.VISIBLE);
                } else {
                    // Replacing the field means later calls use the server's ids rather than the
                    // ones passed in.
                    community = JsonUtil.parseJSONObject(result, Community.class);
                    setInitView();
                }

            }


            @Override
            protected void onCallbackFailed() {
                super.onCallbackFailed();
            }
        });
    }

    private void setInitView() {
        // addTime holds milliseconds since the epoch as text, which the Date constructor takes
        // directly; non-numeric text throws NumberFormatException.
        long sec = Long.parseLong(community.getAddTime());
        String showTime = TimeUitl.getYmdMd(new Date(sec));
        tvAddTime.setText(showTime);
        tvExplain.setText(community.getExplain());
        // No photo name falls back to the bundled default avatar; otherwise Glide loads the URL
        // and caches both the source and the resized image on disk.
        if (TextUtils.isEmpty(community.getPhotoName())) {
            ivAvater.setImageResource(R.drawable.default_avater);
        } else {
            Glide.with(BaseApplication.getAppContext()).load(community.getPhotoName()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvater);
        }

        List<String> dataList = community.getTag();
        // Each tag slot is either filled or hidden, for up to three tags. With more than three, the
        // first three are shown.
        switch (dataList.size()) {
            case 0:
                tvTagOne.setVisibility(View.GONE);
                tvTagTwo.setVisibility(View.GONE);
                tvTagThree.setVisibility(View.GONE);
                break;
            case 1:
                tvTagOne.setText(dataList.get(0));
                tvTagTwo.setVisibility(View.GONE);
                tvTagThree.setVisibility(View.GONE);
                break;
            case 2:
                tvTagOne.setText(dataList.get(0));
                tvTagTwo.setText(dataList.get(1));
                tvTagThree.setVisibility(View.GONE);
                break;
            case 3:
            default:
                tvTagOne.setText(dataList.get(0));
                tvTagTwo.setText(dataList.get(1));
                tvTagThree.setText(dataList.get(2));
                break;
        }
        // The content and call button are revealed only after every field has been filled.
        existLayout.setVisibility(View.VISIBLE);
        callBtn.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.call_phone_btn})
    @Override
    protected void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.call_phone_btn:
                // The first tap sends false; only the confirm dialog's submit sends true.
                requestDelPoint(false);
                break;
        }
    }

    /**
     * Sends a call request for this post, or opens login when no user is logged in. isClick is
     * false for the first tap and true after confirming; the reply decides between dialing and
     * asking for confirmation.
     */
    public void requestDelPoint(final boolean isClick) {
        if (!Util.isLogin()) {
            forwardAcitivty(LoginAcitvity.class);
        } else {
            // Keyed by the user-community id from the refreshed post, with isClick saying whether
            // the user has confirmed.
            CommunityListParam param = new CommunityListParam(community.getUserCommunityId(), isClick);
            startRequest("userCommunity/call.html", param.getContent(), new MyBaseSubscriber<ResponseBody>(this) {

                @Override
                protected void onCallbackNext(String result) {
                    Community mCommunity = JsonUtil.parseJSONObject(result, Community.class);
                    // Any open confirm dialog is closed first. When the reply has a phone, the
                    // number goes to the dialer, which opens prefilled without placing the call.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    if (!TextUtils.isEmpty(mCommunity.getPhone())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCommunity.getPhone()));
                        startActivity(intent);
                    }else {
                        // No phone yet: ask for confirmation, whose submit calls this method again
                        // with true.
                        showCallAlertDialog(mCommunity);
                    }
                }

                @Override
                protected void onCallbackFailed(BaseResult baseResult) {
                    // 1039: not enough points to make the call
                    if (baseResult.getRespStatus() == 1039) {
                        showGetPoints();
                    } else {
                        // Any other failure status gets the base handler.
                        super.onCallbackFailed(baseResult);
                    }
                }
            });
        }
    }

    /**
     * Offers to earn points; the positive button opens MainActivity with param_1 set to scan, and
     * cancel just closes the dialog.
     */
    private void showGetPoints() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(R.string.prompt_str);
        mDialog.setMessage(getString(R.string.current_point_short_str));
        mDialog.setNegativeButton(R.string.cancel_str, null);
        mDialog.setPositiveButton(R.string.get_point_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before leaving, so it is not left showing on this screen.
                dialog.cancel();
                Intent intent = new Intent(CommunityDetailActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);
            }
        });
        mDialog.create().show();
    }



    private void showCallAlertDialog(Community mCommunity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap cannot close it; only its two buttons can.
        builder.setCancelable(false);
        View v = getLayoutInflater().inflate(R.layout.dialog_community, null);
        TextView tvContent = v.findViewById(R.id.tv_content);

        // The score is negated for display, so a score of -10 shows as 10; a score that is not an
        // integer throws NumberFormatException.
        tvContent.setText(getString(R.string.community_call_str, String.valueOf(0 - Integer.valueOf(mCommunity.getScore()))));
        builder.setView(v);
        // Stored in the field so requestDelPoint's success handler can dismiss it.
        dialog = builder.create();
        dialog.show();
        v.findViewById(R.id.contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        v.findViewById(R.id.contact_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NBSEventTraceEngine.onClickEventEnter(v, this);
               // The dialog stays open here; it is closed by the success reply of this repeated
               // request.
               requestDelPoint(true);
               NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public boolean canBack() {
        return true;
    }


    /** NBS add method **/
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reports the lifecycle event to the tracing agent, then lets the base class run.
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
