/*
 * Lists news items in pages of up to 10 and opens the tapped one in NewsDetailActivity. Refresh
 * and load-more both go through refreshData, which sends lastId to wordPress/wpPostsList.html,
 * parses the reply as News items and adds them to mData. lastId marks where the next page starts.
 * The adapter is handed the same mData list, so list positions match mData indexes.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.brateza.trackcar.component.adpter.NewsListAdapter;
import com.brateza.trackcar.component.param.NewsParam;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.News;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class NewsListActivity extends ToolbarActivity implements TraceFieldInterface {

    NewsListAdapter mAdapter;
    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Created in initDatas and filled by refreshData; the adapter and the click handler read this
     * same list.
     */
    private List<News> mData;

    /**
     * Paging cursor: -1 after a refresh, and otherwise the id of the last loaded item once at
     * least 10 items are held.
     */
    private int lastId;

    @Override
    protected int getTopTitle() {
        return R.string.news_list_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new NewsListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The position maps straight to mData because the adapter shows that list.
                News news = mData.get(position);
                forwardAcitivty(NewsDetailActivity.class, news);
                NBSEventTraceEngine.onItemClickExit();
            }

        });
    }

    @Override
    protected void initDatas() {
        // Created before super.initDatas runs, so the list exists whatever that call starts.
        mData = new ArrayList<>();
        super.initDatas();
    }

    @Override
    protected void refreshData(boolean isLouding, final boolean clear) {
        startRequest("wordPress/wpPostsList.html", new NewsParam(lastId).getContent(), new MyBaseSubscriber<ResponseBody>(this, isLouding) {

            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:"+result);
                List<News> items = JsonUtil.parseJSONArray(result, News.class);

                // clear is true only from onDataRefresh, so a refresh replaces the list while
                // load-more appends to it.
                if (clear){
                    mData.clear();
                }

                // a page shorter than 10 items means there is nothing more to load
                if (items.size() < 10){
                    setLoadmoreFinished(true);
                }

                mData.addAll(items);

            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                super.onCallbackFailed(result);
            }

            @Override
            protected void onCallbackSuccess() {
                // The adapter gets mData itself, so later addAll calls change what it shows once
                // it is notified again.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void viewOnClick(View v) {

    }

    @Override
    protected void onDataRefresh() {
        lastId = -1;
        refreshData(false,true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore() {
        int len = mData.size();
        // With fewer than 10 items the cursor stays as it was, for example -1 after a refresh.
        // With 20 items, lastId becomes the id of item 19, and a short third page of, say, 3 items
        // ends paging through setLoadmoreFinished.
        if (len>=10){
            lastId = mData.get(len-1).getId();
        }
        refreshData(false, false);
        super.onDataLoadMore();
    }

    @Override
    public boolean canBack() {
        return true;
    }

    /**
     监控需要插入的方法
     **/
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
