/*
 * Shows the top-level categories read from a bundled XML file in a grid, and opens
 * ChannelListFragment for the tapped category. All loading happens synchronously during
 * onCreateView: Utils.getData reads the file, ParsingCatgory turns it into MusicMainBean items,
 * and CreateItemList binds them.
 */
package mhs.muzikindir.com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.MusicMainBean;
import mhs.muzikindir.com.parser.ParsingCatgory;
import mhs.muzikindir.com.util.Utils;

public class CategoryFragment2 extends Fragment {

	private List<MusicMainBean> items;
	private GridView gridView;

	private AdView adView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.category_fragment2, null);
		init(root);
		return root;
	}

	private void init(ViewGroup root) {

		adView = (AdView) root.findViewById(R.id.adView);

		gridView = (GridView) root.findViewById(R.id.gridView);
		Utils.showAd(adView, getActivity());
        loadCategory();
	}

	/**
	 * Runs on the UI thread, with no progress dialog. items must be non-null, because the log line
	 * calls size on it.
	 */
	private void loadCategory() {
		ParsingCatgory parse = new ParsingCatgory();

		items = parse.getItem(Utils.getData(getActivity(), "main_categories2.xml"), getActivity());
		Log.i("DREG", " Items Length="+items.size());
		gridView.setAdapter(new CreateItemList());
	}

	private class CreateItemList extends BaseAdapter {

		private LayoutInflater mInflater;

		public CreateItemList() {
			mInflater =  (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each cell shows only the category name, and its click listener captures this position to
		 * open that category.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null)
				convertView = mInflater.inflate(R.layout.row_category, parent, false);
			TextView textView = (TextView) convertView.findViewById(R.id.nameView);
			textView.setText(items.get(position).getChannelCatName());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replaceFragment(new ChannelListFragment(), position);
				}
			});
			return convertView;
		}

	}

    /**
     * Passes the category's name and feed link under "title" and "link". ChannelListFragment reads
     * "link" in onCreateView to choose which feed to load.
     */
    private void replaceFragment(Fragment f, int position) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainLayout, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);

        Bundle bundle = new Bundle();
        bundle.putString("title", items.get(position).getChannelCatName());
        bundle.putString("link", items.get(position).getChannelCatLink());

        f.setArguments(bundle);
        ft.commit();
    }

    /**
     * Shows the shared bottom bar again whenever this grid resumes, including on return through
     * Back.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.bottomLayout.setVisibility(View.VISIBLE);
    }
}
