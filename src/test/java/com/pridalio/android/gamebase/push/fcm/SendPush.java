package com.pridalio.android.gamebase.push.fcm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.os.Looper;

import com.nhncloud.android.push.NhnCloudPushMessageReceiver;
import com.nhncloud.android.push.message.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Plays the host game and the push SDK: sends -Dpush (k=v&k=v) as a push and prints what was posted. */
@RunWith(RobolectricTestRunner.class)
public class SendPush {
    /** Broadcasts a push as the SDK does; returns notification 1 once the listener replaced it, else as it is. */
    static Notification send(String body, String payload) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, "Game");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        HashMap<String, String> data = new HashMap<>();
        for (String pair : payload.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                data.put(kv[0], kv[1]);
            }
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification before = shadowOf(manager).getNotification(1), now = before;
        app.sendBroadcast(new Intent(NhnCloudPushMessageReceiver.ACTION_MESSAGE).putExtra(
                NhnCloudPushMessageReceiver.EXTRA_MESSAGE, new NhnCloudRemoteMessage(new NhnCloudPushMessage(body, data))));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && (now == null || now == before); i++) {
            Thread.sleep(20);
            now = shadowOf(manager).getNotification(1);
        }
        return now;
    }

    @Test
    public void print() throws Exception {
        Notification n = send(null, System.getProperty("push", ""));
        System.out.println(n == null ? "Nothing posted" : "Notification 1: title=" + n.extras.get(Notification.EXTRA_TITLE)
                + ", text=" + n.extras.get(Notification.EXTRA_TEXT) + ", sound=" + n.sound
                + ", channel=" + n.getChannelId() + ", tap=" + shadowOf(n.contentIntent).getSavedIntent().toUri(0));
    }
}
