// Stand-in for SmartRefreshLayout's SpinnerStyle enum (obfuscated as b.c_2 in the code).
package com.scwang.smartrefresh.layout.b;

public enum c_2 {
    Translate, Scale
}
