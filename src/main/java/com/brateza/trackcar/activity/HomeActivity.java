/*
 * Shows the home screen: a news ListView whose header holds clue and reward totals, shortcut tiles
 * and a community ViewPager, plus a search box for looking a car up by plate. refreshData posts a
 * single home request and splits its HomeInfo into the news list mData and a repeated community
 * list in headerViewHolder, then hands both to their adapters and moves the pager to
 * currentPosition. A search runs requestDelPoint, then toDetailActivity, then optionally
 * showDeductPoints and requestDetail; status 1039 leads to showGetPoints. The callbacks rely on
 * headerViewHolder and mMyClueDotView, which initViews creates.
 */
package com.brateza.trackcar.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.ResponseBody;

import com.analytics.event.EventTracker;
import com.badge.view.BadgeDot;
import com.badge.view.BadgeFactory;
import com.orhanobut.logger.Logger;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.HomePagerAdapter;
import com.brateza.trackcar.component.adpter.NewsListAdapter;
import com.brateza.trackcar.component.param.BaseParam;
import com.brateza.trackcar.component.param.CarDetailParam;
import com.brateza.trackcar.helper.AutoCaseTransformationMethod;
import com.brateza.trackcar.message.SystemMessage;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.Community;
import com.brateza.trackcar.model.HomeInfo;
import com.brateza.trackcar.model.News;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HomeActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.ed_search_car)
    EditText mSearchView;
    HeaderViewHolder headerViewHolder;
    NewsListAdapter mAdapter;
    BadgeDot mMyClueDotView;
    /**
     * Pager page to show after a refresh. It starts at 1, is recomputed by getCommunityDatas, and
     * is overwritten by onPageSelected whenever the user swipes.
     */
    public int currentPosition = 1;
    private List<News> mData;
    /**
     * Total clue count from the previous successful refresh. A value of 0 means no earlier load,
     * which keeps the new-clue count hidden.
     */
    private int mLastAllClueSize = 0;
    private Context mContext;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected int getTopTitle() {
        return R.string.app_name;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = this;
        // Inflated without a parent and then added as a non-selectable list header, so list
        // positions run one ahead of indexes into mData.
        View headerView = getLayoutInflater().inflate(R.layout.home_header_layout, null);
        headerViewHolder = new HeaderViewHolder(headerView);
        mListView.addHeaderView(headerView, null, false);

        mAdapter = new NewsListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this::onNewsItemClick);

        // Created once and reused: messageOnRecv either shows it on the my-clue image or hides it.
        mMyClueDotView = BadgeFactory.with(this).createDot(2, 2);
        mSearchView.setTransformationMethod(new AutoCaseTransformationMethod());
        // Only the IME search action is consumed, by returning true; other actions return false so
        // that default handling proceeds.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            Logger.d("--actionid:" + actionId);
            boolean ret = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String carNo = mSearchView.getText().toString().trim();
                ret = true;
                if (!TextUtils.isEmpty(carNo)) {
                    // The plate is upper-cased before the regex check, so lower-case input is
                    // tested the same way. An empty or non-matching plate is consumed without
                    // sending any request.
                    carNo = carNo.toUpperCase();
                    Logger.d("--carNo matches:" + carNo + " ------ " + carNo.matches(RegularUtil.carnumRegex));
                    if (carNo.matches(RegularUtil.carnumRegex)) {
                        requestDelPoint(carNo.toUpperCase());
                    }
                }

            }
            return ret;
        });
    }

    /**
     * Example: tapping the first news row gives position 1, which opens mData.get(0).
     */
    void onNewsItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list header occupies position 0
        forwardAcitivty(NewsDetailActivity.class, mData.get(position - 1));
    }

    /**
     * Routing depends only on whether the response carries a score. When it does, the score's
     * first character is dropped before it is shown; for example, a score of "A12" displays "12".
     */
    public void toDetailActivity(CarDetail carDetail, String carNo) {
        if (TextUtils.isEmpty(carDetail.getScore())) {
            //说明是查看详情
            forwardAcitivty(CarDetailAcitvity.class, carDetail);
        } else {
            //查看扣分
            showDeductPoints(carDetail.getScore().substring(1), carNo);
        }
    }

    /**
     * Without a login the user is sent to LoginAcitvity and no request is made. This request
     * passes false as the second CarDetailParam argument, while requestDetail passes true; both
     * responses go through toDetailActivity.
     */
    public void requestDelPoint(String carNo) {
        if (!Util.isLogin()) {
            forwardAcitivty(LoginAcitvity.class);
            return;
        }
        startRequest("car/findAppCar.html", new CarDetailParam(carNo, false, 3).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                toDetailActivity(carDetail, carNo);
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                // Status 1039 is handled here only by the points dialog and skips the base failure
                // handling; any other status goes to super.
                if (result.getRespStatus() == 1039) {
                    showGetPoints();
                } else {
                    super.onCallbackFailed(result);
                }
            }
        });
    }

    public void requestDetail(String carNo) {
        startRequest("car/findAppCar.html", new CarDetailParam(carNo, true, 3).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                toDetailActivity(carDetail, carNo);
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                // Unlike requestDelPoint, the base failure handling always runs first here, and
                // status 1039 then also opens showGetPoints.
                super.onCallbackFailed(result);
                if (result.getRespStatus() == 1039) {
                    showGetPoints();
                }
            }
        });
    }


    /**
     * The point value is formatted into view_clue_point_str. Confirming runs requestDetail for the
     * same plate, while cancel only dismisses the dialog.
     */
    public void showDeductPoints(String point, String carNo) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.prompt_str);
        ab.setMessage(getString(R.string.view_clue_point_str, point));
        ab.setNegativeButton(R.string.cancel_str, null);
        ab.setPositiveButton(R.string.view_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestDetail(carNo);
            }
        });
        ab.create().show();
    }

    /**
     * Offered when a car lookup fails with status 1039; the positive button starts MainActivity
     * with param_1 set to "scan".
     */
    public void showGetPoints() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.prompt_str);
        ab.setMessage(getString(R.string.current_point_short_str));
        ab.setNegativeButton(R.string.cancel_str, null);
        ab.setPositiveButton(R.string.get_point_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);
            }
        });
        ab.create().show();
    }

    @Override
    protected void initDatas() {
        // mData must exist before any refreshData callback, because those callbacks clear and
        // refill it.
        registerMessageReceiver(SystemMessage.BADGE_CHANGE);
        mData = new ArrayList<>();
        super.initDatas();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initDatas.
        unregisterMessageReceiver(SystemMessage.BADGE_CHANGE);
        super.onDestroy();
    }

    @Override
    protected void messageOnRecv(Intent intent) {
        String action = intent.getAction();
        if (SystemMessage.BADGE_CHANGE.equals(action)) {
            // The dot shows on the my-clue image while Util.getClueBadge() is positive and hides
            // at zero or below; super still receives every message.
            if (Util.getClueBadge() > 0) {
                mMyClueDotView.showOn(headerViewHolder.myClueImg);
            } else {
                mMyClueDotView.hide();
            }
        }
        super.messageOnRecv(intent);
    }

    /**
     * Left empty because header taps go through HeaderViewHolder.viewOnClick, which its binding
     * wires up.
     */
    @Override
    protected void viewOnClick(View view) {

    }

    @Override
    protected void refreshData(boolean isShowProgress, boolean isRefresh) {
        startRequest("carClue/findAppHomeV108.html", new BaseParam().getContent(), new MyBaseSubscriber<ResponseBody>(this, isShowProgress) {
            @Override
            protected void onCallbackNext(String result) {
                HomeInfo homeinfo = JsonUtil.parseJSONObject(result, HomeInfo.class);
                List<News> newses = homeinfo.getWordPress();
                List<Community> communities = homeinfo.getUserCommunity();

                // The lists are cleared and refilled in place, so the same list objects stay
                // shared with headerViewHolder and the adapters.
                mData.clear();
                mData.addAll(newses);

                headerViewHolder.communityDatas.clear();
                // getCommunityDatas also updates currentPosition, which onCallbackSuccess then
                // applies to the pager.
                headerViewHolder.communityDatas.addAll(getCommunityDatas(communities));
                refreshHeader(homeinfo);
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                super.onCallbackFailed(result);
            }

            @Override
            protected void onCallbackSuccess() {
                // The adapters and the pager are updated here rather than in onCallbackNext.
                // setCurrentItem animates to currentPosition, and the page transformer is set
                // again on every successful refresh.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                headerViewHolder.homePagerAdapter.setmData(headerViewHolder.communityDatas);
                headerViewHolder.homeViewpager.setCurrentItem(currentPosition, true);
                headerViewHolder.homeViewpager.setPageTransformer(true, rotationPageTransformer);
            }
        });
    }

    private void refreshHeader(HomeInfo homeInfo) {
        // Example: a previous total of 120 and a new total of 125 give num 5, and "5" is shown. A
        // new total of 120 or less hides the view, as does the first load, when mLastAllClueSize
        // is still 0.
        if (mLastAllClueSize > 0) {
            int num = homeInfo.getAllClue() - mLastAllClueSize;
            if (num > 0) {
                headerViewHolder.tvAddculeSize.setText(String.valueOf(num));
                headerViewHolder.tvAddculeSize.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.tvAddculeSize.setText(null);
                headerViewHolder.tvAddculeSize.setVisibility(View.GONE);
            }
        } else {
            headerViewHolder.tvAddculeSize.setText(null);
            headerViewHolder.tvAddculeSize.setVisibility(View.GONE);
        }

        // Stored only after the comparison, so the next refresh measures against this load.
        mLastAllClueSize = homeInfo.getAllClue();
        headerViewHolder.mAllRewardTv.setText(Util.formatNumber(homeInfo.getAllReward()));
        headerViewHolder.tvAllClue.setText(Util.formatNumber(homeInfo.getAllClue()));
        headerViewHolder.tvNowClue.setText(Util.formatNumber(homeInfo.getNowClue()));
        headerViewHolder.tvNowReward.setText(Util.formatNumber(homeInfo.getNowReward()));
    }

    @Override
    protected void onDataRefresh() {
        // Passes false for isShowProgress and true for isRefresh before super's own handling.
        refreshData(false, true);
        super.onDataRefresh();
    }

    /**
     * Repeats the list so the pager has many pages on both sides of its start. An empty input gets
     * one synthetic entry with id -1, which is added to the caller's list itself. Example: 3
     * communities give len 200, 600 pages and num = 200 / 2 * 3 = 300; 6 communities give len 100
     * and also num 300.
     */
    private List<Community> getCommunityDatas(List<Community> communities) {
        List<Community> data = new ArrayList<>();
        if (communities.size() == 0) {
            Community community = new Community();
            ArrayList<String> tag = new ArrayList<>();
            tag.add("找车");
            community.setTag(tag);
            community.setId(-1);
            community.setExplain("点击右上角更多，发布您的找车第一帖");
            communities.add(community);
        }
        // repeat the items so the pager can be scrolled "endlessly" from the middle
        int len = 100;
        if (communities.size() < 5) {
            len = 200;
        }
        for (int i = 0; i < len; i++) {
            data.addAll(communities);
        }
        // num is the first page of the middle copy. If currentPosition already equals num, for
        // example after an earlier refresh with no swipe since, it becomes num + 1; otherwise it
        // becomes num. So 300 turns into 301, and the refresh after that brings it back to 300.
        int num = len / 2 * communities.size();
        currentPosition = currentPosition == num ? num + 1 : num;
        return data;
    }

    /**
     * Scales and fades the side pages: scale = max(0.8, 1 - |position|), and alpha rises linearly
     * from 0.5 at scale 0.8 to 1 at scale 1. Example: position -0.1 gives scale 0.9 and alpha 0.5
     * + (0.1 / 0.2) * 0.5 = 0.75. Any |position| of 0.2 or more stays at scale 0.8 and alpha 0.5.
     */
    private ViewPager.PageTransformer rotationPageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            float mMinScale = 0.8f;
            float mAlphaScale = 0.5f;
            float scale = Math.max(mMinScale, 1 - Math.abs(position));
            if (position <= -1f) { //(-Infinity,-1]
                page.setScaleX(mMinScale);
                page.setScaleY(mMinScale);
                page.setAlpha(mAlphaScale);
            } else if (position < 0f) {//(-1,0)
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(mAlphaScale + ((scale - mMinScale) / (1.0f - mMinScale)) * (1.0f - mAlphaScale));
            } else if (position >= 0f && position < 1f) {//[0,+1)
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(mAlphaScale + ((scale - mMinScale) / (1.0f - mMinScale)) * (1.0f - mAlphaScale));
            } else if (position >= 1f) { //[+1,+Infinity)
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(mAlphaScale);
            }

        }
    };

    /**
     * An inner class, so it can reach the activity's forwardAcitivty, mContext and
     * currentPosition. It owns the community list and the pager adapter that refreshData fills.
     */
    @NBSInstrumented
    public class HeaderViewHolder implements ViewPager.OnPageChangeListener {
        /** 当前剩余线索数量 **/
        @BindView(R.id.tv_now_clue)
        TextView tvNowClue;
        @BindView(R.id.tv_now_reward)
        /** 当前剩余悬赏金 **/ TextView tvNowReward;
        @BindView(R.id.tv_all_clue)
        /** 累计线索 **/ TextView tvAllClue;
        @BindView(R.id.tv_all_reward)
        /** 累计悬赏金 **/ TextView mAllRewardTv;
        @BindView(R.id.tv_add_cule_size)
        TextView tvAddculeSize;
        @BindView(R.id.news_titles)
        RelativeLayout newsTitles;
        @BindView(R.id.community_title)
        RelativeLayout communityTitle;
        @BindView(R.id.layout_ranking)
        LinearLayout rankingLayout;
        @BindView(R.id.layout_myauth)
        LinearLayout myAuthLayout;
        @BindView(R.id.layout_myclue)
        LinearLayout myClueLayout;
        @BindView(R.id.img_my_clue)
        ImageView myClueImg;
        @BindView(R.id.home_viewpager)
        ViewPager homeViewpager;


        List<Community> communityDatas;
        HomePagerAdapter homePagerAdapter;

        HeaderViewHolder(View view) {
            // Binding must come first, because homeViewpager, used below, stays null until
            // ButterKnife sets it.
            ButterKnife.bind(this, view);
            communityDatas = new ArrayList<>();
            // The adapter receives the same list that refreshData later clears and refills.
            homePagerAdapter = new HomePagerAdapter(HomeActivity.this, communityDatas);
            homeViewpager.setAdapter(homePagerAdapter);
            // Keeps two pages on each side of the current one alive.
            homeViewpager.setOffscreenPageLimit(2);
            homeViewpager.addOnPageChangeListener(this);
        }

        @OnClick({R.id.news_titles,
                 R.id.community_title,
                  R.id.layout_ranking,
                  R.id.layout_myauth,
                  R.id.layout_myclue})
        public void viewOnClick(View view) {
            // Only the news title works without a login; every other tile sends the user to
            // LoginAcitvity instead.
            if (view.getId() != R.id.news_titles && !Util.isLogin()) {
                forwardAcitivty(LoginAcitvity.class);
                return;
            }
            switch (view.getId()) {
                case R.id.news_titles:
                    forwardAcitivty(NewsListActivity.class);
                    break;
                case R.id.community_title:
                    forwardAcitivty(CommunityListActivity.class);
                    break;
                case R.id.layout_ranking:
                    EventTracker.onEvent(mContext, "Home_Rank");
                    forwardAcitivty(PhotoExampleActivity.class, 4);
                    break;
                // The tab switch requires this activity to be hosted inside a TabActivity, whose
                // host is moved to MainActivity.TAB_AUTH.
                case R.id.layout_myauth:
                    EventTracker.onEvent(mContext, "Home_Ticket");
                    ((TabActivity) getParent()).getTabHost().setCurrentTab(MainActivity.TAB_AUTH);
                    break;
                case R.id.layout_myclue:
                    EventTracker.onEvent(mContext, "Home_Clues");
                    forwardAcitivty(MyClueListActivity.class);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the selected page so the next refresh's getCommunityDatas compares against
            // it; the calls around it are tracing hooks.
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            currentPosition = position;
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides report to the tracing engine before delegating to super.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }
}
