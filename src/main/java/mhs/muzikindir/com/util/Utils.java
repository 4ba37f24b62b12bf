/*
 * Static helpers used from activities: loading a banner ad, opening a link, sharing text, writing
 * a preference value and reading an asset file as text.
 */
package mhs.muzikindir.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {

	public static void showAd(AdView adView, Activity activity) {
		// A default request with no targeting; the activity is not used.
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void loadSiteURL(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void shareTextViaIntent(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser asks which app shares the text, even when one app is set as default.
		activity.startActivity(Intent.createChooser(intent, "Paylaş"));
	}

	/**
	 * Written to the default preferences, where MainActivity listens for "album_updated", "play"
	 * and "pause".
	 */
	public static void putLong(Context context, String key, long value) {
		// commit writes at once and returns only after the write, so preference listeners get the
		// new value before this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * The text of an asset, or an empty string when it cannot be read.
	 */
	public static String getData(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("Asset could not be read: " + fileName, e);
			// Callers get an empty string for a missing or unreadable asset, never null.
			return "";
		}
	}
}
