// Stand-in for SmartRefreshLayout's SpinnerStyle enum.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
