/*
 * Lists the favorite stations stored in the database, with an ad banner above them. Tapping a row
 * opens the player fragment, and tapping the row's rating icon removes that favorite.
 * fetchDataFromDB loads the favorites into items and builds mCurrPlayList, a play list with one
 * entry per favorite at the same index. The player receives that play list together with the
 * tapped position. handleFavorite deletes a favorite by its URL, drops the play-list entry at the
 * same index, re-reads the favorites and refreshes the adapter.
 */
package mhs.muzikindir.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.bean.FavoriteStationBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.util.RoundedImageView;
import mhs.muzikindir.com.util.Utils;

public class FavoriteStationFragment extends Fragment {

    private AdView adView;
    private ListView listView;
    private DatabaseHelper mDbHelper;
    private ImageLoader mImageLoader;
    /**
     * Rows shown by the adapter. Each database read replaces the whole list, and the adapter reads
     * this field on every call, so it keeps no copy of its own.
     */
    private List<FavoriteStationBean> items = new ArrayList<>();
    private EfficientAdapter adapter;
    /**
     * Kept index-for-index with items, so a row position also picks the matching entry here when
     * the list is handed to the player.
     */
    private ArrayList<CurrentPlayListBean> mCurrPlayList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.channel_list_fragment, null);
        init(rootView);
        return rootView;
    }

    private void init(ViewGroup rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        mDbHelper = new DatabaseHelper(getActivity());
        mImageLoader = ImageLoader.getInstance(getActivity());
        items = new ArrayList<>();
        adView = (AdView) rootView.findViewById(R.id.adView);
        Utils.showAd(adView, getActivity());
        // Runs last because the adapter it installs needs listView, which is looked up above.
        fetchDataFromDB();

    }

    private void fetchDataFromDB() {
        items.clear();
        mCurrPlayList.clear();
        // The cleared list is dropped here and replaced by a fresh list from the database.
        items = mDbHelper.fetchFavoriteStation();
        adapter = new EfficientAdapter();
        listView.setAdapter(adapter);
        // If the database returns null, the play list stays empty.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // For example, the favorite at index 2 becomes play-list entry 2, built from that
                // favorite's URL, name and image.
                mCurrPlayList.add(new CurrentPlayListBean(items.get(i).getStationURL(), items.get(i).getStationName(), items.get(i).getStationImg()));
            }
        }
    }

    public class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficientAdapter() {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The listeners below are set again on every bind, so a reused row
            // acts on its new position and not on the old one.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_channel, parent, false);
            }

            RoundedImageView ivImageView = (RoundedImageView) convertView.findViewById(R.id.iv_ProfilePic);
            TextView textView = (TextView) convertView.findViewById(R.id.nameView);
            textView.setText(items.get(position).getStationName());
            mImageLoader.DisplayImage(items.get(position).getStationImg(), ivImageView);
            final ImageView ratingView = (ImageView) convertView.findViewById(R.id.ratingView);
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

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in items.
            return position;
        }
    }

    /**
     * The database row is deleted by station URL, so every favorite sharing that URL is removed.
     */
    private void handleFavorite(int position) {
        mDbHelper.deleteFavoriteStation(items.get(position).getStationURL());
        // keep the play list aligned with the displayed rows
        if (position < mCurrPlayList.size()) {
            mCurrPlayList.remove(position);
        }
        // Re-reads the favorites rather than removing the row locally, so the list matches the
        // database. notifyDataSetChanged works because the adapter reads the items field itself.
        items= mDbHelper.fetchFavoriteStation();
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the tapped position under "position" and the play list under "list_data".
     * RecPlayerFragment reads the same keys. Adding the transaction to the back stack lets Back
     * return to this list.
     */
    private void replaceFragment(Fragment fragment, int position) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.mainLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("list_data", mCurrPlayList);
        fragment.setArguments(bundle);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the bottom bar, which RecPlayerFragment hides in its own onResume.
        MainActivity.bottomLayout.setVisibility(View.VISIBLE);
    }
}
