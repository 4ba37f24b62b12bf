package mhs.muzikindir.com.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mhs.muzikindir.com.R;
import mhs.muzikindir.com.util.Logger;

/**
 * Loads station pictures off the UI thread and keeps them in a memory cache. One per app.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Shows the cached picture at once; otherwise shows the music icon and loads the picture.
	 * The view's tag remembers the latest URL, so a recycled row never gets an older picture.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.music_icon);
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Called on the UI thread, so it downloads nothing: the lists and the player have shown and
	 * cached the picture by then.
	 */
	public Bitmap getBitmapForNotifiction(String url) {
		return url == null ? null : cache.get(url);
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				InputStream in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.error("Picture could not be loaded: " + url);
			return null;
		}
	}
}
