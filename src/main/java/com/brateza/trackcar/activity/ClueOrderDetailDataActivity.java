/*
 * Shows the photos attached to one clue assignment as a grid and opens a full-screen preview of
 * the tapped one. initViews reads the assignment id from the intent and builds a four-column grid
 * whose adapter reports taps back to this activity, and initDatas starts the photo list empty.
 * refreshData posts the id, parses the reply as a JSON array of path strings and hands that list
 * to the adapter. onItemClick sends the same list and the tapped index to the preview screen, so
 * the two must stay in step. The lifecycle overrides report each event to the tracing agent before
 * calling super.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ClueOrderRecyclerViewAdapter;
import com.brateza.trackcar.component.param.ClueEditParam;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClueOrderDetailDataActivity extends ToolbarActivity implements ClueOrderRecyclerViewAdapter.OnRecyclerViewItemClickListener, TraceFieldInterface {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read once in initViews and sent unchanged as the request parameter on every refresh.
     */
    private String               clueDesignateId;//可能为空
    /**
     * Kept as the same list object the adapter displays, so a tapped position indexes the right
     * path when it is passed to the preview.
     */
    private List<String>         photoPathList;
    private ClueOrderRecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected int getTopTitle() {
        return R.string.clue_car_view_data_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_clue_order_detail_data;
    }

    @Override
    protected void initViews() {
        super.initViews();
        clueDesignateId = getIntent().getStringExtra("param_2");

        // Four columns, scrolling vertically; cells need not share a height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerViewAdapter = new ClueOrderRecyclerViewAdapter(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        photoPathList = new ArrayList<>();
    }

    @Override
    protected void viewOnClick(View view) {}

    @Override
    protected void refreshData(boolean showLoading, boolean isRereshing) {
        ClueEditParam param = new ClueEditParam(clueDesignateId);
        HttpSingleton.getInstance().performPost("userClueChecked/appFeedbackInfo.html", param.getContent(), new MyBaseSubscriber<ResponseBody>(this, showLoading) {

            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                // The parsed list replaces the old one rather than extending it, so after a
                // refresh both the grid and later taps use only the latest paths.
                photoPathList = JsonUtil.parseJSONArray(result, String.class);
                recyclerViewAdapter.setmData(photoPathList);

            }

        });
    }


    /**
     * RecyClerView的item的监听事件
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent mIntent = new Intent(ClueOrderDetailDataActivity.this, InternetImagePreviewActivity.class);
        // CLEAR_TOP closes any activities above an existing preview in the task instead of
        // stacking a second one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putStringArrayListExtra("param_1", (ArrayList<String>) photoPathList);
        // The position is an index into the list sent as param_1; tapping the third cell sends 2.
        mIntent.putExtra("param_2", position);
        startActivity(mIntent);
    }



    /** NBS add method **/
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
