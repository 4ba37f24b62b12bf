/*
 * Checks what the user sees from launch to playback: the recordings folder, the home list from the
 * panel, a played station following its songs in the screen and the notification, and the error
 * shown for a stream that cannot play.
 */
package mhs.muzikindir.com;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashMakesKayitlarAndOpensMain() throws Exception {
        main = Host.launch();
        // The recordings folder must exist on external storage once the app has started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Kayitlar").isDirectory());
    }

    @Test
    public void homeListShowsPanelStations() throws Exception {
        ListView list = launchHome();
        // The panel serves four stations, shown in panel order.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Varto Radyosu", ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        assertEquals("Kapalı Radyo", ((TextView) list.getChildAt(3).findViewById(R.id.nameView)).getText().toString());
        // Before anything is tapped, the bottom bar names the first panel station.
        assertEquals("Varto Radyosu", ((TextView) main.findViewById(R.id.nameView)).getText().toString());
    }

    @Test
    public void tappedStationPlaysAndFollowsItsSongs() throws Exception {
        launchHome();
        play(1);
        // Row 1 shows the station's title, its stream name as status and the current song as
        // metadata.
        assertEquals("Türkü Dünyası", text(R.id.txtTitle));
        assertEquals("Turku Dunyasi", text(R.id.txtStreamStatus));
        assertEquals("Turku Dunyasi - Şarkı 1", text(R.id.txtStreamMetaData));
        // The metadata must move on to the next song within eight seconds.
        assertTrue(Host.runUntil(() -> text(R.id.txtStreamMetaData).endsWith("Şarkı 2"), 8000));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Applying the notification's remote views makes a real view whose texts can be read, and
        // they must follow the song change too.
        View view = notification.contentView.apply(main, null);
        assertEquals("Türkü Dünyası", ((TextView) view.findViewById(R.id.status_text)).getText().toString());
        assertEquals("Turku Dunyasi - Şarkı 2", ((TextView) view.findViewById(R.id.metadataView)).getText().toString());
    }

    @Test
    public void deadStreamShowsErrorWithBassCode() throws Exception {
        ListView list = launchHome();
        // Row 3 is the station whose stream cannot play.
        list.getChildAt(3).performClick();
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("Oynatılamadı", text(R.id.txtStreamStatus));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message must end with a positive error code with no leading zero, such as 2 or 41.
        assertTrue(shadowOf(dialog).getMessage().toString().matches("(?s)Bu radyo oynatılamadı\n\\(Hata kodu: [1-9][0-9]*\\)"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is closed, Prev and then Next must lead to the error dialog showing
        // again.
        screen().findViewById(R.id.btnPrev).performClick();
        Host.run(300);
        screen().findViewById(R.id.btnNext).performClick();
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
    }
}
