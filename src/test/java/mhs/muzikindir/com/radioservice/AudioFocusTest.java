/*
 * Plays a station, takes the focus listener the app registered with AudioManager from
 * Robolectric's shadow, and calls it directly. A transient loss pauses the BASS channel (3), a
 * gain resumes it (1), and a loss that allows ducking leaves it playing.
 */
package mhs.muzikindir.com.radioservice;

import android.content.Context;
import android.media.AudioManager;

import com.un4seen.bass.BASS;

import org.junit.Test;

import mhs.muzikindir.com.AppTest;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AudioFocusTest extends AppTest {

    @Test
    public void losingFocusPausesAndRegainingItResumes() throws Exception {
        launchHome();
        play(0);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The last focus request only exists once playback has asked for focus, so play(0) has to
        // run first.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        Host.run(100);
    }
}
