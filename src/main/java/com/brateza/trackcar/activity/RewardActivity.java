/*
 * Shows a filterable, paged list of car rewards (悬赏) and lets a logged-in user open a car's
 * detail. Three check boxes, a price drop-down and a region list picked in RegionPickActivity are
 * kept in fields that refreshData packs into each request, together with lastId, the id cursor for
 * paging. Every filter change resets lastId to -1 and reloads with the list cleared, while
 * load-more keeps the data and advances the cursor. Tapping a row asks the server for the car; if
 * the reply carries a score, a dialog must be confirmed before a second request is sent, and a
 * failure with status 1039 instead offers a way to get points. The last four overrides report
 * lifecycle events to a tracing agent.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.RewardListAdapter;
import com.brateza.trackcar.component.param.CarDetailParam;
import com.brateza.trackcar.component.param.RewardListParam;
import com.brateza.trackcar.customview.SpinerPopWindow;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.CarDetail;
import com.brateza.trackcar.model.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏界面
 *
 */
@NBSInstrumented
public class RewardActivity extends ToolbarActivity implements TraceFieldInterface {
    /**
     * Accumulates every page loaded since the last clearing refresh; it is handed to the adapter
     * after each successful request.
     */
    private List<Reward> mData;//车辆列表数据

    private RewardListAdapter mAdapter;
    /**
     * Paging cursor sent to the server: -1 asks for the first page, otherwise it holds the id of
     * the last row already shown.
     */
    private int lastId;//最后的ID

    private boolean isClue;
    private boolean isGPS;
    private boolean isIllegal;
    /**
     * Server code for the chosen price range, set by setPriceType; the default of 1 is also what
     * the first entry, 不限, maps to.
     */
    private int priceType;
    /**
     * Regions chosen in RegionPickActivity; sent with each list request and passed back to the
     * picker when it is reopened.
     */
    private ArrayList<String> placeList;

    private ArrayList<String> spinnerList = new ArrayList<>();
    private SpinerPopWindow<String> mSpinerPopWindow;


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

    @BindView(R.id.region_pick_btn)
    Button regionPickBtn;

    @BindView(R.id.tv_select_value)
    TextView tvSelectValue;

    @Override
    protected int getTopTitle()
    {
        return R.string.reward_list_str;
    }

    @Override
    protected int provideContentViewId()
    {
        return R.layout.activity_reward;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        mAdapter = new RewardListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        // A row tap starts the two-step lookup in requestDelPoint rather than opening the detail
        // screen directly.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Reward reward = (Reward) mListView.getItemAtPosition(position);
            requestDelPoint(reward);
        });

        //是否有线索
        isClueBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A checked filter is drawn in colorPrimary and an unchecked one in block_666; each
            // change resets the cursor and reloads from the first page with a progress indicator
            // and the list cleared.
            int color=isChecked?getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.block_666);
            isClueBtn.setTextColor(color);
            isClue=isChecked;
            lastId = -1;
            refreshData(true, true);
        });

        //是否有GPS定位
        isGpsBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int color=isChecked?getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.block_666);
            isGpsBtn.setTextColor(color);
            isGPS=isChecked;
            lastId = -1;
            refreshData(true, true);
        });

        //是否有违章
        isIllegalbtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int color=isChecked?getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.block_666);
            isIllegalbtn.setTextColor(color);
            isIllegal=isChecked;
            lastId = -1;
            refreshData(true, true);
        });

        //初始化spinnier数据
        initSpinnierListData();
        // The labels must be filled before the pop window is built, since the list is passed in
        // here. Picking a row stores the position, shows and highlights the chosen text, converts
        // the position to priceType and reloads from the first page.
        mSpinerPopWindow = new SpinerPopWindow<String>(this,spinnerList,(parent,view,position,id)->{
            mSpinerPopWindow.pos = position;
            mSpinerPopWindow.dismiss();
            tvSelectValue.setText(spinnerList.get(position));
            tvSelectValue.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvSelectValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_border_reward));
            setPriceType(position);
            lastId = -1;
            refreshData(true,true);
        });
        //添加pop窗口关闭事件
        mSpinerPopWindow.setOnDismissListener(()-> setTextImage(R.drawable.spinner_down));
    }

    @Override
    protected void initDatas()
    {
        mData = new ArrayList<>();

        placeList = new ArrayList<>();

        // So the first request asks for the first page with the default price code.
        priceType = 1; //默认为1
        lastId = -1;//最后的ID
        super.initDatas();
    }

    /**
     * Labels in drop-down order; setPriceType translates these positions, so the two must change
     * together.
     */
    private void initSpinnierListData(){
        spinnerList.add("不限");
        spinnerList.add("0-1万");
        spinnerList.add("1-2万");
        spinnerList.add("2-5万");
        spinnerList.add("5万以上");
    }

    /**
     * 根据下拉列表当前位置设置priceType
     * @param postion
     */
    private void setPriceType(int postion){
        // Positions are not the codes themselves: picking 2-5万 (position 3) sends priceType 3, but
        // 0-1万 (position 1) sends 5; any position outside 0..4 falls back to 1.
        switch (postion){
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
        }
    }

    /**
     * 动态设置textView的图标
     * @param resID  R.drawble下面的资源id
     */
    private void setTextImage(int resID){
        Drawable drawable= getResources().getDrawable(resID);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon is not drawn; here they take the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSelectValue.setCompoundDrawables(null, null, drawable, null);// 设置到控件中
    }

    /**
     * An empty score means the detail screen opens at once. Otherwise the first character of the
     * score is dropped and the rest is shown in a confirmation dialog that leads to requestDetail.
     * The same decision applies to replies from both requestDelPoint and requestDetail.
     */
    public void toDetailActivity(CarDetail carDetail, String no){
        if (TextUtils.isEmpty(carDetail.getScore()))
        {
            forwardAcitivty(CarDetailAcitvity.class, carDetail);
        }
        else
        {

            String str = carDetail.getScore().substring(1);
            showDeductPoints(str, no);
        }
    }

    public void requestDelPoint(Reward reward){

        // A user who is not logged in is sent to the login screen and no request is made.
        if (!Util.isLogin())
        {
            forwardAcitivty(LoginAcitvity.class);
        }
        else
        {
            // First of two lookups for the same car number: this one passes false as the second
            // CarDetailParam argument, while requestDetail passes true after the user confirms.
            startRequest("car/findAppCar.html", new CarDetailParam(reward.getCarNo(), false, 0).getContent(),
                    new MyBaseSubscriber<ResponseBody>(this)
                    {
                        @Override
                        protected void onCallbackNext(String result)
                        {
                            Logger.d("result:" + result);
                            CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                            toDetailActivity(carDetail, reward.getCarNo());
                        }

                        @Override
                        protected void onCallbackFailed(BaseResult baseResult)
                        {
                            // Default failure handling runs first; status 1039 additionally opens
                            // the get-points dialog.
                            super.onCallbackFailed(baseResult);

                            if (baseResult.getRespStatus() == 1039)
                            {
                                showGetPoints();
                            }
                        }
                    });
        }
    }

    public void requestDetail(String no){
        startRequest("car/findAppCar.html", new CarDetailParam(no, true, 0).getContent(),
                new MyBaseSubscriber<ResponseBody>(this)
                {
                    @Override
                    protected void onCallbackNext(String result)
                    {
                        Logger.d("result:" + result);
                        CarDetail carDetail = JsonUtil.parseJSONObject(result, CarDetail.class);
                        toDetailActivity(carDetail, no);
                    }

                    @Override
                    protected void onCallbackFailed(BaseResult baseResult)
                    {
                        super.onCallbackFailed(baseResult);

                        if (baseResult.getRespStatus() == 1039)
                        {
                            showGetPoints();
                        }
                    }
                });
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog; the positive
     * button closes it and repeats the lookup through requestDetail.
     */
    public void showDeductPoints(String str, final String no){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.view_car_point_str, str));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.view_str,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                requestDetail(no);
            }
        });

        builder.create().show();
    }

    public void showGetPoints(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.current_point_short_str));
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.get_point_str,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // Opens MainActivity with param_1 set to "scan"; no result is awaited.
                Intent intent = new Intent(RewardActivity.this, MainActivity.class);
                intent.putExtra("param_1", "scan");
                startActivity(intent);

            }
        });

        builder.create().show();
    }

    @Override
    protected void refreshData(boolean isShowProgress, final boolean isClearData)
    {
        startRequest("carPanGold/findAppPanGoldList.html", new RewardListParam(lastId, priceType, placeList,
                isClue, isGPS, isIllegal).getContent(),new MyBaseSubscriber<ResponseBody>(this, isShowProgress)
                {
                    @Override
                    protected void onCallbackNext(String result)
                    {
                        Logger.d("result:" + result);
                        List<Reward> rewardList = JsonUtil.parseJSONArray(result, Reward.class);
                        if (isClearData)
                        {
                            mData.clear();
                        }
                        //加载完数据
                        if (rewardList.size() < 10)
                        {
                            setLoadmoreFinished(true);
                        }
                        mData.addAll(rewardList);
                        Logger.d("result:" + rewardList);
                    }

                    @Override
                    protected void onCallbackFailed(BaseResult baseResult)
                    {
                        super.onCallbackFailed(baseResult);


                    }

                    //可做更新UI操作
                    @Override
                    protected void onCallbackSuccess()
                    {
                        // onCallbackNext only fills mData; the adapter receives the data here.
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDataRefresh()
    {

        // A pull-to-refresh restarts from the first page without a progress indicator.
        lastId = -1;
        refreshData(false, true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore()
    {
        // With fewer than 10 rows loaded, the cursor is left unchanged. With 23 rows, lastId
        // becomes the id at index 22 and the next page starts after it.
        int size = mData.size();
        if (size >= 10)
        {
            lastId = mData.get(size - 1).getId();
        }
        refreshData(false, false);
        super.onDataLoadMore();
    }

    @Override
    @OnClick({R.id.region_pick_btn,R.id.tv_select_value})
    protected void viewOnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.region_pick_btn:
                Intent intent = new Intent(this, RegionPickActivity.class);
                // The current regions are passed in so the picker starts from them; the result
                // comes back in onActivityResult.
                intent.putStringArrayListExtra("placeList", placeList);
                startActivityForResult(intent, RegionPickActivity.REGION_PICK_REQUEST_CODE);
                break;
            case R.id.tv_select_value:
                // The drop-down spans the screen width and appears under the label; the arrow
                // stays pointing up until the dismiss listener restores it.
                mSpinerPopWindow.setWidth(Util.getScreenWidth());
                mSpinerPopWindow.showAsDropDown(tvSelectValue);
                // 改变为上箭头
                setTextImage(R.drawable.spinner_up);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the region picker is handled; the new list replaces placeList,
        // recolors the button and reloads from the first page.
        if (requestCode == RegionPickActivity.REGION_PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            placeList = data.getStringArrayListExtra("placeList");
            setRegionPickBtnColor();
            lastId = -1;
            refreshData(true, true);
        }
    }

    private void setRegionPickBtnColor(){
        // The button is highlighted whenever at least one region is selected.
        if(placeList.size()!=0){
            regionPickBtn.setTextColor(getResources().getColor(R.color.color_fff448));
        }else {
            regionPickBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reward_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // This menu entry opens the same region picker as the on-screen button.
        if (id == R.id.action_region)
        {
            Intent intent = new Intent(this, RegionPickActivity.class);
            intent.putStringArrayListExtra("placeList", placeList);
            startActivityForResult(intent, RegionPickActivity.REGION_PICK_REQUEST_CODE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
        // Each of these lifecycle overrides reports the event to the tracing agent under the
        // activity's class name.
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
