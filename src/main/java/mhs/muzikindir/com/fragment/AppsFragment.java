package mhs.muzikindir.com.fragment;

import mhs.muzikindir.com.util.Constants;

/**
 * The developer's apps page, shown the way the chat page is.
 */
public class AppsFragment extends SohbetFragment {

	@Override
	protected String getUrl() {
		return Constants.DEVELOPER_URL;
	}
}
