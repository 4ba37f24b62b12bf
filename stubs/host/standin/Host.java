/*
 * Stand-in for the Android system that hosts the app, on top of Robolectric: it launches the app
 * from its launcher activity, creates and starts the services the app asks for (and destroys the
 * ones it stops), and runs the main looper in step with the clock while the app works.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    /** Starts the stand-in server and the app; returns the main screen once the splash opens it. */
    public static MainActivity launch() throws Exception {
        StandInServer.start();
        services.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; !(next != null && splash.isFinishing()) && System.currentTimeMillis() < end;) {
            run(100);
            if (next == null) {
                next = shadowOf(splash).getNextStartedActivity();
            }
        }
        if (next == null || !splash.isFinishing()) {
            throw new IllegalStateException("the splash did not open the main screen");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(100);
        return main;
    }

    /** Lets the app work for about this many milliseconds. */
    public static void run(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            step();
        }
    }

    /** Lets the app work until the condition holds; false when it does not within the time. */
    public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            step();
            if (condition.call()) {
                return true;
            }
        }
        return condition.call();
    }

    private static void step() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null;) {
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(serviceClass(intent), intent).create();
                services.put(intent.getComponent().getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the running services, as the system does when the app's process ends. */
    public static void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }
}
