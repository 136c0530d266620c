/*
 * Shows the user's car query history as a paged list and lets the user open a car's details from
 * it. Pages come from the history endpoint, using the id of the last loaded entry as a cursor.
 * Each page is appended to mData, which is handed to the adapter when the request succeeds, and a
 * pull refresh resets the cursor and replaces the list. Tapping an entry fetches that car's
 * record: with no score the detail screen opens, otherwise a dialog shows the score and, on
 * confirmation, fetches the record again with a different flag. Status 1039 on either fetch opens
 * a dialog leading to the main screen to get points.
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
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.HistoryListAdapter;
import com.brateza.trackcar.component.param.CarDetailParam;
import com.brateza.trackcar.component.param.HistoryListParam;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.History;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HistoryActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    private HistoryListAdapter mAdapter;
    /**
     * Holds every page loaded since the last refresh, and the adapter is given this same list.
     */
    private List<History> mData;
    /**
     * Paging cursor: -1 asks for the first page, otherwise it is the id of the last entry already
     * held in mData.
     */
    private int lastId;

    @Override
    protected int getTopTitle() {
        return R.string.query_history_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new HistoryListAdapter();
        mListView.setAdapter(mAdapter);
        // The empty view is shown instead of the list whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trace engine enter and exit calls bracket the handler so the click is
                // measured as one event.
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                History history = (History) mListView.getItemAtPosition(position);
                requestDelPoint(history);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    protected void viewOnClick(View view) {
    }

    @Override
    protected void initDatas() {
        // Cursor and list are reset before the base class continues, so the next load starts from
        // the first page with no old rows.
        lastId = -1;
        mData = new ArrayList<>();
        super.initDatas();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen resets paging state through initDatas.
        initDatas();
    }

    @Override
    protected void refreshData(boolean showDialog, final boolean refresh) {
        // refresh decides whether this response replaces or extends mData, and lastId picks which
        // page is asked for.
        startRequest("userQueryCar/findAppUserQueryCarHistory.html", new HistoryListParam(lastId).getContent(),
                new MyBaseSubscriber<ResponseBody>(this) {
                    @Override
                    protected void onCallbackNext(String result) {
                        Logger.d("result:" + result);
                        List<History> histories = JsonUtil.parseJSONArray(result, History.class);
                        // Clearing happens when the response arrives rather than before sending,
                        // so old rows stay on screen until new ones are ready.
                        if (refresh) {
                            mData.clear();
                        }
                        // fewer than a full page (10) means there is nothing more to load
                        if (histories.size() < 10) {
                            setLoadmoreFinished(true);
                        }
                        mData.addAll(histories);
                        Logger.d("result:" + histories);
                    }

                    @Override
                    protected void onCallbackFailed(BaseResult result) {
                        super.onCallbackFailed(result);
                    }

                    @Override
                    protected void onCallbackSuccess() {
                        // The adapter receives the whole accumulated list, not just the page that
                        // just arrived.
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDataRefresh() {
        // Resetting to -1 makes the refresh ask for the first page, and refresh=true then drops
        // the old rows.
        lastId = -1;
        refreshData(false, true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore() {
        int size = mData.size();
        // The cursor only moves once at least a full page is held: with 20 rows, lastId becomes
        // the id of the row at index 19, and with 7 rows it keeps its current value.
        if (size >= 10) {
            lastId = mData.get(size - 1).getId();
        }
        refreshData(false, false);
        super.onDataLoadMore();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle callbacks report to the monitoring agent first and then delegate to the
        // base class.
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

    /**
     * Fetches the tapped car's record with the flag set to false, and a result goes through
     * toDetailActivity, which may ask the user to confirm before a second fetch.
     */
    public void requestDelPoint(final History history) {
        startRequest("car/findAppCar.html", new CarDetailParam(history.getCarNo(), false, 2).getContent()
                , new MyBaseSubscriber<ResponseBody>(this) {
                    @Override
                    protected void onCallbackNext(String result) {
                        Logger.d("result:" + result);
                        CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                        toDetailActivity(carDetail, history.getCarNo());
                    }

                    @Override
                    protected void onCallbackFailed(BaseResult result) {
                        // 1039: not enough points
                        if (result.getRespStatus() == 1039) {
                            showGetPoints();
                        } else {
                            super.onCallbackFailed(result);
                        }
                    }
                });
    }

    /**
     * Same endpoint as requestDelPoint but with the flag set to true, and in this class it is
     * called only from the confirmation dialog in showDeductPoints.
     */
    public void requestDetail(final String carNo) {
        startRequest("car/findAppCar.html", new CarDetailParam(carNo, true, 2).getContent()
                , new MyBaseSubscriber<ResponseBody>(this) {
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

    public void toDetailActivity(CarDetail carDetail, String carNo) {
        // A null or empty score opens the detail screen straight away with the fetched record.
        if (TextUtils.isEmpty(carDetail.getScore())) {
            forwardAcitivty(CarDetailAcitvity.class, carDetail);
        } else {
            // substring(1) drops the first character, so a score of "-3" is shown as "3". The
            // isEmpty check above guarantees at least one character.
            showDeductPoints(carDetail.getScore().substring(1), carNo);
        }
    }

    public void showGetPoints() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.current_point_short_str));
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.get_point_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Opens MainActivity with a "scan" extra rather than returning to a previous
                // screen.
                Intent intent = new Intent(HistoryActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    public void showDeductPoints(String score, final String carNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        // The trimmed score is filled into the formatted prompt text.
        builder.setMessage(getString(R.string.view_car_point_str, score));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.view_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Confirming sends the second fetch, whose result passes through toDetailActivity
                // again.
                requestDetail(carNo);
            }
        });
        builder.create().show();
    }

}
