// Stand-in for the LitePal ORM's org.litepal.LitePal: holds the application context the database lives in.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    /** Call once from Application.onCreate, before any database use. */
    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        return context;
    }
}
