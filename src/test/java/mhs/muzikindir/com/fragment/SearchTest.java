/*
 * Tests the station search screen. It loads all four stations, filters them by title as text is
 * typed, and lets a row be starred or played. The full list must come back after returning from
 * the player. The second test stalls the network so the load is still pending while the user types
 * and leaves, and expects the home CategoryFragment afterwards.
 */
package mhs.muzikindir.com.fragment;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.database.DatabaseHelper;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    @Test
    public void typingFiltersByTitleAndATapPlays() throws Exception {
        launchHome();
        main.findViewById(R.id.searchView).performClick();
        Host.run(100);
        final ListView list = (ListView) screen().findViewById(R.id.listView);
        Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        assertEquals(4, list.getAdapter().getCount());
        EditText search = (EditText) screen().findViewById(R.id.edSearch);
        search.setText("RADYO");
        // RADYO matches two titles that spell the word in mixed case, so the filter ignores case.
        // Clearing the text brings all four stations back.
        assertEquals(2, list.getAdapter().getCount());
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
        search.setText("karadeniz");
        Host.run(200);
        list.getChildAt(0).findViewById(R.id.ratingView).performClick();
        // Karadeniz AAC is the only match, and its star stores that station's URL as a favorite.
        assertTrue(new DatabaseHelper(main).isFavoriteStation("http://radio.example:9007/"));
        play(0);
        assertEquals("Karadeniz AAC", text(R.id.txtTitle));

        main.onBackPressed();
        final ListView again = (ListView) screen().findViewById(R.id.listView);
        Host.runUntil(() -> again.getAdapter() != null, 5000);
        ((EditText) screen().findViewById(R.id.edSearch)).setText("");
        // Clearing the box after returning from the player must show all four stations, so the
        // full list survives the trip.
        assertEquals(4, again.getAdapter().getCount());
    }

    @Test
    public void typingOrLeavingBeforeTheListLoadsIsSafe() throws Exception {
        launchHome();
        stallNetwork();
        main.findViewById(R.id.searchView).performClick();
        Host.run(200);
        // Closes the latest dialog so that the typing and the back press below happen while the
        // answer is still pending.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) screen().findViewById(R.id.edSearch)).setText("radyo");
        main.onBackPressed();
        Host.run(200);
        // The delayed answer arrives after the screen was left, and the screen shown must still be
        // CategoryFragment.
        answerAgain();
        Host.run(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof CategoryFragment);
    }

    @Test
    public void menuAramaOpensSearch() throws Exception {
        launchHome();
        menu(1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof StationSearchFragment);
    }
}
