package mhs.muzikindir.com;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import mhs.muzikindir.com.fragment.SohbetFragment;
import mhs.muzikindir.com.util.Constants;

/**
 * The chat page on its own screen, the same page SohbetFragment shows.
 */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		SohbetFragment.showPage((WebView) findViewById(R.id.webView), Constants.WEB_URL);
	}
}
