/*
 * Drives the main screen: back navigation and the exit question, cleanup when the screen is
 * destroyed during loading, and the bottom play button.
 */
package mhs.muzikindir.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mhs.muzikindir.com.fragment.CategoryFragment;
import mhs.muzikindir.com.fragment.StationSearchFragment;
import mhs.muzikindir.com.radioservice.BassService;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void backReturnsAndAtTheRootAsksBeforeLeaving() throws Exception {
        launchHome();
        // Opens station search; the first back must return to the category screen.
        main.findViewById(R.id.searchView).performClick();
        Host.run(200);
        main.onBackPressed();
        Host.run(200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof CategoryFragment);

        // At the category screen, back asks before closing; the negative button must leave the
        // dialog closed and the activity running.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulamayı kapatmak istiyormusunuz?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.searchView).performClick();
        Host.run(200);
        // The top bar's back button must also leave the search screen.
        main.findViewById(R.id.backbtn).performClick();
        Host.run(200);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof StationSearchFragment);
    }

    @Test
    public void aClosedMainScreenLeavesNoLoadingDialogAndHearsNoService() throws Exception {
        // With the network stalled the loading dialog stays up, so the test can destroy the screen
        // while it is still showing.
        stallNetwork();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen must close the loading dialog.
        home.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // A service broadcast sent after destroy must not reach the screen; the toast it would
        // cause is checked to be absent.
        LocalBroadcastManager.getInstance(home.get()).sendBroadcast(new Intent("senddata").putExtra("serviceMessage", 2));
        Host.run(100);
        assertFalse(ShadowToast.showedToast("Bu radyo yayını şu anda kapalı. Daha sonra tekrar deneyiniz"));
        // Lets the waiting requests fail and settle before the next test starts.
        answerAgain();
        Host.run(300);
    }

    @Test
    public void bottomPlayStartsTheLastStationThenPausesAndResumes() throws Exception {
        launchHome();
        View play = main.findViewById(R.id.btnPlay);
        // With no row tapped, play starts the station shown in the bottom bar, here the first
        // panel station.
        play.performClick();
        assertTrue(Host.runUntil(() -> BASS.BASS_ChannelIsActive(BassService.chan) == 1, 10000));
        assertEquals("Varto Radyosu", ((android.widget.TextView) main.findViewById(R.id.nameView)).getText().toString());
        play.performClick();
        Host.run(200);
        // BASS reports 1 while playing and 3 while paused, so the second tap pauses and the third
        // resumes.
        assertEquals(3, BASS.BASS_ChannelIsActive(BassService.chan));
        play.performClick();
        Host.run(200);
        assertEquals(1, BASS.BASS_ChannelIsActive(BassService.chan));
    }
}
