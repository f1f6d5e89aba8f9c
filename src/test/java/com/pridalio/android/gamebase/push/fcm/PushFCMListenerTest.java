/*
 * Robolectric tests that send pushes through SendPush.send and check notification 1: which data
 * keys fill the title, text, sound and tap intent, how empty values are filled, when nothing is
 * posted, and how styling keys and failed images appear.
 */
package com.pridalio.android.gamebase.push.fcm;

import static android.app.Notification.*;
import static com.pridalio.android.gamebase.push.fcm.SendPush.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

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
        // The data key body, not content or the message body, becomes the text; the sound name
        // loses its extension.
        Notification n = send("Hi", "title=Sale&body=Half price&content=Other&sound=bell.mp3");
        assertEquals("Sale", n.extras.get(EXTRA_TITLE));
        assertEquals("Half price", n.extras.get(EXTRA_TEXT));
        assertEquals("android.resource://" + app.getPackageName() + "/raw/bell", n.sound.toString());
        // The tap opens the launcher activity Game that send registers, with the title as an
        // extra.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("Game", tap.getComponent().getClassName());
        assertEquals(0x34800000, tap.getFlags());
        assertEquals("Sale", tap.getStringExtra("title"));

        // A second push reuses ID 1 and replaces the first.
        assertEquals("Again", send(null, "title=Again").extras.get(EXTRA_TITLE));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void fillsEmptyAndAbsentValues() throws Exception {
        // Empty values count as absent: the title falls back to "Push Demo", the text to content,
        // the sound to the system default.
        for (String payload : new String[] {"title=&body=&content=Half price&sound=", "content=Half price"}) {
            Notification n = send(null, payload);
            assertEquals("Push Demo", n.extras.get(EXTRA_TITLE));
            assertEquals("Half price", n.extras.get(EXTRA_TEXT));
            assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        }
    }

    @Test
    public void postsNothingWithoutDataOrInTheForegroundWhenTurnedOff() throws Exception {
        // Data with no key=value pair posts nothing, even with a body.
        assertNull(send("Hi", ""));
        // commit writes at once, so with the switch off a push is dropped while the process still
        // counts as foreground.
        app.getSharedPreferences("gamebase_push", Context.MODE_PRIVATE).edit().putBoolean("gamebase_push_foreground_enabled", false).commit();
        assertNull(send(null, "title=Sale"));

        // Reporting this process as cached makes it background, so the push is posted despite the
        // switch.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("", android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(java.util.List.of(background));
        assertNotNull(send(null, "title=Sale"));
    }

    @Test
    public void stylesThePushLeavingOutWhatItCannotHave() throws Exception {
        // Images of different sizes let the checks tell the large icon from the big picture.
        File icon = folder.newFile(), picture = folder.newFile();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", icon);
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        Notification n = send(null, "gamebase_push_title_color=#FF0000&gamebase_push_body_color=green"
                + "&gamebase_push_bg_color=#0000FF&gamebase_push_mini_icon_label=Shop&gamebase_push_notification_priority=2"
                + "&gamebase_push_icon_url=" + icon.toURI() + "&gamebase_push_big_picture_url=" + picture.toURI());
        // Colours gain full alpha; priority 2 equals PRIORITY_MAX.
        assertEquals("#FFFF0000", color(n.extras.getCharSequence(EXTRA_TITLE)));
        assertEquals("#FF00FF00", color(n.extras.getCharSequence(EXTRA_TEXT)));
        assertEquals(0xFF0000FF, n.color);
        assertEquals("Shop", n.extras.get(EXTRA_SUB_TEXT));
        assertEquals(PRIORITY_MAX, n.priority);
        assertEquals("3x2", size(n.getLargeIcon().getBitmap()));
        assertEquals("5x4", size(n.extras.getParcelable(EXTRA_PICTURE)));

        // An unknown icon name falls back to the app icon; a missing file and an empty one leave
        // out both images.
        n = send(null, "gamebase_push_mini_icon_name=none&gamebase_push_icon_url=file:/none"
                + "&gamebase_push_big_picture_url=" + folder.newFile().toURI());
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertNull(n.getLargeIcon());
        assertNull(n.extras.get(EXTRA_PICTURE));
    }
}
