/*
 * Shows a web page in a WebView that fills the fragment. Subclasses choose the page by overriding
 * getUrl, and ChatActivity uses showPage on its own WebView.
 */
package mhs.muzikindir.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mhs.muzikindir.com.R;
import mhs.muzikindir.com.util.Constants;

/**
 * The chat: the site's page in a WebView.
 */
public class SohbetFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The web_page layout's root must be a WebView for this cast.
		WebView webView = (WebView) inflater.inflate(R.layout.web_page, null);
		showPage(webView, getUrl());
		return webView;
	}

	/**
	 * Overridden by AppsFragment to show another page in the same way.
	 */
	protected String getUrl() {
		return Constants.WEB_URL;
	}

	/**
	 * Links open inside the page, and its scripts run.
	 */
	public static void showPage(WebView webView, String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		// With a client set, links load in this view instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
