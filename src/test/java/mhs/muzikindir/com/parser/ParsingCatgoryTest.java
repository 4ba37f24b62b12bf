/*
 * Feeds ParsingCatgory.getItem an XML string. It checks that every complete category is kept and
 * that the trailing, truncated one is dropped without failing.
 */
package mhs.muzikindir.com.parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mhs.muzikindir.com.bean.MusicMainBean;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParsingCatgoryTest {

    @Test
    public void readsEachCompleteCategoryAndStopsAtBrokenXml() {
        // The name " Pop " is padded, and Rock's link and image come in the other order. The
        // expected values show that names are trimmed and tag order does not matter. The third
        // category is cut off mid-link.
        List<MusicMainBean> items = new ParsingCatgory().getItem("<categories>"
                + "<category><name> Pop </name><link>http://p/api.php?cat_id=14</link><image>http://p/pop.png</image></category>"
                + "<category><name>Rock</name><image>http://p/rock.png</image><link>http://p/api.php?cat_id=16</link></category>"
                + "<category><name>Yarım</name><link>http://p/", null);
        assertEquals(2, items.size());
        assertEquals("Pop", items.get(0).getChannelCatName());
        assertEquals("http://p/api.php?cat_id=14", items.get(0).getChannelCatLink());
        assertEquals("http://p/pop.png", items.get(0).getChannelCatImage());
        assertEquals("Rock", items.get(1).getChannelCatName());
        assertEquals("http://p/api.php?cat_id=16", items.get(1).getChannelCatLink());
    }
}
