/*
 * Favorites flow through the home list, the favorites screen and the player. A row's star writes
 * the station to DatabaseHelper and swaps the star's drawable. The favorites button opens a list
 * built from the starred stations, and unstarring there removes the database entry and the row at
 * once. The second test checks that the player's next button walks the current favorites list
 * rather than the home list.
 */
package mhs.muzikindir.com.fragment;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.database.DatabaseHelper;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTest {

    @Test
    public void starSavesStationFavoritesScreenPlaysAndItsStarRemoves() throws Exception {
        ListView home = launchHome();
        DatabaseHelper db = new DatabaseHelper(main);
        // Row 1 of the home list is Türkü Dünyası, whose stream URL is the one checked below.
        home.getChildAt(1).findViewById(R.id.ratingView).performClick();
        Host.run(100);
        assertTrue(db.isFavoriteStation("http://radio.example:9006/"));
        ImageView star = (ImageView) home.getChildAt(1).findViewById(R.id.ratingView);
        // shadowOf gives the resource id the drawable was created from. That id is how the
        // selected star is told apart from the plain one.
        assertEquals(R.drawable.fav_selected, shadowOf(star.getDrawable()).getCreatedFromResId());

        screen().findViewById(R.id.favoriteButton).performClick();
        Host.run(200);
        ListView favorites = (ListView) screen().findViewById(R.id.listView);
        assertEquals(1, favorites.getAdapter().getCount());
        assertEquals("Türkü Dünyası", ((TextView) favorites.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        star = (ImageView) favorites.getChildAt(0).findViewById(R.id.ratingView);
        assertEquals(R.drawable.fav_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // No Host.run comes before these asserts, so the unstar must update both the database and
        // the adapter within the click itself.
        assertFalse(db.isFavoriteStation("http://radio.example:9006/"));
        assertEquals(0, favorites.getAdapter().getCount());
    }

    @Test
    public void tappedFavoritePlaysAndARemovedOneIsNotNext() throws Exception {
        ListView home = launchHome();
        home.getChildAt(1).findViewById(R.id.ratingView).performClick();
        home.getChildAt(2).findViewById(R.id.ratingView).performClick();
        screen().findViewById(R.id.favoriteButton).performClick();
        Host.run(200);
        play(1);
        // Row 1 of the favorites list is Karadeniz AAC, since Türkü Dünyası comes before it. The
        // status line shows the same name as the title.
        assertEquals("Karadeniz AAC", text(R.id.txtTitle));
        assertEquals("Karadeniz AAC", text(R.id.txtStreamStatus));

        // Back returns to the favorites list. Its first row, Türkü Dünyası, is unstarred next,
        // which leaves Karadeniz AAC as the only favorite.
        main.onBackPressed();
        Host.run(200);
        ((ListView) screen().findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.ratingView).performClick();
        Host.run(200);
        play(0);
        screen().findViewById(R.id.btnNext).performClick();
        // With one favorite there is nothing after it, so next only shows a toast and the title
        // stays.
        assertEquals("İlerleyecek Radyo kanalı yok", ShadowToast.getTextOfLatestToast());
        assertEquals("Karadeniz AAC", text(R.id.txtTitle));
    }
}
