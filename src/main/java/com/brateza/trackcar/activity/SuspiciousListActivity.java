/*
 * Lists suspicious clues, fetched page by page from carClue/findAppSuspiciousClue.html; lastId is
 * the paging cursor shared by refresh, load-more and restart. Tapping a row starts a car detail
 * request. A logged-out user is sent to login instead. A failure with status 1039 offers a dialog
 * that opens MainActivity with the extra "scan". A detail carrying a score asks the user to
 * confirm before requestDetail is sent. Pressing back also opens MyClueListActivity.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.SuspiciousClueListAdapter;
import com.brateza.trackcar.component.param.CarDetailParam;
import com.brateza.trackcar.component.param.SuspiciousClueListParam;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.Clue;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SuspiciousListActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    SuspiciousClueListAdapter mAdapter;
    /**
     * Collects every page loaded since the last refresh; this list is handed to the adapter after
     * each successful response.
     */
    private List<Clue> mData;
    /**
     * Cursor sent in SuspiciousClueListParam: -1 requests the first page, otherwise it holds the
     * id of the last loaded clue.
     */
    private int lastId;

    @Override
    protected int getTopTitle() {
        return R.string.suspicious_clue_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_suspicious_clue_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new SuspiciousClueListAdapter(true);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The row's Clue is read back from the list view, and only its car number is
                // passed on.
                Clue clueLog = (Clue) mListView.getItemAtPosition(position);
                requestDelPoint(clueLog.getCarNo());
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    protected void initDatas() {
        mData = new ArrayList<>();
        // Resetting the list and the cursor here makes every call to initDatas, including the one
        // from onRestart, reload from the first page with the loading dialog.
        lastId = -1;
        refreshData(true, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initDatas();
    }

    @Override
    protected void refreshData(boolean isShowLoadingDialog, final boolean isRefresh) {
        String jsonParam = new SuspiciousClueListParam(lastId).getContent();
        startRequest("carClue/findAppSuspiciousClue.html", jsonParam, new MyBaseSubscriber<ResponseBody>(this, isShowLoadingDialog) {
            @Override
            protected void onCallbackNext(String result) {
                // A refresh clears mData before the new results are added, so refresh replaces the
                // rows and load-more extends them.
                List<Clue> clueLogs = JsonUtil.parseJSONArray(result, Clue.class);
                if (isRefresh) {
                    mData.clear();
                }
                // A page shorter than 10 items is treated as the last one: 7 results mark
                // load-more finished, while exactly 10 leave it open for another request.
                if (clueLogs.size() < 10) {
                    setLoadmoreFinished(true);
                }
                mData.addAll(clueLogs);
            }

            @Override
            protected void onCallbackFailed() {

            }

            @Override
            protected void onCallbackSuccess() {
                // The adapter receives the list and redraws only here; onCallbackNext changes
                // mData alone.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void viewOnClick(View v) {

    }

    /**
     * 刷新
     */
    @Override
    protected void onDataRefresh() {
        // Resetting the cursor to -1 makes the request ask for the first page, and isRefresh true
        // clears the old rows when the response arrives.
        lastId = -1;
        refreshData(false, true);
        super.onDataRefresh();
    }

    /**
     * 加载
     */
    @Override
    protected void onDataLoadMore() {
        int size = mData.size();
        // The cursor moves only once 10 or more clues are loaded: with 25 clues it becomes the id
        // of the 25th. With fewer than 10, lastId keeps its previous value.
        if (size >= 10) {
            lastId = mData.get(size - 1).getId();
        }

        refreshData(false, false);
        super.onDataLoadMore();
    }

    //请求车辆详情，积分不足时提示获取积分
    public void requestDelPoint(final String carNo) {
        // Without a login the user is sent to LoginAcitvity and no request is made.
        if (!Util.isLogin()) {
            forwardAcitivty(LoginAcitvity.class);
        } else {
            // Same endpoint as requestDetail but with false as the second CarDetailParam argument;
            // toDetailActivity then decides whether a score needs confirming.
            String param = new CarDetailParam(carNo, false, 1).getContent();
            startRequest("car/findAppCar.html", param, new MyBaseSubscriber<ResponseBody>(this) {

                @Override
                protected void onCallbackNext(String result) {
                    Logger.d("result:" + result);
                    CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                    toDetailActivity(carDetail, carNo);
                }

                @Override
                protected void onCallbackFailed(BaseResult result) {
                    // As in requestDetail, status 1039 opens the get-points dialog; any other
                    // status goes to the base handler.
                    if (result.getRespStatus() == 1039) {
                        showGetPoints();
                    } else {
                        super.onCallbackFailed(result);
                    }
                }
            });
        }
    }

    /**
     * 判断是否需要扣积分
     */
    public void toDetailActivity(CarDetail carDetail, final String carNo) {
        // TextUtils.isEmpty covers both null and empty, so an empty score opens CarDetailAcitvity
        // directly and substring(1) is never called on an empty string. Otherwise the score, minus
        // its first character, is shown in the confirmation dialog.
        if (TextUtils.isEmpty(carDetail.getScore())) {//不用扣积分
            forwardAcitivty(CarDetailAcitvity.class, carDetail);
        } else {
            showDeductPoints(carDetail.getScore().substring(1), carNo);//扣积分
        }
    }

    //显示查看可疑点需扣积分对话框
    public void showDeductPoints(final String credit, final String carNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SuspiciousListActivity.this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.view_clue_point_str, credit));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.view_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Confirming sends the request through requestDetail; cancelling only dismisses
                // the dialog.
                requestDetail(carNo);
            }
        });
        builder.create().show();
    }


    //显示积分不足，获取积分对话框
    public void showGetPoints() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SuspiciousListActivity.this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.current_point_short_str));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.get_point_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Opens MainActivity with param_1 set to "scan"; this screen is not finished and
                // stays on the stack.
                Intent intent = new Intent(SuspiciousListActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    public void requestDetail(final String carNo) {
        // Differs from requestDelPoint only in passing true as CarDetailParam's second argument
        // and in skipping the login check; its result also goes through toDetailActivity.
        String param = new CarDetailParam(carNo, true, 1).getContent();
        startRequest("car/findAppCar.html", param, new MyBaseSubscriber<ResponseBody>(this) {

            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                toDetailActivity(carDetail, carNo);
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                // 1039 offers a way to get points; any other failure falls back to the base
                // handling.
                if (result.getRespStatus() == 1039) {
                    showGetPoints();
                } else {
                    super.onCallbackFailed(result);
                }
            }
        });
    }

    @Override
    protected boolean isBackFinish() {
        return false;
    }

    //返回时跳转到我的线索列表
    @Override
    public void onBackPressed() {
        // The superclass back handling runs first, then MyClueListActivity is opened.
        super.onBackPressed();
        forwardAcitivty(MyClueListActivity.class);
    }

    @Override
    public boolean canBack() {
        return true;
    }

    /**
     * Reports to the NBS trace engine before the superclass runs, as do the other lifecycle
     * overrides below.
     */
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
}
