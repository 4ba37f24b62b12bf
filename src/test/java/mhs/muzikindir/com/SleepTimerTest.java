/*
 * Starts a station, sets the sleep timer from menu item 3 and checks that playback stops around
 * the set time and that the notification is removed.
 */
package mhs.muzikindir.com;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mhs.muzikindir.com.radioservice.BassService;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SleepTimerTest extends AppTest {

    @Test
    public void timerFromMenuStopsPlaybackAndRemovesNotification() throws Exception {
        launchHome();
        play(0);
        menu(3);
        View popup = popup();
        // Tapping OK with an empty time field only shows a toast asking for the time.
        popup.findViewById(R.id.okButton).performClick();
        assertEquals("Please Enter time", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.timeView)).setText("1");
        // With 1 entered, playback must still run after 50 seconds and must have stopped after 61,
        // so the deadline falls between them.
        popup.findViewById(R.id.okButton).performClick();
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.run(200);
        assertEquals(0, BASS.BASS_ChannelIsActive(BassService.chan));
        // Stopping by the timer must also remove the player notification.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
