/*
 * Turns raw push values into an Android notification on one fixed channel. A caller creates it
 * with a context, fills the public fields, calls createChannel before posting, sets the tap intent
 * and then calls build. build resolves the sound and small icon from app resources, colours the
 * title and text, and downloads both images on the calling thread, leaving out any image that
 * fails.
 */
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

public class NotificationBuilder {
    private static final String TAG = "NotificationBuilder";
    private static final String CHANNEL_ID = "gamebase_push";

    /**
     * Colours take any form Color.parseColor accepts, such as "#0000FF" or "green"; priority is
     * decimal text; null leaves out a colour, the priority or an image.
     */
    public String title, content, titleColor, bodyColor, iconUrl, miniIconLabel, miniIconName, bigPictureUrl,
            bgColor, soundName, priority;
    private Context context;
    private PendingIntent contentIntent;

    public static NotificationBuilder create(Context context) {
        NotificationBuilder builder = new NotificationBuilder();
        builder.context = context;
        return builder;
    }

    public void createChannel() {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, PushSettings.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void setContentIntent(PendingIntent pendingIntent, Intent intent) {
        contentIntent = pendingIntent;
    }

    public Notification build() {
        Uri sound = "default".equals(soundName) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);
        // getIdentifier returns 0 for an unknown name, so unknown and null names both use the app
        // icon below.
        int icon = miniIconName == null ? 0
                : context.getResources().getIdentifier(miniIconName, "drawable", context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(colored(title, titleColor))
                .setContentText(colored(content, bodyColor))
                .setSubText(miniIconLabel)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setLargeIcon(image(iconUrl))
                .setSound(sound)
                .setContentIntent(contentIntent);
        if (bgColor != null) {
            // Unknown colours throw IllegalArgumentException; "#0000FF" becomes 0xFF0000FF with
            // full alpha.
            builder.setColor(Color.parseColor(bgColor));
        }
        if (priority != null) {
            // Non-numeric text throws NumberFormatException; "2" gives PRIORITY_MAX.
            builder.setPriority(Integer.parseInt(priority));
        }
        Bitmap picture = image(bigPictureUrl);
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        return builder.build();
    }

    private static CharSequence colored(String text, String color) {
        if (color == null) {
            return text;
        }
        // text must be non-null once a colour is set.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), 0);
        return span;
    }

    private static Bitmap image(String url) {
        if (url == null) {
            return null;
        }
        // Blocks until the image is read; any exception or undecodable data ends in the warning
        // and null.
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
