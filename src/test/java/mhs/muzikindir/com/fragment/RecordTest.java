/*
 * Covers recording from the player. The record button starts a take in an unnamed file in the
 * Kayitlar folder, and refuses station changes and play/pause while it runs. A second tap stops
 * the take and shows a naming dialog: the positive button renames the file, and the negative
 * button deletes it. The extension follows the stream's format, and each take is checked by
 * counting its frames with CheapSoundFile.
 */
package mhs.muzikindir.com.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.util.CheapSoundFile;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends AppTest {

    /**
     * Kayitlar under external storage is where every take is written.
     */
    private final File kayitlar = new File(Environment.getExternalStorageDirectory(), "Kayitlar");

    /** How many of this process's open files are this file. */
    private long openHandles(File file) throws IOException {
        // toRealPath resolves links so the path compares equal to what the /proc/self/fd links
        // point at, and it throws if the file is missing. A descriptor whose link cannot be read
        // counts as no match. This check works only where /proc exists.
        Path path = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /**
     * Records for about two seconds and then stops. The dialog returned is the naming dialog the
     * stop raised, which the caller answers.
     */
    private AlertDialog recordAndStop(View player) {
        player.findViewById(R.id.btnRecord).performClick();
        Host.run(2000);
        player.findViewById(R.id.btnRecord).performClick();
        Host.run(300);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void namedTakeHoldsTheStreamsFramesAndStationsCannotChangeMeanwhile() throws Exception {
        launchHome();
        View player = play(0);
        player.findViewById(R.id.btnRecord).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.chronometer1).getVisibility());
        Host.run(2000);
        player.findViewById(R.id.btnNext).performClick();
        // While recording, next is refused with a toast and the title stays on the first station.
        assertEquals("Önce kayd› bitirmeniz gerekiyor", ShadowToast.getTextOfLatestToast());
        assertEquals("Varto Radyosu", text(R.id.txtTitle));
        player.findViewById(R.id.btnPlay).performClick();
        assertEquals("Önce kaydını kapatmalısınız", ShadowToast.getTextOfLatestToast());
        File growing = new File(kayitlar, "isimsiz_kayit.mp3");
        // Takes the size before one more second of recording; growth afterwards shows the stream
        // is still being written.
        long length = growing.length();
        Host.run(1000);
        assertTrue(growing.length() > length);
        // The take must be open through exactly one descriptor while it records.
        assertEquals(1, openHandles(growing));

        player.findViewById(R.id.btnRecord).performClick();
        Host.run(300);
        // The latest dialog is the naming dialog. Its custom view is the EditText for the take's
        // name, which is given without an extension.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("konser");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        File take = new File(kayitlar, "konser.mp3");
        assertTrue(CheapSoundFile.create(take.getPath(), null).getNumFrames() > 20);
        // After naming, the unnamed file is gone, so the take was moved and not copied.
        assertFalse(new File(kayitlar, "isimsiz_kayit.mp3").exists());
    }

    @Test
    public void aacStationsTakesAreAacIptalDeletesAndAnMp3StationsTakeIsMp3Again() throws Exception {
        launchHome();
        // Row 2 is the AAC station, so its takes end in .aac.
        View player = play(2);
        AlertDialog dialog = recordAndStop(player);
        ((EditText) shadowOf(dialog).getView()).setText("ilk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(new File(kayitlar, "ilk.aac").exists());
        dialog = recordAndStop(player);
        File take = new File(kayitlar, "isimsiz_kayit.aac");
        // The take is read before the dialog is answered, so it must be complete on disk as soon
        // as recording stops.
        assertTrue(CheapSoundFile.create(take.getPath(), null).getNumFrames() > 20);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        // The negative button deletes the unnamed take.
        assertFalse(take.exists());

        player.findViewById(R.id.btnPrev).performClick();
        // The status line shows the stream's own name, which is spelled differently from the
        // title. Waiting on it therefore proves the MP3 station now plays.
        assertTrue(Host.runUntil(() -> text(R.id.txtStreamStatus).equals("Turku Dunyasi"), 10000));
        recordAndStop(player);
        take = new File(kayitlar, "isimsiz_kayit.mp3");
        assertTrue(CheapSoundFile.create(take.getPath(), null).getNumFrames() > 20);
    }
}
