package com.pridalio.android.gamebase.push.fcm;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushFCMListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postsThePushAndReplacesThePreviousOne() throws Exception {
        Notification n = SendPush.send("Hi", "title=Sale&body=Half price&content=Other&sound=bell.mp3");
        assertEquals("Sale", n.extras.get(EXTRA_TITLE));
        assertEquals("Half price", n.extras.get(EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/bell"), n.sound);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("Game", tap.getComponent().getClassName());
        assertEquals(0x34800000, tap.getFlags());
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
            assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        }
    }

    @Test
    public void postsNothingWithoutDataOrInTheForegroundWhenTurnedOff() throws Exception {
        assertNull(SendPush.send("Hi", ""));
        app.getSharedPreferences("gamebase_push", 0).edit().putBoolean("gamebase_push_foreground_enabled", false).commit();
        assertNull(SendPush.send(null, "title=Sale"));

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("", android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(java.util.List.of(background));
        assertNotNull(SendPush.send(null, "title=Sale"));
    }

    @Test
    public void stylesThePushLeavingOutWhatItCannotHave() throws Exception {
        File icon = folder.newFile(), picture = folder.newFile();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", icon);
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        Notification n = SendPush.send(null, "gamebase_push_title_color=#FF0000&gamebase_push_body_color=green"
                + "&gamebase_push_bg_color=#0000FF&gamebase_push_mini_icon_label=Shop&gamebase_push_notification_priority=2"
                + "&gamebase_push_icon_url=" + icon.toURI() + "&gamebase_push_big_picture_url=" + picture.toURI());
        assertEquals("#FFFF0000", SendPush.color(n.extras.getCharSequence(EXTRA_TITLE)));
        assertEquals("#FF00FF00", SendPush.color(n.extras.getCharSequence(EXTRA_TEXT)));
        assertEquals(0xFF0000FF, n.color);
        assertEquals("Shop", n.extras.get(EXTRA_SUB_TEXT));
        assertEquals(PRIORITY_MAX, n.priority);
        assertEquals("3x2", SendPush.size(n.getLargeIcon().getBitmap()));
        assertEquals("5x4", SendPush.size(n.extras.getParcelable(EXTRA_PICTURE)));

        n = SendPush.send(null, "gamebase_push_mini_icon_name=none&gamebase_push_icon_url=file:/none"
                + "&gamebase_push_big_picture_url=" + folder.newFile().toURI());
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertNull(n.getLargeIcon());
        assertNull(n.extras.get(EXTRA_PICTURE));
    }
}
