package mhs.muzikindir.com.fragment;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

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
        assertEquals(2, list.getAdapter().getCount());
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
        search.setText("karadeniz");
        Host.run(200);
        list.getChildAt(0).findViewById(R.id.ratingView).performClick();
        assertTrue(new DatabaseHelper(main).isFavoriteStation("http://radio.example:9007/"));
        play(0);
        assertEquals("Karadeniz AAC", text(R.id.txtTitle));
    }

    @Test
    public void menuAramaOpensSearch() throws Exception {
        launchHome();
        menu(1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof StationSearchFragment);
    }
}
