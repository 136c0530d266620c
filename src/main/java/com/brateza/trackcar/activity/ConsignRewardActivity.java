/*
 * Shows a filterable, paged list of reward entries fetched from the server, and opens a car detail
 * screen when an entry is tapped. Three check boxes and a price drop-down set the filter fields
 * (isClue, isGPS, isIllegal, priceType). Each change resets lastId to -1 and reloads with the old
 * rows cleared. refreshData sends lastId with the filters, then replaces or extends mData, and the
 * adapter is refreshed from mData on success. Pull-to-refresh restarts from lastId -1, while
 * load-more passes the id of the last loaded entry as the cursor.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ConsignRewardListAdapter;
import com.brateza.trackcar.component.param.CarDetailParam;
import com.brateza.trackcar.component.param.RewardListParam;
import com.brateza.trackcar.customview.SpinerPopWindow;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.Reward;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ConsignRewardActivity extends ToolbarActivity implements TraceFieldInterface {
    /**
     * Trace unit handed in by the tracing agent through _nbs_setTrace; nothing else in this class
     * reads it.
     */
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.is_clue_btn)
    CheckBox isClueBtn;
    @BindView(R.id.is_gps_btn)
    CheckBox isGpsBtn;
    @BindView(R.id.is_illegal_btn)
    CheckBox isIllegalbtn;
    @BindView(R.id.tv_select_value)
    TextView tvSelectValue;
    private boolean isClue;
    private boolean isGPS;
    private boolean isIllegal;
    /**
     * priceType holds the code chosen by setPriceType and stays 0 until a price is picked; lastId
     * is the paging cursor, set to -1 whenever the list is to start over.
     */
    private int priceType, lastId;
    private ConsignRewardListAdapter mAdapter;
    /**
     * Entries gathered across pages: created in initDatas, cleared or appended in refreshData, and
     * passed to the adapter when a request succeeds.
     */
    private List<Reward> mData;
    /**
     * Labels for the price drop-down, filled once in initViews; their index order must match the
     * cases in setPriceType.
     */
    private ArrayList<String> spinnerList = new ArrayList<>();
    private ArrayList<String> placeList;
    private SpinerPopWindow<String> mSpinerPopWindow;

    @Override
    public void _nbs_setTrace(NBSTraceUnit nbsTraceUnit) {
        _nbs_trace = nbsTraceUnit;
    }

    @Override
    protected int getTopTitle() {
        return R.string.consign_reward_list_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.consign_reward_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new ConsignRewardListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this::onPointItemClick);

        // Each filter box recolors its label, stores its flag, and reloads from the first page
        // with a progress indicator and the old rows cleared; the three listeners differ only in
        // which flag they set.
        isClueBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int color = isChecked ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.block_666);
            isClueBtn.setTextColor(color);
            isClue = isChecked;
            lastId = -1;
            refreshData(true, true);
        });
        isGpsBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int color = isChecked ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.block_666);
            isGpsBtn.setTextColor(color);
            isGPS = isChecked;
            lastId = -1;
            refreshData(true, true);
        });
        isIllegalbtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int color = isChecked ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.block_666);
            isIllegalbtn.setTextColor(color);
            isIllegal = isChecked;
            lastId = -1;
            refreshData(true, true);
        });
        // The labels must be added before the popup is built, because the popup is given
        // spinnerList itself.
        initSpinnierListData();
        mSpinerPopWindow = new SpinerPopWindow<>(this, spinnerList, this::onPriceItemClick);
        // Closing the popup, by a selection or any other way, turns the arrow back down;
        // viewOnClick turns it up when opening.
        mSpinerPopWindow.setOnDismissListener(() -> setTextImage(R.drawable.spinner_down));
    }

    /**
     * Tapping a row looks up that entry's car through requestDelPoint instead of opening a screen
     * directly.
     */
    final void onPointItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        requestDelPoint((Reward) mListView.getItemAtPosition(position));
    }

    /**
     * Applies a price choice: it stores the position in the popup, shows and highlights the label,
     * maps the position to priceType and reloads from the first page. For example, position 2 sets
     * priceType 6.
     */
    final void onPriceItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mSpinerPopWindow.pos = position;
        mSpinerPopWindow.dismiss();
        tvSelectValue.setText(spinnerList.get(position));
        tvSelectValue.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvSelectValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_border_reward));
        setPriceType(position);
        lastId = -1;
        refreshData(true, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initDatas();
    }

    /**
     * Replaces the list and resets the cursor before delegating to the base class, so that after
     * onRestart the next load starts from an empty list and lastId -1.
     */
    @Override
    protected void initDatas() {
        mData = new ArrayList<>();
        lastId = -1;
        super.initDatas();
    }

    /**
     * 价格set datas
     */
    private void initSpinnierListData() {
        spinnerList.add("不限");
        spinnerList.add("0-1万");
        spinnerList.add("1-2万");
        spinnerList.add("2-5万");
        spinnerList.add("5万以上");
    }


    /**
     * Maps a drop-down position to the code sent as priceType: 0→1, 1→5, 2→6, 3→3, 4→4. Any other
     * position falls back to 1, the same as position 0.
     */
    private void setPriceType(int pos) {
        switch (pos) {
            case 0:
                priceType = 1;
                break;
            case 1:
                priceType = 5;
                break;
            case 2:
                priceType = 6;
                break;
            case 3:
                priceType = 3;
                break;
            case 4:
                priceType = 4;
                break;
            default:
                priceType = 1;
                break;
        }
    }

    private void setTextImage(int resourcesId) {
        Drawable drawable = getResources().getDrawable(resourcesId);
        // setCompoundDrawables does not size the drawable, so bounds are set to its minimum size
        // first; otherwise the arrow would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSelectValue.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Opens the detail screen with the parsed car as param_1 and true as param_2. CLEAR_TOP closes
     * any screens above an existing instance of that screen instead of stacking a new one.
     */
    public void toDetailActivity(CarDetail carDetail, String carNo) {
        Intent intent = new Intent(this, CarDetailAcitvity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param_1", carDetail);
        intent.putExtra("param_2", true);
        startActivity(intent);
    }

    /**
     * Requires login: without it the login screen opens and no request is sent. Otherwise it asks
     * the server for the car with the entry's car number, then parses the reply and opens the
     * detail screen.
     */
    public void requestDelPoint(final Reward reward) {
        if (!Util.isLogin()) {
            forwardAcitivty(LoginAcitvity.class);
            return;
        }
        startRequest("car/findAppCar.html", new CarDetailParam(reward.getCarNo(), false, 4).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String data) {
                Logger.d("result:" + data);
                CarDetail carDetail = JsonUtil.parseJSONObject(data, CarDetail.class);
                toDetailActivity(carDetail, reward.getCarNo());
            }

            @Override
            protected void onCallbackFailed(BaseResult baseResult) {
                super.onCallbackFailed(baseResult);
                if (baseResult.getRespStatus() == 1039) {
                }
            }
        });
    }

    /**
     * Same lookup as requestDelPoint, but by a given car number, with different CarDetailParam
     * arguments and no login check.
     */
    public void requestDetail(final String carNo) {
        startRequest("car/findAppCar.html", new CarDetailParam(carNo, true, 0).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String data) {
                Logger.d("result:" + data);
                CarDetail carDetail = JsonUtil.parseJSONObject(data, CarDetail.class);
                toDetailActivity(carDetail, carNo);
            }

            @Override
            protected void onCallbackFailed(BaseResult baseResult) {
                super.onCallbackFailed(baseResult);
                if (baseResult.getRespStatus() == 1039) {
                }
            }
        });
    }

    /**
     * Dialog with the given point value in its message; both buttons only close it.
     */
    public void showDeductPoints(String point, String carNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.view_car_point_str, point));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.view_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The confirm button closes the dialog and opens the main screen with param_1 set to scan;
     * cancel only closes it.
     */
    public void showGetPoints() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.current_point_short_str));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.get_point_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(ConsignRewardActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    protected void refreshData(boolean showProgress, final boolean cleanData) {
        // The filters and the current lastId form the request body. showProgress goes to the
        // subscriber, and cleanData decides whether the reply replaces or extends mData.
        startRequest("userEntrust/findEntrustCarList.html", new RewardListParam(lastId, priceType, isClue, isGPS, isIllegal).getContent(), new MyBaseSubscriber<ResponseBody>(this, showProgress) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                List<Reward> temp = JsonUtil.parseJSONArray(result, Reward.class);
                if (cleanData) {
                    mData.clear();
                }
                // A page shorter than 10 rows is treated as the last one and marks load-more
                // finished; for example, 7 returned rows end paging.
                if (temp.size() < 10) {
                    ConsignRewardActivity.this.setLoadmoreFinished(true);
                }
                mData.addAll(temp);
            }

            @Override
            protected void onCallbackFailed(BaseResult baseResult) {

            }

            @Override
            protected void onCallbackSuccess() {
                // The adapter gets the whole accumulated list, not just the latest page, so
                // appended pages keep the earlier rows visible.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    @OnClick({R.id.tv_select_value})
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_value:
                // The popup is stretched to screen width before being shown under the label, and
                // the arrow flips up to match the open state.
                mSpinerPopWindow.setWidth(Util.getScreenWidth());
                mSpinerPopWindow.showAsDropDown(tvSelectValue);
                setTextImage(R.drawable.spinner_up);
                break;
        }
    }

    @Override
    protected void onDataRefresh() {
        // Pull-to-refresh always restarts at the first page and clears, without the progress
        // indicator the filters use.
        lastId = -1;
        refreshData(false, true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore() {
        // Advances the cursor only when at least 10 rows are loaded. With 20 rows whose last id is
        // 57, the next request carries lastId 57 and appends. With fewer rows, lastId is left as
        // it is.
        int size = mData.size();
        if (size >= 10) {
            lastId = mData.get(size - 1).getId();
        }
        refreshData(false, false);
        super.onDataLoadMore();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle hook reports to the tracing agent before calling the base implementation.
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
