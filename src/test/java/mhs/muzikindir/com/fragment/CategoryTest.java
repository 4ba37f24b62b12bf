/*
 * Opens CategoryFragment2 in place of the main layout and checks its grid of three categories. It
 * then taps the second category, Pop, and expects that category's two stations, led by Pop Radyo.
 */
package mhs.muzikindir.com.fragment;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import mhs.muzikindir.com.AppTest;
import mhs.muzikindir.com.R;
import standin.Host;

import static org.junit.Assert.assertEquals;

public class CategoryTest extends AppTest {

    @Test
    public void tappedCategoryListsItsOwnStations() throws Exception {
        launchHome();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, new CategoryFragment2())
                .addToBackStack(null).commit();
        Host.run(200);
        GridView grid = (GridView) screen().findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Pop", ((TextView) grid.getChildAt(1).findViewById(R.id.nameView)).getText().toString());
        grid.getChildAt(1).performClick();
        Host.run(200);
        final ListView list = (ListView) screen().findViewById(R.id.listView);
        // The station list fills asynchronously after the tap, so the test waits up to 5 s for
        // rows before it reads counts.
        Host.runUntil(() -> list.getChildCount() > 0, 5000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pop Radyo", ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
    }
}
