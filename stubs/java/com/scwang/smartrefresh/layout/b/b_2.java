// Stand-in for SmartRefreshLayout's RefreshState enum (obfuscated as b.b_2 in the code).
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
    None, Refreshing, Loading
}
