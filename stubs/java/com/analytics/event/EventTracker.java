// Stand-in for the analytics SDK's com.analytics.event.EventTracker: logs the event instead of sending it.
package com.analytics.event;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        Log.d("EventTracker", eventId);
    }
}
