// Stand-in for the red-dot badge library's com.badge.view.BadgeDot: a red dot drawn over a target view.
package com.badge.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * An 8dp red circle added to the overlay of its target's parent at the target's top-right corner,
 * following the target when it is laid out again. Shown or hidden through the view's visibility.
 */
public class BadgeDot extends View implements View.OnLayoutChangeListener {
    private final int marginRight;
    private final int marginTop;
    private final int size;
    private View target;

    BadgeDot(Context context, int marginRightDp, int marginTopDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        marginRight = (int) (marginRightDp * density);
        marginTop = (int) (marginTopDp * density);
        size = (int) (8 * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF0000);
        setBackground(dot);
        setVisibility(GONE);
    }

    /** Shows the dot on target, moving it off any earlier target. */
    public void showOn(View target) {
        if (this.target != target) {
            if (this.target != null) {
                this.target.removeOnLayoutChangeListener(this);
                ((ViewGroup) getParent()).removeView(this);
            }
            this.target = target;
            ((ViewGroup) target.getParent()).getOverlay().add(this);
            target.addOnLayoutChangeListener(this);
        }
        place();
        setVisibility(VISIBLE);
    }

    /** Same as showOn. */
    public void show(View target) {
        showOn(target);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        place();
    }

    private void place() {
        int right = target.getRight() - marginRight;
        int top = target.getTop() + marginTop;
        layout(right - size, top, right, top + size);
    }
}
