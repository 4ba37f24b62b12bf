/*
 * Checks how the app reacts to two system broadcasts while a station plays. Phone-state changes
 * pause and resume the BASS channel, and a volume-change broadcast moves the player's volume seek
 * bar. In BASS_ChannelIsActive results, 1 means playing and 3 means paused.
 */
package mhs.muzikindir.com.broadcast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;

import org.junit.Test;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.radioservice.BassService;
import standin.Host;

import static org.junit.Assert.assertEquals;

public class SystemBroadcastsTest extends AppTest {

    /**
     * Sends a phone-state broadcast carrying the given state. It then lets the host run 200 ms so
     * the receiver has acted before the caller asserts.
     */
    private void phone(String state) {
        main.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        Host.run(200);
    }

    @Test
    public void callPausesAndIdleAfterwardsResumes() throws Exception {
        launchHome();
        play(0);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        // Going off-hook pauses the channel just as ringing does.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
    }

    @Test
    public void volumeKeysMoveThePlayersSeekBar() throws Exception {
        launchHome();
        play(0);
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // This intent carries no extras, so the seek bar can only reach 9 by reading the volume
        // back from AudioManager.
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Host.run(200);
        assertEquals(9, ((SeekBar) screen().findViewById(R.id.seekBar1)).getProgress());
    }
}
