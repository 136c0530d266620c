// Stand-in for SmartRefreshLayout's RefreshKernel interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);
}
