// Stand-in for SmartRefreshLayout's RefreshFooter interface (obfuscated as a.d_2; c/b_2.java implements it).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.b.c_2;

public interface d_2 {
    View getView();

    c_2 getSpinnerStyle();

    /** onInitialized */
    void a(g kernel, int height, int maxDragHeight);

    /** isSupportHorizontalDrag */
    boolean a();

    /** onStartAnimator */
    void a(h layout, int height, int maxDragHeight);

    /** onPulling */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** onHorizontalDrag */
    void a(float percentX, int offsetX, int offsetMax);

    /** onReleasing */
    void b(float percent, int offset, int height, int maxDragHeight);

    /** setLoadmoreFinished */
    boolean a(boolean noMoreData);

    /** onStateChanged */
    void a(h layout, b_2 oldState, b_2 newState);

    /** onFinish: ms to wait before closing */
    int a(h layout, boolean success);

    void setPrimaryColors(int... colors);
}
