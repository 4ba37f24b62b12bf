/*
 * Checks that Parse.getItem turns a station-list answer into items. For a missing page or an image
 * it must yield an empty list rather than an error.
 */
package mhs.muzikindir.com.parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {

    @Test
    public void panelAnswerThatIsNoStationListGivesEmptyList() throws Exception {
        // Starts the server that answers the panel URLs used below.
        StandInServer.start();
        Parse parse = new Parse();
        assertTrue(parse.getItem("http://radio-panel.example/Panel/missing.php", null).isEmpty());
        assertTrue(parse.getItem("http://radio-panel.example/img/varto.png", null).isEmpty());
        assertEquals(2, parse.getItem("http://radio-panel.example/Panel/api.php?cat_id=14", null).size());
    }
}
