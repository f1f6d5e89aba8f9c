package com.pridalio.android.gamebase.base.k;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.pridalio.android.gamebase.base.log.Logger;

import java.io.InputStream;
import java.net.URL;

public class a {
    private static final String TAG = "NotificationBuilder";
    private static final String CHANNEL_ID = "gamebase_push";

    public String a_3, b, c_3, d, e, f, g, h, i, j, k;
    private Context context;
    private PendingIntent contentIntent;

    public static a a(Context context) {
        a builder = new a();
        builder.context = context;
        return builder;
    }

    /** Makes sure the channel exists. */
    public void d() {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, PushSettings.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void a(PendingIntent pendingIntent, Intent intent) {
        contentIntent = pendingIntent;
    }

    public Notification b() {
        Uri sound = "default".equals(j) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + j);
        int icon = g == null ? 0 : context.getResources().getIdentifier(g, "drawable", context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(colored(a_3, c_3))
                .setContentText(colored(b, d))
                .setSubText(f)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setLargeIcon(image(e))
                .setSound(sound)
                .setContentIntent(contentIntent);
        if (i != null) {
            builder.setColor(Color.parseColor(i));
        }
        if (k != null) {
            builder.setPriority(Integer.parseInt(k));
        }
        Bitmap picture = image(h);
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        return builder.build();
    }

    private static CharSequence colored(String text, String color) {
        if (color == null) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), 0);
        return span;
    }

    /** The image at url, or null. */
    private static Bitmap image(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception ex) {
        }
        Logger.w(TAG, "Image not loaded : " + url);
        return null;
    }
}
