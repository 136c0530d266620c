// Stand-in for SmartRefreshLayout's RefreshFooter interface (impl/RefreshFooterWrapper.java implements it).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();

    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    void onPulling(float percent, int offset, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    boolean setLoadmoreFinished(boolean noMoreData);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Returns the ms to wait before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    void setPrimaryColors(int... colors);
}
