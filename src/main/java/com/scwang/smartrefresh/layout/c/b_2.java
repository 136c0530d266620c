package com.scwang.smartrefresh.layout.c;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.c_2;

/**
 * FooterWrapper 代理 {@link d_2}
 */

public class b_2 implements d_2{
    private View a;
    private c_2 b;

    /**
     * Tags the wrapped view so that a(View) can later tell it was wrapped by this class.
     */
    public b_2(View wrapper) {
        this.a = wrapper;
        this.a.setTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode(), "TAG_REFRESH_FOOTER_WRAPPER");
    }

    /**
     * True only for views passed through this class's constructor, which sets this exact tag.
     */
    public static boolean a(View view) {
        Object tag = view.getTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode());
        return "TAG_REFRESH_FOOTER_WRAPPER".equals(tag);
    }

    @Override
    @NonNull
    public View getView() {
        return a;
    }

    /**
     * 获取变换样式
     */
    @Override
    public c_2 getSpinnerStyle() {
        if (b != null) {
            return b;
        }
        ViewGroup.LayoutParams lp = a.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.a_2) {
            b = ((SmartRefreshLayout.a_2)lp).b;
            if (b != null) {
                return b;
            }
        }
        if (lp != null && lp.height == 0) {
            return b = c_2.Scale;
        }
        return b = c_2.Translate;
    }

    @Override
    public void a(g kernel, int height, int maxDragHeight) {
        ViewGroup.LayoutParams lp = a.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.a_2) {
            kernel.c(((SmartRefreshLayout.a_2) lp).a);
        }
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override public void a(h refreshLayout, int height, int maxDragHeight) {}
    @Override public void a(float percent, int offset, int height, int maxDragHeight) {}
    @Override public void a(float percentX, int offsetX, int offsetMax) {}
    @Override public void b(float percent, int offset, int height, int maxDragHeight) {}
    @Override public boolean a(boolean noMoreData) {return false;}
    @Override public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {}
    @Override public int a(h layout, boolean success) {return 0;}
    @Override @Deprecated public void setPrimaryColors(@ColorInt int... colors) {}
}
