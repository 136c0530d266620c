/*
 * Handles each badge request on IntentService's worker thread, one intent at a time. It first
 * cancels the notification posted under the current notificationId. For a positive "badgeCount" it
 * then increments the id, creates the channel on API 26 and later, and builds a low-importance
 * notification. ShortcutBadger attaches the count before the notification is posted.
 */
package com.brateza.trackcar.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brateza.trackcar.R;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shows the launcher badge on MIUI, where the count travels on a notification: the previous badge
 * notification is cancelled and, for a count above zero, a new one carrying the "badgeCount" extra
 * is posted.
 */
public class BadgeIntentService extends IntentService {
    private static final String CHANNEL_ID = "badge";
    /**
     * Static, so it lasts across service instances in the same process. It starts at 0, so the
     * first cancel targets id 0 and the first post uses 1.
     */
    private static int notificationId;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        int badgeCount = intent.getIntExtra("badgeCount", 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        // A count of 0 or less only clears the badge notification.
        if (badgeCount <= 0) return;
        notificationId++;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does no harm, so it is done on each posting
            // request.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Falls back to the system default icon when the app declares none, because a notification
        // needs a small icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.badge_notify_str, badgeCount))
                .setSmallIcon(icon)
                .build();
        // Called before notify, because the count travels on the notification object that is then
        // posted.
        ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);
        manager.notify(notificationId, notification);
    }
}
