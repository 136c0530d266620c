package com.brateza.trackcar.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateza.trackcar.R;

/**
 * The line under a row of tab TextViews. The tabs are the children of the view group placed just
 * before this view in the same parent; the line is one tab wide and follows the pager's scroll.
 */
public class LineIndicator extends View {
    private final Paint paint = new Paint();
    private float offset;

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    private ViewGroup tabs() {
        ViewGroup parent = (ViewGroup) getParent();
        View tabs = parent == null ? null : parent.getChildAt(parent.indexOfChild(this) - 1);
        return tabs instanceof ViewGroup ? (ViewGroup) tabs : null;
    }

    private int tabCount() {
        ViewGroup tabs = tabs();
        return tabs == null || tabs.getChildCount() == 0 ? 1 : tabs.getChildCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        highLightTextView(Math.round(offset));
    }

    /** positionOffset runs from 0 to 1 on the way from page position to position + 1. */
    public void scroll(int position, float positionOffset) {
        offset = position + positionOffset;
        invalidate();
    }

    public void resetTextViewColor() {
        setTabColor(-1, R.color.block_666);
    }

    public void highLightTextView(int position) {
        setTabColor(position, R.color.colorPrimary);
    }

    /** Colours the tab at position, or every tab for -1. */
    private void setTabColor(int position, int colorId) {
        ViewGroup tabs = tabs();
        if (tabs == null) return;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if ((position == -1 || position == i) && tab instanceof TextView) {
                ((TextView) tab).setTextColor(getResources().getColor(colorId));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / tabCount();
        canvas.drawRect(offset * width, 0, (offset + 1) * width, getHeight(), paint);
    }
}
