/*
 * Splash screen: it makes sure a "Kayitlar" folder exists on external storage, waits three seconds
 * on a background thread, then opens MainActivity and finishes itself. The hand-off sits in
 * finally, so it still happens if the sleep is interrupted, and back presses are ignored
 * meanwhile.
 */
package mhs.muzikindir.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		
		/** Kayitlar folder olusturuldu **/
		
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/Kayitlar");
		if (!f.isDirectory())
			f.mkdirs();

		
		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					Intent openMainActivity = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(openMainActivity);
					finish();
				}
			}
		};
		timer.start();
		
	}
	
	@Override
	public void onBackPressed() {
	}

}
