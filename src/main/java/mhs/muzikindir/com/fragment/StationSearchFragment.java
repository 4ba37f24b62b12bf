/*
 * Shows radio stations fetched from the server, lets the user filter them by title as they type,
 * mark favorites, and open a station in BASSMusicPlayerFragment. fetchDataFromServer runs Parse on
 * a background thread and replaces items, then mHandler marks favorites, attaches the adapter and
 * fills tempItems as the unfiltered copy. Each keystroke rebuilds items from tempItems. Favorite
 * flags come from DatabaseHelper, looked up by each station's link.
 */
package mhs.muzikindir.com.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.bean.FavoriteStationBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.parser.Parse;
import mhs.muzikindir.com.util.RoundedImageView;
import mhs.muzikindir.com.util.Utils;

public class StationSearchFragment extends Fragment {

	private ListView mListView;
	private EfficientAdapter adapter;
	private ImageLoader mImageLoader;
	private ProgressDialog mProgressDialog;
	private DatabaseHelper mDbHelper;

	private RoundedImageView ivImageView;
	private TextView textView;
	private ImageView ratingView;
	/**
	 * items is the list the adapter and player see; tempItems is the full list that filtering
	 * draws from.
	 */
	private ArrayList<CurrentPlayListBean> items = new ArrayList<CurrentPlayListBean>();
	private ArrayList<CurrentPlayListBean> tempItems = new ArrayList<CurrentPlayListBean>();

	private EditText edSearch;

	private AdView adView;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// By this point items has been replaced by the list the parser returned on the
			// background thread. A screen already left takes no list.
			if (items != null && getActivity() != null) {
				checkFavorite();
				adapter = new EfficientAdapter();
				mListView.setAdapter(adapter);

				// tempItems is filled only while empty, so the first result becomes the filter
				// source. It holds the same bean objects as items.
				if (tempItems.isEmpty())
					for (int i = 0; i < items.size(); i++) {
						tempItems.add(items.get(i));
					}

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.search_list_fragment, null);

		init(v);
		return v;
	}

	private void init(ViewGroup v) {
		adView = (AdView) v.findViewById(R.id.adView);

		edSearch = (EditText) v.findViewById(R.id.edSearch);

		mListView = (ListView) v.findViewById(R.id.listView);
		mDbHelper = new DatabaseHelper(getActivity());
		mImageLoader = ImageLoader.getInstance(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("Lütfen bekleyiniz...");
		Utils.showAd(adView, getActivity()); 

		fetchDataFromServer();

		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// items is cleared and refilled in place, so the adapter keeps reading the same
				// object. Matching is a case-insensitive substring test on the title; for example,
				// "fm" keeps "Radyo FM". Empty text restores every station.
				items.clear();

				if (s.toString().length() > 0) {
					for (int i = 0; i < tempItems.size(); i++) {

						CurrentPlayListBean dataNames = tempItems.get(i);

						if (dataNames.getTitle().toLowerCase()
								.contains(s.toString().toLowerCase())) {
							items.add(dataNames);
						}
					}
				} else {

					for (int i = 0; i < tempItems.size(); i++) {
						items.add(tempItems.get(i));
					}
				}

				// Favorite flags are recomputed for the new subset with one database lookup per
				// item.
				checkFavorite();
				// Until the list has loaded there is no adapter to redraw.
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void fetchDataFromServer() {
		mProgressDialog.show();
		new Thread() {
			public void run() {

				Parse parse = new Parse();
				// The returned list replaces items outright instead of filling the existing one.
				items = parse.getItem("http://radio.example/Panel/api.php?cat_id=13",
						getActivity());

				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loading dialog belongs to this view; init shows a new one with the view.
		mProgressDialog.dismiss();
	}

	/**
	 * Sets each bean's favorite flag from a database lookup keyed by its link.
	 */
	private void checkFavorite() {
		for (int i = 0; i < items.size(); i++) {
			boolean isFav = mDbHelper.isFavoriteStation(items.get(i).getLink());
			items.get(i).setFavorite(isFav);
		}
	}

	/**
	 * Toggles the favorite at an index into the current, possibly filtered items. A new favorite
	 * stores the title, link and image with two empty values; an existing one is deleted by link.
	 * Flags are then refreshed and the list redrawn.
	 */
	private void handleFavorite(int position) {
		boolean isFav = mDbHelper.isFavoriteStation(items.get(position)
				.getLink());
		if (!isFav) {
			mDbHelper.saveFavoriteStation(new FavoriteStationBean(items.get(
					position).getTitle(), items.get(position).getLink(), items
					.get(position).getImage(), "", ""));
		} else {
			mDbHelper.deleteFavoriteStation(items.get(position).getLink());
		}
		checkFavorite();
		adapter.notifyDataSetChanged();

	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter() {

			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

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

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.row_channel, parent,
						false);
			}

			ivImageView = (RoundedImageView) convertView
					.findViewById(R.id.iv_ProfilePic);
			textView = (TextView) convertView.findViewById(R.id.nameView);
			ratingView = (ImageView) convertView
					.findViewById(R.id.ratingView);

			textView.setText(items.get(position).getTitle());
			mImageLoader.DisplayImage(items.get(position).getImage(),
					ivImageView);

			// The icon is chosen by querying the database directly, not from the bean's flag.
			if (mDbHelper.isFavoriteStation(items.get(position).getLink())) {
				ratingView.setImageResource(R.drawable.fav_selected);
			} else {
				ratingView.setImageResource(R.drawable.fav_unselected);
			}

			// Listeners are attached again on each bind, so a recycled row acts on the position it
			// currently shows.
			ratingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleFavorite(position);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					replaceFragment(new BASSMusicPlayerFragment(), position);

				}
			});

			return convertView;
		}

	}

	private void replaceFragment(Fragment f, int position) {
		FragmentManager manager = getFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.mainLayout, f);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putString("fromWhere", "station");
		bundle.putBoolean("isPlayAuto", true);
		bundle.putInt("position", position);
		// The list passed is items, possibly filtered, so position indexes that list.
		bundle.putSerializable("list_data", items);
		f.setArguments(bundle);
		ft.commit();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared bottom layout of MainActivity is made visible each time this screen resumes.
		MainActivity.bottomLayout.setVisibility(View.VISIBLE);
	}
}
