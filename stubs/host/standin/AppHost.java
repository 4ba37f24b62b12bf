/*
 * Starts the app the way its host does: Robolectric launches SplashActivity with the stand-in
 * server running, lands on MainActivity with the home list loaded and prints what the screen
 * shows; then it taps the first station and prints the player and the notification.
 * Run it with: mvn test -Dtest=AppHost
 */
package standin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    @Test
    public void start() throws Exception {
        final MainActivity main = Host.launch();
        System.out.println("Kayitlar folder: " + new File(Environment.getExternalStorageDirectory(), "Kayitlar").isDirectory());
        final ListView list = (ListView) main.findViewById(R.id.listView);
        Host.runUntil(() -> list.getChildCount() > 0, 10000);
        Host.run(500);
        System.out.println("== Home list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + text(row, R.id.nameView) + "  [star: "
                    + (shadowOf(((android.widget.ImageView) row.findViewById(R.id.ratingView)).getDrawable()).getCreatedFromResId() == R.drawable.fav_selected ? "on" : "off") + "]");
        }
        System.out.println("== Bottom bar: " + text(main, R.id.nameView));

        list.getChildAt(0).performClick();
        Host.run(300);
        final View player = main.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getView();
        Host.runUntil(() -> text(player, R.id.txtStreamMetaData).length() > 0, 15000);
        System.out.println("== Player: " + text(player, R.id.txtTitle) + " | status: " + text(player, R.id.txtStreamStatus)
                + " | song: " + text(player, R.id.txtStreamMetaData));
        Host.run(5000);
        System.out.println("   five seconds later, song: " + text(player, R.id.txtStreamMetaData));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            View view = notification.contentView.apply(main, null);
            System.out.println("== Notification: " + text(view, R.id.status_text) + " | " + text(view, R.id.metadataView));
        }
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
