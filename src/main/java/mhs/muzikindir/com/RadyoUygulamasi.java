/*
 * Application subclass that initializes ACRA crash reporting at process start; the annotation
 * configures silent reports sent by mail, with the app name as toast text.
 */
package mhs.muzikindir.com;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example", mode = ReportingInteractionMode.SILENT, resToastText = R.string.app_name)
public class RadyoUygulamasi extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
   }
}
