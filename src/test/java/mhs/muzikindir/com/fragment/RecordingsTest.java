/*
 * Exercises the recordings screen opened by menu(2). It lists each file in Kayitlar with its
 * length, and plays a tapped file through the BASS channel, with previous and next moving among
 * the files. It also mutes and restores the volume, and deletes a file after a confirmation
 * dialog. openRecordings seeds one file of MP3 frames and one text file, so each test that uses it
 * sees both a readable and an unreadable entry.
 */
package mhs.muzikindir.com.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.radioservice.BassService;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordingsTest extends AppTest {

    private final File kayitlar = new File(Environment.getExternalStorageDirectory(), "Kayitlar");

    /** Kayitlar with gece.mp3 (2500 frames: 65.3 s) and notlar.mp3 (not audio); the list open. */
    private ListView openRecordings() throws Exception {
        // The files are written after launch and before the list opens, so the list reads both of
        // them.
        main = Host.launch();
        // Makes 2500 frames of 417 bytes each. The loop writes the same three header bytes at the
        // start of every frame and leaves the rest zero.
        byte[] frames = new byte[417 * 2500];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
        }
        Files.write(new File(kayitlar, "gece.mp3").toPath(), frames);
        Files.write(new File(kayitlar, "notlar.mp3").toPath(), "bir not".getBytes());
        menu(2);
        final ListView list = (ListView) screen().findViewById(R.id.mList);
        // The list fills asynchronously, so the test waits up to 5 s for both rows.
        Host.runUntil(() -> list.getChildCount() == 2, 5000);
        return list;
    }

    @Test
    public void leavingRecordingsAtOnceIsSafe() throws Exception {
        main = Host.launch();
        menu(2);
        main.onBackPressed();
        Host.run(700);
        // Leaving at once must still land on CategoryFragment, with the pending list load not
        // disturbing the screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof CategoryFragment);
    }

    /**
     * Finds a row by its name, because the two files' order in the list is not fixed. It throws
     * AssertionError when no row matches.
     */
    private View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listShowsLengthsPlaysTheTappedFileAndMovesAmongThem() throws Exception {
        ListView list = openRecordings();
        // The 65.3 s of the seeded file is 1 minute 5 seconds, printed as 1:5 without zero
        // padding. The text file gets the unknown-length label.
        assertEquals("Süre :- 1:5 dakika", ((TextView) row(list, "gece.mp3").findViewById(R.id.txtURl)).getText().toString());
        assertEquals("Süre :- bilinmeyen", ((TextView) row(list, "notlar.mp3").findViewById(R.id.txtURl)).getText().toString());

        row(list, "gece.mp3").performClick();
        Host.run(300);
        assertEquals("gece.mp3", text(R.id.txtTitle));
        // A tap on a row starts playback at once (1 is playing), and the play button then pauses
        // it (3).
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
        screen().findViewById(R.id.btnPlay).performClick();
        Host.run(100);
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        // Picks whichever button leads from gece.mp3 to notlar.mp3 in the listed order. After the
        // move, that button sits at the end of the two files and must be disabled.
        View other = screen().findViewById(list.getChildAt(0) == row(list, "gece.mp3") ? R.id.btnNext : R.id.btnPrev);
        other.performClick();
        Host.run(300);
        assertEquals("notlar.mp3", text(R.id.txtTitle));
        assertFalse(other.isEnabled());

        main.onBackPressed();
        // Back builds a fresh ListView, so the test waits for the new list's adapter instead of
        // reusing the old list.
        final ListView again = (ListView) screen().findViewById(R.id.mList);
        assertTrue(Host.runUntil(() -> again.getAdapter() != null, 5000));
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        ListView list = openRecordings();
        row(list, "notlar.mp3").findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming removes the file and its row without reopening the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertFalse(new File(kayitlar, "notlar.mp3").exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void muteSilencesAndTheNextTapRestoresTheVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before opening so there is a non-zero level to restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        row(openRecordings(), "gece.mp3").performClick();
        Host.run(200);
        View sound = screen().findViewById(R.id.btnAudio);
        // The first tap mutes to 0, and the second brings back the earlier 7 rather than a default
        // level.
        sound.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sound.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
