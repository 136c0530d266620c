/*
 * Shows the clue orders for one status as a paged list, with pull-to-refresh, load-more and, for
 * status 3, a countdown that ticks once per second. refreshData posts lastId and the status to the
 * server. onCallbackNext parses the page into clueOrderData, clearing it first on a refresh, and
 * onCallbackSuccess gives the list to the adapter and restarts the tick. run() is that tick: it
 * lowers every order's timeLimit, redraws, and reposts itself only while the status is 3 and the
 * list is not empty.
 */
package com.brateza.trackcar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brateza.trackcar.R;
import com.brateza.trackcar.activity.ClueOrderDetailActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ClueOrderAdapter;
import com.brateza.trackcar.component.param.ClueListParam;
import com.brateza.trackcar.model.ClueOrder;

import java.util.ArrayList;
import java.util.List;

public class ClueOrderFragment extends BaseFragment implements Runnable{
    private ClueOrderAdapter clueOrderAdapter;
    private List<ClueOrder> clueOrderData = new ArrayList<>();
    private int clueOrderStatus;
    private int lastId = -1; // 最后一条ID
    private ListView mListView;
    private TextView mEmptyView;
    private RefreshLayout refreshLayout;
    /**
     * Static, so every instance shares it. run() reposts itself here every second until the view
     * is destroyed; a new view's first list starts it again.
     */
    private static Handler mHandler= new Handler();
    @Override
    protected int getViewId() {
        return R.layout.fragment_clue_order;
    }

    @Override
    protected void initViews(View rootView) {
        mListView= rootView.findViewById(R.id.listview);
        mEmptyView= rootView.findViewById(R.id.empty_view);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshlayout -> onDataRefresh());
        refreshLayout.setOnLoadmoreListener(refreshlayout -> onDataLoadMore());
    }

    @Override
    protected void initDatas() {
        // The status must be set before the adapter is built and the first request is sent,
        // because both use it.
        clueOrderStatus=intParam;
        clueOrderAdapter = new ClueOrderAdapter(mActivity,clueOrderStatus);
        mListView.setAdapter(clueOrderAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new ClueOrderItemClickListener(this));
        refreshData(true,true);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(this);
        super.onDestroyView();
    }

    /**
     * position indexes clueOrderData directly, which is the same list the adapter was last given.
     */
    final void onItemClicked(AdapterView parent, View view, int position, long id) {
        forwardAcitivty(ClueOrderDetailActivity.class,clueOrderData.get(position).getClueDesignateId());
    }

    public void refreshData(boolean isShowDialog, final boolean clear) {
        startRequest("userClueChecked/appFindClueOrderInfoList.html", new ClueListParam(lastId,clueOrderStatus).getContent(), new MyBaseSubscriber<ResponseBody>(mActivity, isShowDialog) {
            @Override
            protected void onCallbackNext(String result) {
                List<ClueOrder> clueOrders=JsonUtil.parseJSONArray(result,ClueOrder.class);
                // A page of fewer than 10 items means there are no more pages, so load-more is
                // switched off. For example, a reply of 7 orders ends paging.
                if(clueOrders.size()<10){
                    setLoadmoreFinished(true);
                }
                if(clear) {
                    clueOrderData.clear();
                }
                clueOrderData.addAll(clueOrders);
            }

            @Override
            protected void onCallbackSuccess() {
                clueOrderAdapter.setData(clueOrderData);
                // Removing the pending tick before posting keeps a single chain running. Without
                // it, each refresh would add another chain and timeLimit would drop by more than 1
                // per second.
                mHandler.removeCallbacks(ClueOrderFragment.this);
                mHandler.postDelayed(ClueOrderFragment.this, 1000);
            }

            @Override
            protected void onCallbackFailed() {
            }
        });
    }

    protected void onDataRefresh() {
        // -1 asks for the first page again. setLoadmoreFinished(false) runs after the request is
        // issued, so a short page in the reply turns load-more back off.
        lastId = -1;
        refreshData(false,true);
        setLoadmoreFinished(false);
        refreshLayout.finishRefresh(500);
    }

    protected void onDataLoadMore() {
        int dataSize = clueOrderData.size();
        // The last order's id becomes the cursor only once at least 10 orders are held. For
        // example, 20 orders whose last id is 57 request the page after 57, which is appended
        // because clear is false.
        if (dataSize >= 10) {
            lastId = clueOrderData.get(dataSize - 1).getId();
        }
        refreshData(false,false);
        refreshLayout.finishLoadmore(500);
    }
    protected void setLoadmoreFinished(boolean finish) {
        refreshLayout.setLoadmoreFinished(finish);
    }

    public static ClueOrderFragment clueOrderFragmentInstance(int clueOrderStatus) {
        ClueOrderFragment clueOrderFragment = new ClueOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM, clueOrderStatus);
        clueOrderFragment.setArguments(bundle);
        return clueOrderFragment;
    }

    @Override
    public void run() {
        // Any other status, or an empty list, ends the chain; only the next successful load starts
        // it again.
        if(clueOrderStatus==3 && clueOrderData.size()>0) {
           for(ClueOrder clueOrder:clueOrderData){
               // timeLimit holds a numeric string, so "120" becomes "119"; a non-numeric value
               // makes Integer.valueOf throw NumberFormatException.
               int time=Integer.valueOf(clueOrder.getTimeLimit())-1;
               clueOrder.setTimeLimit(String.valueOf(time));
           }
            clueOrderAdapter.setData(clueOrderData);
            mHandler.postDelayed(this, 1000);
        }else{
            mHandler.removeCallbacks(this);
        }

    }
}
