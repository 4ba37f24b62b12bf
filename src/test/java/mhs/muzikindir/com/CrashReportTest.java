/*
 * Checks that an exception handed to the crash reporter ends up as a mail intent, with the
 * exception text, to the configured address, and that no toast appears.
 */
package mhs.muzikindir.com;

import android.app.Application;
import android.content.Intent;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashReportTest extends AppTest {

    @Test
    public void crashIsMailedSilentlyToTheConfiguredAddress() throws Exception {
        // The crash reporter must be installed as the default handler by the time the app has
        // started.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        final Application app = RuntimeEnvironment.getApplication();
        ACRA.getErrorReporter().handleException(new IllegalStateException("deneme"));
        // The report is sent in the background, so the test waits up to ten seconds for the
        // started activity.
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"crash-reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("deneme"));
        // No toast means the report is sent in silent mode.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
