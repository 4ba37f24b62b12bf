package mhs.muzikindir.com.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import standin.Host;

import static org.junit.Assert.assertEquals;

public class RecordingsTest extends AppTest {

    /** Kayitlar with one recording of the given frames, and the recordings list open. */
    protected ListView openRecordings(byte[] frame, int frames) throws Exception {
        main = Host.launch();
        byte[] data = new byte[frame.length * frames];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(frame, 0, data, i * frame.length, frame.length);
        }
        Files.write(new File(Environment.getExternalStorageDirectory(), "Kayitlar/gece.mp3").toPath(), data);
        menu(2);
        final ListView list = (ListView) main.findViewById(R.id.mList);
        Host.runUntil(() -> list.getChildCount() > 0, 5000);
        return list;
    }

    @Test
    public void muteSilencesAndTheNextTapRestoresTheVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        openRecordings(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0}, 1).getChildAt(0).performClick();
        Host.run(200);
        View sound = screen().findViewById(R.id.btnAudio);
        sound.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sound.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
