// Stand-in for SmartRefreshLayout's RefreshLayout interface.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** delayed: ms */
    RefreshLayout finishRefresh(int delayed);

    /** delayed: ms */
    RefreshLayout finishLoadmore(int delayed);

    /** While true, load-more is not triggered. */
    RefreshLayout setLoadmoreFinished(boolean noMoreData);
}
