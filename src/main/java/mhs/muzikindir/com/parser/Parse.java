/*
 * Downloads the station panel as UTF-8 text and turns its JSON array into play list entries in
 * array order. getItem either returns every station or, on any failure, none.
 */
package mhs.muzikindir.com.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.constant.Constant;
import mhs.muzikindir.com.util.Logger;

/**
 * Reads the station panel: a JSON array of stations, each with title, link and image.
 */
public class Parse {

	/**
	 * An unreachable panel or an answer that is not a station array gives an empty list.
	 */
	public ArrayList<CurrentPlayListBean> getItem(String url, Context context) {
		ArrayList<CurrentPlayListBean> items = new ArrayList<CurrentPlayListBean>();
		try {
			// Throws when the answer is not a JSON array, which the catch below turns into an
			// empty list.
			JSONArray stations = new JSONArray(readUrl(url));
			for (int i = 0; i < stations.length(); i++) {
				JSONObject station = stations.getJSONObject(i);
				// Link and title are required, and a missing one throws; a missing image becomes
				// an empty string.
				items.add(new CurrentPlayListBean(station.getString(Constant.LINK),
						station.getString(Constant.TITLE), station.optString(Constant.IMAGE, "")));
			}
		} catch (Exception e) {
			Logger.error("Panel could not be read: " + url, e);
			// Cleared so a half-built list is never returned: if the third station lacks a link,
			// the two stations added before it are removed too.
			items.clear();
		}
		return items;
	}

	private String readUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until the stream reports its end with -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// The whole answer is held in memory before being decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
