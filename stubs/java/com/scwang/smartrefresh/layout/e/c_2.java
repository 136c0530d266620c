// Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated as e.c_2 in the code).
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h;

public interface c_2 {
    void a(h refreshLayout);
}
