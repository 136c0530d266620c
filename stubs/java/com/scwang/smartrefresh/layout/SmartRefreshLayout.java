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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The first child is the content. A pull down while it is at its top, or a pull up while it is at
 * its end, of at least 60dp, triggers refresh / load-more; so does the content scrolling to its end.
 * Each stays in state Refreshing / Loading until finishRefresh / finishLoadmore (plus their delay)
 * returns it to None.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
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
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(RefreshState.Refreshing, delayed);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        return finish(RefreshState.Loading, delayed);
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    private RefreshLayout finish(final RefreshState from, int delayed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (state == from) state = RefreshState.None;
        }, delayed);
        return this;
    }

    /** What a pull down at the top does: calls the refresh listener, unless none is set or state is not None. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || refreshListener == null) return false;
        state = RefreshState.Refreshing;
        refreshListener.onRefresh(this);
        return true;
    }

    /** What reaching the end does: calls the load-more listener, unless none is set, no-more-data is set or state is not None. */
    public boolean autoLoadmore() {
        if (state != RefreshState.None || noMoreData || loadmoreListener == null) return false;
        state = RefreshState.Loading;
        loadmoreListener.onLoadmore(this);
        return true;
    }

    public RefreshState getState() {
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
        return new LayoutParams(getContext(), attrs);
    }

    /** spinnerStyle is unset here. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int backgroundColor;
        public SpinnerStyle spinnerStyle;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
