/*
 * Builds the contact screen in code as a single centered TextView, in which the contact address
 * becomes a mail link.
 */
package mhs.muzikindir.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mhs.muzikindir.com.R;
import mhs.muzikindir.com.util.Constants;

/**
 * The contact screen: the address to write to, as a link that opens the mail app.
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(getResources().getColor(R.color.text));
		view.setTextSize(18);
		// The mask is set before setText because the TextView turns addresses into links when the
		// text is set; the address then becomes one mailto link.
		view.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		view.setText("Bize yazın:\n" + Constants.CONTACT_EMAIL);
		return view;
	}
}
