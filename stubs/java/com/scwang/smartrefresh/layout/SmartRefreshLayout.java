// Stand-in for the SmartRefreshLayout library's com.scwang.smartrefresh.layout.SmartRefreshLayout:
// a container around one scrolling content view that calls its refresh and load-more listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.b.c_2;

/**
 * The first child is the content. A pull down while it is at its top, or a pull up while it is at
 * its end, of at least 60dp, triggers refresh / load-more; so does the content scrolling to its end.
 * Each stays in state Refreshing / Loading until g / f (plus their delay) returns it to None.
 */
public class SmartRefreshLayout extends FrameLayout implements h {
    private com.scwang.smartrefresh.layout.e.c_2 refreshListener;
    private com.scwang.smartrefresh.layout.e.a_2 loadmoreListener;
    private boolean noMoreData;
    private b_2 state = b_2.None;
    private final int touchSlop;
    private final int threshold;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public h b(com.scwang.smartrefresh.layout.e.c_2 listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public h b(com.scwang.smartrefresh.layout.e.a_2 listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public h g(int delayed) {
        return finish(b_2.Refreshing, delayed);
    }

    @Override
    public h f(int delayed) {
        return finish(b_2.Loading, delayed);
    }

    @Override
    public h c(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    private h finish(final b_2 from, int delayed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (state == from) state = b_2.None;
        }, delayed);
        return this;
    }

    /** What a pull down at the top does: calls the refresh listener, unless none is set or state is not None. */
    public boolean autoRefresh() {
        if (state != b_2.None || refreshListener == null) return false;
        state = b_2.Refreshing;
        refreshListener.a(this);
        return true;
    }

    /** What reaching the end does: calls the load-more listener, unless none is set, no-more-data is set or state is not None. */
    public boolean autoLoadmore() {
        if (state != b_2.None || noMoreData || loadmoreListener == null) return false;
        state = b_2.Loading;
        loadmoreListener.a(this);
        return true;
    }

    public b_2 getState() {
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        if (content != null) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) autoLoadmore();
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getY() - downY) >= threshold) {
            int pull = pull(e.getY() - downY);
            if (pull > 0) autoRefresh();
            else if (pull < 0) autoLoadmore();
        }
        return true;
    }

    /** 1: pulled down with the content at its top; -1: pulled up with it at its end; 0: neither. */
    private int pull(float dy) {
        View content = getChildAt(0);
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) return 1;
        if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) return -1;
        return 0;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new a_2(getContext(), attrs);
    }

    /** SmartRefreshLayout.LayoutParams: a = background color, b = spinner style (unset here). */
    public static class a_2 extends FrameLayout.LayoutParams {
        public int a;
        public c_2 b;

        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
