// Stand-in for the red-dot badge library's com.badge.view.BadgeFactory.
package com.badge.view;

import android.content.Context;

public class BadgeFactory {
    private final Context context;

    private BadgeFactory(Context context) {
        this.context = context;
    }

    public static BadgeFactory with(Context context) {
        return new BadgeFactory(context);
    }

    /** A hidden dot to place marginRight / marginTop dp in from its target's top-right corner. */
    public BadgeDot createDot(int marginRight, int marginTop) {
        return new BadgeDot(context, marginRight, marginTop);
    }

    /** Same as createDot. */
    public BadgeDot create(int marginRight, int marginTop) {
        return createDot(marginRight, marginTop);
    }
}
