package com.pridalio.android.gamebase.base.k;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

/** Builds the push notification. */
public class a {
    private static final String CHANNEL_ID = "gamebase_push";

    public String a_3, b, c_3, d, e, f, g, h, i, j, k;
    private final Context context;
    private PendingIntent contentIntent;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** Creates the notification channel if it is missing. */
    public void d() {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, c.a(context), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void a(PendingIntent pendingIntent, Intent intent) {
        contentIntent = pendingIntent;
    }

    public Notification b() {
        Uri sound = "default".equals(j) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + j);
        return new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(a_3)
                .setContentText(b)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setSound(sound)
                .setContentIntent(contentIntent)
                .build();
    }
}
