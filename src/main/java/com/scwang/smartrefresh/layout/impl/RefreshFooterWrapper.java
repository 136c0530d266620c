/*
 * Turns any plain View into a RefreshFooter for SmartRefreshLayout, so a layout can use an
 * ordinary view as its footer. The view is handed back unchanged; its spinner style comes from its
 * layout params, and the footer background color in SmartRefreshLayout.LayoutParams is passed to
 * the kernel when the footer is initialized. Every drag, animation and state callback is empty, so
 * the view never reacts to pulling. The constructor tags the view so that isTaggedFooter can
 * recognize it later.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * FooterWrapper 代理 {@link RefreshFooter}
 */

public class RefreshFooterWrapper implements RefreshFooter{
    /**
     * Set once by the constructor. A null argument fails right there, on setTag.
     */
    private View mWrapperView;
    /**
     * Cache for getSpinnerStyle: null until its first call, then kept for good.
     */
    private SpinnerStyle mSpinnerStyle;

    /**
     * Tags the wrapped view so that isTaggedFooter(View) can later tell it was wrapped by this class.
     */
    public RefreshFooterWrapper(View wrapper) {
        this.mWrapperView = wrapper;
        // The key and the value are the same string, so isTaggedFooter can read by one and compare
        // with the other.
        this.mWrapperView.setTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode(), "TAG_REFRESH_FOOTER_WRAPPER");
    }

    /**
     * True only for views passed through this class's constructor, which sets this exact tag.
     */
    public static boolean isTaggedFooter(View view) {
        Object tag = view.getTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode());
        // Comparing from the constant side returns false for an untagged view, where the tag is
        // null.
        return "TAG_REFRESH_FOOTER_WRAPPER".equals(tag);
    }

    @Override
    @NonNull
    public View getView() {
        return mWrapperView;
    }

    /**
     * 获取变换样式
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Once a style is cached, later changes to the view's layout params are not seen.
        if (mSpinnerStyle != null) {
            return mSpinnerStyle;
        }
        ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // A SmartRefreshLayout.LayoutParams with no style leaves the cache null and falls
            // through to the height checks.
            mSpinnerStyle = ((SmartRefreshLayout.LayoutParams)lp).spinnerStyle;
            if (mSpinnerStyle != null) {
                return mSpinnerStyle;
            }
        }
        // Height 0 with no explicit style gives Scale. For example, a footer declared with height
        // 0 stays Scale from then on.
        if (lp != null && lp.height == 0) {
            return mSpinnerStyle = SpinnerStyle.Scale;
        }
        // Also taken when the view has no layout params yet, and the cache keeps it.
        return mSpinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // Only SmartRefreshLayout params carry a backgroundColor. With other params, no footer
            // background is requested.
            kernel.requestDrawBackgroundForFooter(((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * No callback below changes the view. setLoadmoreFinished reports false and onFinish returns
     * 0.
     */
    @Override public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {}
    @Override public void onPulling(float percent, int offset, int height, int maxDragHeight) {}
    @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}
    @Override public void onReleasing(float percent, int offset, int height, int maxDragHeight) {}
    @Override public boolean setLoadmoreFinished(boolean noMoreData) {return false;}
    @Override public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {}
    @Override public int onFinish(RefreshLayout layout, boolean success) {return 0;}
    @Override @Deprecated public void setPrimaryColors(@ColorInt int... colors) {}
}
