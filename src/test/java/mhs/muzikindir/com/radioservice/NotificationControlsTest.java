/*
 * Drives the playback notification's buttons by inflating its RemoteViews and clicking the
 * resulting views. Play/pause toggles the BASS channel, and next and previous change the station
 * the notification shows. Close stops the channel and removes the notification.
 */
package mhs.muzikindir.com.radioservice;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import org.junit.Test;

import java.util.concurrent.Callable;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationControlsTest extends AppTest {

    /**
     * Assigned at the start of the test, because notification() reads it.
     */
    private NotificationManager manager;

    /** The notification as the status bar shows it. */
    private View notification() {
        // Applies the current contentView anew on each call, so each lookup sees the notification
        // as last posted. Only the first posted notification is read.
        return shadowOf(manager).getAllNotifications().get(0).contentView.apply(main, null);
    }

    private Callable<Boolean> shows(final String station) {
        // Polled by Host.runUntil until the status text names the given station.
        return () -> ((TextView) notification().findViewById(R.id.status_text)).getText().toString().equals(station);
    }

    @Test
    public void buttonsPauseMoveAndClose() throws Exception {
        launchHome();
        play(2);
        manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        notification().findViewById(R.id.btnPlayPause).performClick();
        Host.run(100);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        notification().findViewById(R.id.btnPlayPause).performClick();
        Host.run(100);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));

        notification().findViewById(R.id.btnIleri).performClick();
        // A station switch from the notification completes asynchronously, so each one is awaited
        // for up to 10 s.
        assertTrue(Host.runUntil(shows("Kapalı Radyo"), 10000));
        notification().findViewById(R.id.btnGeri).performClick();
        assertTrue(Host.runUntil(shows("Karadeniz AAC"), 10000));

        notification().findViewById(R.id.btnClose).performClick();
        Host.run(100);
        // 0 means the channel is stopped, not merely paused.
        assertEquals(0, BASS.BASS_ChannelIsActive(BassService.chan));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
