/*
 * Checks the web pages and the contact screen reached from the top bar menu: which fragment is
 * shown and which URL its WebView loaded last.
 */
package mhs.muzikindir.com;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import mhs.muzikindir.com.fragment.AppsFragment;
import mhs.muzikindir.com.util.Constants;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTest {

    /**
     * The URL last given to the shown screen's WebView.
     */
    private String shownPage() {
        return shadowOf((WebView) screen().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void chatFromTheMenuAndFromTheTopBar() throws Exception {
        main = Host.launch();
        menu(0);
        assertEquals(Constants.WEB_URL, shownPage());

        // The top bar's chat button starts ChatActivity and finishes the main screen, unlike menu
        // item 0, which shows chat in the main screen.
        main.findViewById(R.id.btnChat).performClick();
        assertTrue(main.isFinishing());
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactShowsTheAddressAsAMailLink() throws Exception {
        main = Host.launch();
        menu(5);
        TextView contact = (TextView) screen();
        assertTrue(contact.getText().toString().contains(Constants.CONTACT_EMAIL));
        // Exactly one link must be found in the text, and it must be the mailto link for the
        // address.
        assertEquals(1, contact.getUrls().length);
        assertEquals("mailto:" + Constants.CONTACT_EMAIL, contact.getUrls()[0].getURL());
    }

    @Test
    public void appsPageShowsTheDevelopersPage() throws Exception {
        main = Host.launch();
        menu(4);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof AppsFragment);
        // AppsFragment loads the developer page through the same path as chat.
        assertEquals(Constants.DEVELOPER_URL, shownPage());
    }
}
