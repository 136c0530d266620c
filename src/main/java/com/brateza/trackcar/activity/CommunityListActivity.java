/*
 * Shows a paged list of community posts fetched from the server. A toolbar button opens the
 * release screen, and tapping a row opens the detail screen with that row's Community.
 * Pull-to-refresh sets lastId to -1 and replaces the list. Load-more takes lastId from the last
 * loaded item and appends the next page. Each request parses the result into communityDatas in
 * onCallbackNext, and onCallbackSuccess then pushes that list into the adapter. Lifecycle
 * callbacks report to the NBS monitoring agent before calling super.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.CommunityListAdapter;
import com.brateza.trackcar.component.param.CommunityListParam;
import com.brateza.trackcar.model.Community;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CommunityListActivity extends ToolbarActivity implements TraceFieldInterface {

    /**
     * This backing list is shared by the row click handler, the request callback and load-more. It
     * is created in initDatas before the superclass's initDatas runs, so it already exists if that
     * call starts a load.
     */
    private List<Community> communityDatas;

    private CommunityListAdapter mAdapter;

    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Paging cursor sent through CommunityListParam. It is -1 after a refresh, and it stays 0
     * until the first refresh runs.
     */
    private int lastId; // 加载更多时记录上一页最后一条的ID

    @Override
    protected int getTopTitle() {
        return R.string.community_list_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_community_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbarRightBtn.setText(getString(R.string.community_release_str));
        toolbarRightBtn.setTextColor(getResources().getColor(R.color.color_fff448));
        toolbarRightBtn.setOnClickListener(view -> {
                forwardAcitivty(CommunityReleaseActivity.class);
        });
        mAdapter = new CommunityListAdapter();
        mListView.setAdapter(mAdapter);
        // 详情
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes communityDatas directly, which works because the adapter is
            // given this same list in onCallbackSuccess.
            forwardAcitivty(CommunityDetailActivity.class, communityDatas.get(position));
        });
    }



    @Override
    protected void initDatas() {
        communityDatas = new ArrayList<>();
        super.initDatas();
    }

    @Override
    protected void refreshData(boolean showDialog, final boolean clear) {
        startRequest("userCommunity/getUserCommunityList.html", new CommunityListParam(lastId).getContent(), new MyBaseSubscriber<ResponseBody>(this,showDialog) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result --- " + result);
                List<Community> datas = JsonUtil.parseJSONArray(result, Community.class);
                // The list is cleared only when the response arrives, so the old rows stay on
                // screen while a refresh is in flight.
                if (clear){
                    communityDatas.clear();
                }
                // A page shorter than 10 ends paging. For example, 7 items gives 7 < 10 and stops
                // load-more, while exactly 10 keeps it on, so an empty next page is what ends it.
                int pageSize = 10;
                if (datas.size() < pageSize){
                    setLoadmoreFinished(true);
                }
                // The adapter is not told about the change here; onCallbackSuccess does that after
                // parsing.
                communityDatas.addAll(datas);
            }

            @Override
            protected void onCallbackFailed() {
                super.onCallbackFailed();
            }

            @Override
            protected void onCallbackSuccess() {
                mAdapter.setData(communityDatas);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void viewOnClick(View v) {

    }

    @Override
    protected void onDataRefresh() {
        // -1 requests the first page, and clear=true makes the reply replace the current rows.
        lastId = -1;
        refreshData(false,true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore() {
        int temp = communityDatas.size();
        // With 25 items loaded, lastId becomes the id of item index 24. With fewer than 10, lastId
        // keeps its previous value, for example -1 after a refresh.
        if (temp >= 10){
            lastId = communityDatas.get(temp - 1).getId();
        }
        refreshData(false,false);
        super.onDataLoadMore();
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
