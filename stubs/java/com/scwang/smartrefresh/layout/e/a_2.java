// Stand-in for SmartRefreshLayout's OnLoadmoreListener (obfuscated as e.a_2 in the code).
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h;

public interface a_2 {
    void a(h refreshLayout);
}
