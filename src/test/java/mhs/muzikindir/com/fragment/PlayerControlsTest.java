/*
 * Drives the player screen. The play button toggles the BASS channel between playing (1) and
 * paused (3), and the bottom bar's play button mirrors this through its selected state. Previous
 * and next walk the home list's four stations and disable themselves at the ends. The favorite,
 * volume, share, Facebook and Twitter buttons each have one observable effect checked.
 */
package mhs.muzikindir.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.ChatActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.radioservice.BassService;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerControlsTest extends AppTest {

    @Test
    public void playPauseIsMirroredAndNextPreviousStopAtTheEnds() throws Exception {
        launchHome();
        // Row 1 is Türkü Dünyası, so one previous reaches the first station, and three nexts from
        // there reach the last.
        View player = play(1);
        View bottomPlay = main.findViewById(R.id.btnPlay);
        player.findViewById(R.id.btnPlay).performClick();
        Host.run(200);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        // Here selected means paused: the bottom button is selected while the channel is paused
        // and cleared once it plays again.
        assertTrue(bottomPlay.isSelected());
        player.findViewById(R.id.btnPlay).performClick();
        Host.run(200);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        assertFalse(bottomPlay.isSelected());

        player.findViewById(R.id.btnPrev).performClick();
        assertEquals("Varto Radyosu", text(R.id.txtTitle));
        assertFalse(player.findViewById(R.id.btnPrev).isEnabled());
        // Switching station stores exactly one history row for the new station's URL.
        assertEquals(1, new DatabaseHelper(main).getStationHistoryInfoDao().queryForEq("stationURL", "http://radio.example:9005/").size());
        // Waits up to 10 s until the metadata line shows Varto's song, proving the new stream
        // plays before the taps move away.
        Host.runUntil(() -> text(R.id.txtStreamMetaData).startsWith("Varto"), 10000);
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("Kapalı Radyo", text(R.id.txtTitle));
        assertFalse(player.findViewById(R.id.btnNext).isEnabled());
        assertTrue(player.findViewById(R.id.btnPrev).isEnabled());
    }

    @Test
    public void favoriteVolumeShareFacebookAndChat() throws Exception {
        launchHome();
        View player = play(0);
        DatabaseHelper db = new DatabaseHelper(main);
        player.findViewById(R.id.btnFavorite).performClick();
        assertTrue(db.isFavoriteStation("http://radio.example:9005/"));
        player.findViewById(R.id.btnFavorite).performClick();
        assertFalse(db.isFavoriteStation("http://radio.example:9005/"));

        ((SeekBar) player.findViewById(R.id.seekBar1)).setProgress(4);
        // Setting the seek bar's progress is enough to change the music stream volume, so the
        // bar's listener passes the value straight through.
        assertEquals(4, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, so the ACTION_SEND intent is the one wrapped in the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text joins the title, two spaces and the current metadata line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Varto Radyosu  Varto Radyosu - Şarkı"));

        player.findViewById(R.id.btnFacebook).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // The button with the Twitter id opens ChatActivity.
        player.findViewById(R.id.btnTwitter).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
