/*
 * Drives one push through the app under Robolectric. send registers a launcher activity, turns a
 * key=value&key=value payload into message extras, broadcasts it, runs the main looper and polls
 * the notification manager; color and size turn a span and a bitmap into comparable strings, and
 * print shows the result for a payload from the command line.
 */
package com.pridalio.android.gamebase.push.fcm;

import static android.app.Notification.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.nhncloud.android.push.message.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SendPush {
    /** Sends a push; returns notification 1 once changed, or as it is. */
    static Notification send(String body, String payload) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, "Game");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the tap intent a MAIN/LAUNCHER activity to target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        HashMap<String, String> data = new HashMap<>();
        for (String pair : payload.split("&")) {
            // Limit 2 keeps later "=" in the value: "a=b=c" maps a to "b=c", and "title=" maps
            // title to an empty string; pairs without "=", as in an empty payload, are dropped.
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                data.put(kv[0], kv[1]);
            }
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Keeping the earlier notification lets a replacement under ID 1 count as a change,
        // compared by reference.
        Notification before = shadowOf(manager).getNotification(1), now = before;
        app.sendBroadcast(new Intent("com.toast.android.push.MESSAGE_EVENT")
                .putExtra("message", new NhnCloudRemoteMessage(new NhnCloudPushMessage(body, data))));
        // Idling delivers the queued broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls at most 50 times 20 ms, about one second.
        for (int i = 0; i < 50 && (now == null || now == before); i++) {
            Thread.sleep(20);
            now = shadowOf(manager).getNotification(1);
        }
        return now;
    }

    static String color(CharSequence text) {
        // The span at the first character is read; 0xFFFF0000 prints as #FFFF0000.
        ForegroundColorSpan[] spans = new SpannableString(text).getSpans(0, 1, ForegroundColorSpan.class);
        return spans.length == 0 ? null : String.format("#%08X", spans[0].getForegroundColor());
    }

    static String size(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void print() throws Exception {
        // The payload comes from the push system property, such as title=Sale; unset gives no
        // data, so nothing is posted.
        Notification n = send(null, System.getProperty("push", ""));
        if (n == null) {
            System.out.println("Nothing posted");
            return;
        }
        CharSequence title = n.extras.getCharSequence(EXTRA_TITLE), text = n.extras.getCharSequence(EXTRA_TEXT);
        System.out.printf("Notification 1: title=%s %s, text=%s %s, sound=%s, channel=%s, tap=%s, colour=#%08X,"
                + " sub text=%s, priority=%d, small icon=%d, large icon=%s, big picture=%s%n", title, color(title),
                text, color(text), n.sound, n.getChannelId(), shadowOf(n.contentIntent).getSavedIntent().toUri(0),
                n.color, n.extras.get(EXTRA_SUB_TEXT), n.priority, n.getSmallIcon().getResId(),
                n.getLargeIcon(), size(n.extras.getParcelable(EXTRA_PICTURE)));
    }
}
