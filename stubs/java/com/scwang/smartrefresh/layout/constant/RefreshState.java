// Stand-in for SmartRefreshLayout's RefreshState enum.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
