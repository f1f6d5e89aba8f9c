/*
 * Turns incoming push messages into a local notification. onMessageReceived passes a message on to
 * onNotification only when its extras map is non-empty. onNotification reads text, sound and style
 * fields from the extras through getString, copies the non-empty entries into a copy of the app's
 * launch intent, and fills a NotificationBuilder. It shows nothing when the app is in the
 * foreground and PushSettings disables foreground display. Building and posting run on a new
 * thread, and each post replaces the last one under a fixed id.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nhncloud.android.push.NhnCloudPushMessageReceiver;
import com.nhncloud.android.push.message.NhnCloudPushMessage;
import com.nhncloud.android.push.message.NhnCloudRemoteMessage;
import com.pridalio.android.gamebase.base.AppState;
import com.pridalio.android.gamebase.base.k.NotificationBuilder;
import com.pridalio.android.gamebase.base.k.PushSettings;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

public class PushFCMListener extends NhnCloudPushMessageReceiver {
    private static final String TAG = "PushFCMListener";
    /**
     * Every post cancels and reuses this id, so at most one notification from this class is
     * visible at a time.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Optional extras keys for styling; each value reaches the builder only when it is present and
     * non-empty.
     */
    private static final String KEY_TITLE_COLOR           = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR            = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR              = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL              = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL       = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME        = "gamebase_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL       = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";


    /**
     * Returns the stored value when it is non-empty. An empty stored value yields def and leaves
     * the map unchanged. An absent key yields def and also writes def into the map. For example,
     * with no "title" key the app name is returned and stored, so it is later copied into the
     * launch intent's extras.
     */
    private static String getString(String key, String def, Map<String, String> map) {
        String value = map.get(key);
        if (value != null) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            } else {
                return def;
            }
        } else {
            map.put(key, def);
            return def;
        }
    }

    /**
     * Called when message is received.
     * Here received message to process the data and display the notification.
     *
     * @param context application Context
     * @param message push message
     */
    @Override
    public void onMessageReceived(Context context, NhnCloudRemoteMessage message) {
        Logger.d(TAG, "onMessageReceived()" + message.toString());

        NhnCloudPushMessage nhnCloudPushMessage = message.getMessage();

        // A message with no extras produces no notification; its body is only logged.
        if (nhnCloudPushMessage.getExtras().size() > 0) {
            Logger.d(TAG, "Message data payload: " + nhnCloudPushMessage.getExtras());

            // Process FCM message onNotification
            onNotification(context, message);
        }

        if (message.getMessage().getBody() != null) {
            Logger.d(TAG, "Message Notification Body: " + message.getMessage().getBody());
        }
    }

    /**
     * Called when notification is received.
     *
     * @param context application context
     * @param message push message
     */
    protected void onNotification(Context context, NhnCloudRemoteMessage message) {
        Map<String, String> data = message.getMessage().getExtras();
        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");

        // Content falls back to "content" only when "body" is absent or empty: {"body":"",
        // "content":"Hi"} gives "Hi".
        String body = getString("body", "", data);
        String title = getString("title", PushSettings.getAppName(context), data);
        String content = TextUtils.isEmpty(body) ? getString("content", "", data) : body;
        String titleColor = getString(KEY_TITLE_COLOR, null, data);
        String bodyColor = getString(KEY_BODY_COLOR, null, data);
        String bgColor = getString(KEY_BG_COLOR, null, data);
        String iconUrl = getString(KEY_ICON_URL, null, data);
        String miniIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        String miniIconName = getString(KEY_MINI_ICON_NAME, null, data);
        String bigPictureUrl = getString(KEY_BIG_PICTURE_URL, null, data);
        String notiPriority = getString(KEY_NOTIFICATION_PRIORITY, null, data);
        String soundName = "default";

        // An absent or empty sound, or any exception while reading it, becomes "default". That
        // value is written back to the map, so the launch intent carries it too.
        try {
            soundName = getString("sound", "", data);
            if (TextUtils.isEmpty(soundName)) {
                soundName = "default";
                data.put("sound", soundName);
            }
            Logger.i(TAG, "sound File name : " + soundName);
        } catch (Exception e) {
            soundName = "default";
            data.put("sound", soundName);
            Logger.i(TAG, "sound File name : " + soundName);
        }

        Bundle bundle = new Bundle();
        try {
            // Entries with an empty key or value are skipped. An exception stops the copy, gets
            // logged, and keeps whatever entries were already added.
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data.get(key))) {
                    bundle.putString(key, data.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + e.getMessage());
        }

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent is copied rather than changed, and it carries the extras so the
        // launched activity can read the push data.
        Intent intent = new Intent(launchIntent);
        intent.putExtras(bundle);

        // 알림 터치시 실행 Intent 적용
        PendingIntent pendingIntent = getContentIntent(context, message, intent);

        // The pending intent is created before this check, but nothing is posted while the app is
        // foreground and foreground pushes are disabled.
        if (AppState.isForeground() && PushSettings.isForegroundDisabled(context)) {
            return;
        } else {
            Logger.d(TAG, "Set NotificationManager.");
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            NotificationBuilder builder = NotificationBuilder.create(context);
            // The channel is created before build, so the built notification has a channel to post
            // to.
            builder.createChannel();
            builder.setContentIntent(pendingIntent, intent);

            builder.title = title;
            builder.content = content;

            // Strips the file extension: "alert.mp3" becomes "alert". A name with no dot, such as
            // "default", makes substring throw; the exception is ignored and the name stays
            // unchanged.
            try {
                soundName = soundName.substring(0, soundName.indexOf("."));
            } catch (Exception e) {
            }
            builder.soundName = soundName;
            // Each field is assigned only when non-empty, so otherwise the builder keeps its own
            // value.
            if (!TextUtils.isEmpty(titleColor)) {
                builder.titleColor = titleColor;
            }
            if (!TextUtils.isEmpty(bodyColor)) {
                builder.bodyColor = bodyColor;
            }
            if (!TextUtils.isEmpty(bgColor)) {
                builder.bgColor = bgColor;
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                builder.iconUrl = iconUrl;
            }
            if (!TextUtils.isEmpty(miniIconLabel)) {
                builder.miniIconLabel = miniIconLabel;
            }
            if (!TextUtils.isEmpty(miniIconName)) {
                builder.miniIconName = miniIconName;
            }
            if (!TextUtils.isEmpty(bigPictureUrl)) {
                builder.bigPictureUrl = bigPictureUrl;
            }
            if (!TextUtils.isEmpty(notiPriority)) {
                builder.priority = notiPriority;
            }

            // Cancel, build and notify run in this order on a separate thread, so the earlier
            // notification with the same id is removed before the new one is posted.
            new Thread(() -> {
                manager.cancel(NOTIFICATION_ID);
                Logger.d(TAG, "start Notification");
                Notification notification = builder.build();
                Logger.d(TAG, "end  Notification");
                manager.notify(NOTIFICATION_ID, notification);
            }).start();
        }
    }
}
