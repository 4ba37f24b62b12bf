package mhs.muzikindir.com;

import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import mhs.muzikindir.com.preference.MyPreference;
import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start in the stand-in host, one fresh app per test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected MainActivity main;
    private ServerSocket silent;
    private final String proxyPort = System.getProperty("http.proxyPort");

    @Before
    public void forgetLastApp() throws Exception {
        Field instance = MyPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @After
    public void stopServices() throws IOException {
        Host.stop();
        answerAgain();
    }

    /** From now on the app's requests are taken and get no answer, as from a stalled network. */
    protected void stallNetwork() throws IOException {
        silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
    }

    /** Ends the stall: the waiting requests fail, and new ones reach the stand-in server again. */
    protected void answerAgain() throws IOException {
        System.setProperty("http.proxyPort", proxyPort);
        if (silent != null) {
            silent.close();
        }
    }

    /** Launches the app and waits for the home list. */
    protected ListView launchHome() throws Exception {
        main = Host.launch();
        final ListView list = (ListView) main.findViewById(R.id.listView);
        Host.runUntil(() -> list.getChildCount() > 0, 10000);
        return list;
    }

    /** Taps a row of the shown list and waits for the stream's first song. */
    protected View play(int row) throws Exception {
        ((ListView) screen().findViewById(R.id.listView)).getChildAt(row).performClick();
        Host.run(100);
        Host.runUntil(() -> text(R.id.txtStreamMetaData).length() > 0, 15000);
        return screen();
    }

    /** Opens the top bar's menu and taps its item at pos. */
    protected void menu(int pos) {
        main.findViewById(R.id.menuView).performClick();
        ((ViewGroup) popup()).getChildAt(pos).performClick();
        Host.run(100);
    }

    /** The content of the popup window shown last. */
    protected View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The view of the screen shown now (a leaving one may still be in the container). */
    protected View screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getView();
    }

    protected String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }
}
