/*
 * Lets the user pick regions from a fixed string-array resource shown in a grid, and returns the
 * picks to the caller. The caller passes its current picks in the "placeList" extra. initViews
 * builds a RegionSelectAdapter over the resource list and preselects those picks. The reset button
 * clears the selection through the adapter without leaving the screen. selectSuccess sends the
 * adapter's selection back under the same "placeList" key with RESULT_OK and then finishes.
 */
package com.brateza.trackcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.component.adpter.RegionSelectAdapter;
import com.brateza.trackcar.customview.CustomGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class RegionPickActivity extends ToolbarActivity implements TraceFieldInterface {

    /**
     * Request code for starting this screen for a result. This class never reads it.
     */
    public static final int REGION_PICK_REQUEST_CODE = 200;

    @BindView(R.id.grid_view)
    CustomGridView gridView;
    @BindView(R.id.btn_reset)
    Button mBtnReset;
    @BindView(R.id.btn_select)
    Button mBtnSelect;

    RegionSelectAdapter mAdapter;

    @Override
    protected int getTopTitle() {
        return R.string.region_pick_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_pick_region;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Callers must always supply "placeList", even when it is empty, because places.size() is
        // read below without a null check.
        ArrayList<String> places = getIntent().getStringArrayListExtra("placeList");
        // Arrays.asList returns a fixed-size view of the resource array, so the grid's region list
        // cannot grow or shrink.
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.region_arrs));
        mAdapter = new RegionSelectAdapter(data);
        gridView.setAdapter(mAdapter);
        // Only a non-empty list is handed on. With an empty list the adapter keeps its initial
        // selection state.
        if (places.size() > 0) {
            mAdapter.setSelecteds(places);
        }
    }

    @Override
    protected void initDatas() {
        // Redraws the grid so its cells reflect whatever selection the adapter now holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @OnClick({R.id.btn_reset, R.id.btn_select})
    protected void viewOnClick(View v) {
        // Reset keeps the screen open and only clears the picks. Select returns the picks and
        // closes the screen.
        switch (v.getId()) {
            case R.id.btn_reset:
                mAdapter.resetSelects();
                break;
            case R.id.btn_select:
                selectSuccess();
                break;
        }
    }

    @Override
    public boolean canBack() {
        return true;
    }

    public void selectSuccess() {
        Intent intent = new Intent();
        // Uses the same key the caller sent, so the returned list can be passed straight into the
        // next launch.
        intent.putStringArrayListExtra("placeList", mAdapter.getSelecteds());
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
