/*
 * Process-wide wrapper over the default SharedPreferences that stores the last album position,
 * URL, title and image, a stop-by-call flag and a check flag. getInstance builds the single
 * instance on first use and builds a new one whenever the stored context is null, so an early call
 * with a null context does not stick. Each setter opens an editor, writes one key and commits.
 * Each getter returns a fixed default when the key is absent.
 */
package mhs.muzikindir.com.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreference {
	private static MyPreference instance = null;
	private SharedPreferences mPreferences;

	private Context context;

	/**
	 * With a null context no preferences object is obtained, so any getter or setter on this
	 * instance throws NullPointerException.
	 */
	private MyPreference(Context context) {
		if (context != null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			this.context = context;
		}
	}

	/**
	 * Every setter overwrites this field with a fresh editor, so nothing carries over between
	 * calls.
	 */
	private SharedPreferences.Editor editor;

	public static MyPreference getInstance(Context context) {
		if (instance == null) {
			instance = new MyPreference(context);
		} else if (instance.context == null) {
			instance = new MyPreference(context);
		}
		return instance;
	}

	public void setLastAlbumItemPos(int value) {
		editor = mPreferences.edit();
		editor.putInt("last_album_pos", value);
		// commit writes synchronously before returning, and its boolean result is ignored.
		editor.commit();
	}

	public int getLastAlbumItemPos() {
		return mPreferences.getInt("last_album_pos", 0);
	}

	public void setMusicStopByCall(boolean isStopped) {
		editor = mPreferences.edit();
		editor.putBoolean("music_stop_by_call", isStopped);
		editor.commit();
	}

	public boolean getMusicStopByCall() {
		return mPreferences.getBoolean("music_stop_by_call", false);
	}

	public void setLastAlbumURL(String value) {
		editor = mPreferences.edit();
		editor.putString("last_album_url", value);
		editor.commit();
	}

	public String getLastAlbumURL() {
		return mPreferences.getString("last_album_url", "http://radio.example:9005/");
	}

	public void setLastAlbumURLTitle(String value) {
		editor = mPreferences.edit();
		editor.putString("last_album_url_title", value);
		editor.commit();
	}

	public String getLastAlbumURLTitle() {
		return mPreferences.getString("last_album_url_title", "Varto Radyosu");
	}

	public void setLastAlbumURLImage(String value) {
		editor = mPreferences.edit();
		editor.putString("last_album_url_image", value);
		editor.commit();
	}

	public String getLastAlbumURLImage() {
		return mPreferences.getString("last_album_url_image", "");
	}

	public String getcurrentlist() {
		return mPreferences.getString("list", "list");
	}

	public void Setcheck(Boolean check) {
		editor = mPreferences.edit();
		editor.putBoolean("check", check);
		editor.commit();
	}

	public Boolean GetCheck() {
		return mPreferences.getBoolean("check", false);
	}
}
