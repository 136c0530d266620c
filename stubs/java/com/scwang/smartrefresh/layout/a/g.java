// Stand-in for SmartRefreshLayout's RefreshKernel interface (obfuscated as a.g in the code).
package com.scwang.smartrefresh.layout.a;

public interface g {
    /** requestDrawBackgroundForFooter(color) */
    g c(int backgroundColor);
}
