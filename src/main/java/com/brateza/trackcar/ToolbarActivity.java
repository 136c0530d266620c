/*
 * Base for screens with a shared toolbar. initViews sets the title and shows or hides the back
 * arrow. For listed content layouts, it also hooks pull-to-refresh and load-more to overridable
 * callbacks. Back clicks arrive through BackClickListener and either finish the screen or defer to
 * onBackPressed. initDatas starts the first load with refreshData(true, true).
 */
package com.brateza.trackcar;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brateza.trackcar.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ToolbarActivity extends BaseActivity {

    /**
     * Layout ids whose screens get refresh wiring. Matching uses the id from provideContentViewId,
     * so a new refreshable screen must add its layout here.
     */
    protected List<Integer> refreshViewList = new ArrayList<>(Arrays.asList(R.layout.activity_home, R.layout.activity_reward, R.layout.activity_history
            , R.layout.activity_my_clue_list, R.layout.activity_community_list, R.layout.activity_news_list, R.layout.consign_reward_layout,
            R.layout.activity_suspicious_clue_list, R.layout.fragment_clue_order));
    protected RefreshLayout refreshLayout;
    @BindView(R.id.appbar_layout)
    protected RelativeLayout mAppBar;
    @BindView(R.id.toolbar_back)
    protected ImageView tvToolbarBack;
    @BindView(R.id.toolbar_title)
    protected TextView toolbarTitle;
    @BindView(R.id.btn_toolbar_right)
    protected TextView toolbarRightBtn;


    @Override
    protected void initViews() {
        toolbarTitle.setText(getTopTitle());
        tvToolbarBack.setVisibility(canBack() ? View.VISIBLE : View.GONE);
        tvToolbarBack.setOnClickListener(new BackClickListener(this));
        // Every listed layout must contain a view with id refreshLayout that implements RefreshLayout, or this
        // cast fails.
        if (refreshViewList.contains(provideContentViewId())) {
            // refreshLayout stays null for screens whose layout is not listed.
            refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
            refreshLayout.setOnRefreshListener(refreshLayout1 -> onDataRefresh());
            refreshLayout.setOnLoadmoreListener(refreshLayout1 -> onDataLoadMore());
        }
    }

    final void handleBackClick(View v) {
        if (isBackFinish()) {
            // The manual screen passes MainActivity to forwardAcitivty before finishing; every
            // other screen just finishes.
            if (provideContentViewId() == R.layout.activity_manual){
                forwardAcitivty(MainActivity.class);
            }
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void initDatas() {
        refreshData(true, true);
    }

    public boolean canBack() {
        return true;
    }

    protected boolean isBackFinish() {
        return true;
    }

    /**
     * Default refresh re-enables load-more, then closes the refresh indicator after a 500 ms
     * delay; subclasses override it to load real data.
     */
    protected void onDataRefresh() {
        setLoadmoreFinished(false);
        refreshLayout.finishRefresh(500);
    }

    protected void onDataLoadMore() {
        refreshLayout.finishLoadmore(500);
    }

    protected void setLoadmoreFinished(boolean noMoreData) {
        refreshLayout.setLoadmoreFinished(noMoreData);
    }

}
