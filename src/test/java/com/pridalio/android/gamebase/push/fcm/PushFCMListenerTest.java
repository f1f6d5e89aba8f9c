package com.pridalio.android.gamebase.push.fcm;

import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TITLE;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushFCMListenerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postsThePushAndReplacesThePreviousOne() throws Exception {
        Notification n = SendPush.send("Hi", "title=Sale&body=Half price&content=Other&sound=bell.mp3");
        assertEquals("Sale", n.extras.get(EXTRA_TITLE));
        assertEquals("Half price", n.extras.get(EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/bell"), n.sound);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("Game", tap.getComponent().getClassName());
        assertEquals(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_NEW_TASK
                | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, tap.getFlags());
        assertEquals("Sale", tap.getStringExtra("title"));

        assertEquals("Again", SendPush.send(null, "title=Again").extras.get(EXTRA_TITLE));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void fillsEmptyAndAbsentValues() throws Exception {
        for (String payload : new String[] {"title=&body=&content=Half price&sound=", "content=Half price"}) {
            Notification n = SendPush.send(null, payload);
            assertEquals("Push Demo", n.extras.get(EXTRA_TITLE));
            assertEquals("Half price", n.extras.get(EXTRA_TEXT));
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        }
    }

    @Test
    public void postsNothingWithoutDataOrInTheForegroundWhenTurnedOff() throws Exception {
        assertNull(SendPush.send("Hi", ""));
        app.getSharedPreferences("gamebase_push", 0).edit().putBoolean("gamebase_push_foreground_enabled", false).commit();
        assertNull(SendPush.send(null, "title=Sale"));

        RunningAppProcessInfo background = new RunningAppProcessInfo();
        background.pid = Process.myPid();
        background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        assertNotNull(SendPush.send(null, "title=Sale"));
    }
}
