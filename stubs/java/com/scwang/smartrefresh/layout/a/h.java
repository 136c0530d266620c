// Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated as a.h in the code).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.e.a_2;
import com.scwang.smartrefresh.layout.e.c_2;

public interface h {
    /** setOnRefreshListener */
    h b(c_2 listener);

    /** setOnLoadmoreListener */
    h b(a_2 listener);

    /** finishRefresh(delayed ms) */
    h g(int delayed);

    /** finishLoadmore(delayed ms) */
    h f(int delayed);

    /** setLoadmoreFinished(noMoreData): while true, load-more is not triggered. */
    h c(boolean noMoreData);
}
