package com.pelromex.kingway.locklking;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound and then started by kwAppPlugin, so that it outlives the binding: when the app's task is
 * removed or the service goes, it takes the notification notificationID (given when bound) away.
 */
public class MusicControlsNotificationKiller extends Service {
    private int notificationID;

    @Override
    public IBinder onBind(Intent intent) {
        notificationID = intent.getIntExtra("notificationID", 0);
        return new KillBinder(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        cancelNotification();
    }

    @Override
    public void onDestroy() {
        cancelNotification();
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationID);
    }
}
