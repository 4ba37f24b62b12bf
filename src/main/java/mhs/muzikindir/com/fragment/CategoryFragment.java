/*
 * Lists the stations of one fixed category, lets the user star favorites and opens the player for
 * a tapped station. init wires the views, ad and favorites button, then fetchDataFromServer parses
 * the station feed on a worker thread, sets each item's favorite flag from the database and
 * signals mHandler. On the UI thread, mHandler dismisses the progress dialog and attaches
 * EfficientAdapter. Tapping a row's star goes through handleFavorite, which flips the database
 * entry and redraws the list, while tapping the row hands the whole list and its index to a
 * BASSMusicPlayerFragment. The items list is shared by the worker thread, the handler, the adapter
 * and replaceFragment.
 */
package mhs.muzikindir.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.List;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.bean.FavoriteStationBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.parser.Parse;
import mhs.muzikindir.com.util.RoundedImageView;
import mhs.muzikindir.com.util.Utils;

public class CategoryFragment extends Fragment {

    private Fragment context;
    /**
     * Assigned by the worker thread in fetchDataFromServer and read afterwards on the UI thread;
     * it stays null until that assignment.
     */
    private List<CurrentPlayListBean> items;
    /**
     * Reassigned on every getView call, so it only points at the row bound last; it holds no
     * per-row state.
     */
    private RoundedImageView ivImageView;
    private ImageLoader mImageLoader;
    private TextView textView;
    private ProgressDialog mProgressDialog;
    private GridView gridView;
    private ListView listView;
    private ImageView ratingView;

    private ImageView favoriteButton;
    private AdView adView;

    private DatabaseHelper mDBHelper;
    private String link;
    /**
     * Created only in mHandler once items is non-null; handleFavorite calls notifyDataSetChanged
     * on it.
     */
    private EfficientAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.channel_list_fragment, null);
        init(root);
        return root;
    }

    /**
     * The order matters: mDBHelper and mProgressDialog must exist before fetchDataFromServer,
     * because the worker thread uses the helper and the handler dismisses the dialog.
     */
    private void init(ViewGroup root) {
        mImageLoader = ImageLoader.getInstance(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Lütfen bekleyiniz...");

        listView = (ListView) root.findViewById(R.id.listView);
        mDBHelper = new DatabaseHelper(getActivity());
        adView = (AdView) root.findViewById(R.id.adView);

        favoriteButton = (ImageView) root.findViewById(R.id.favoriteButton);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                // Swaps the main container to the favorites screen; addToBackStack lets Back
                // return to this list.
                ft.replace(R.id.mainLayout, new FavoriteStationFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        Utils.showAd(adView, getActivity());
        fetchDataFromServer();
    }

    /**
     * The dialog is shown before the thread starts, and the handler dismisses it. checkFavorite
     * runs on the worker thread before the message is sent, so the flags are set before any
     * adapter reads items.
     */
    private void fetchDataFromServer() {
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                Parse parse = new Parse();
                // The category id is fixed in the query, so this fragment always requests the same
                // category.
                items = parse.getItem("http://radio-panel.example/Panel/api.php?cat_id="+13, getActivity());
                checkFavorite();
                // The message carries no data; the handler reads the shared items field directly.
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
     * Makes one database lookup per item, keyed by link. It requires items to be non-null, and an
     * empty list leaves nothing to mark.
     */
    private void checkFavorite() {
        for (int i = 0; i < items.size(); i++) {
            boolean isFav = mDBHelper.isFavoriteStation(items.get(i).getLink());
            items.get(i).setFavorite(isFav);
        }
    }

    /**
     * Toggles the station at position. If its link is not stored, it saves a bean with the title,
     * link, image and two empty strings; otherwise it deletes by link. It then recomputes every
     * flag, and notifyDataSetChanged rebinds the rows. For example, starring row 2 stores it, and
     * the next getView for row 2 shows fav_selected.
     */
    private void handleFavorite(int position) {
        boolean isFav = mDBHelper.isFavoriteStation(items.get(position).getLink());
        if (!isFav) {
            mDBHelper.saveFavoriteStation(new FavoriteStationBean(items.get(position).getTitle(), items.get(position).getLink(), items.get(position).getImage(), "", ""));
        } else {
            mDBHelper.deleteFavoriteStation(items.get(position).getLink());
        }
        checkFavorite();
        adapter.notifyDataSetChanged();
    }

    // Runs on the UI thread once loading is done: hides the dialog and shows the list
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // When parsing produced no list, only the dialog is hidden and the list stays without
            // an adapter.
            if (items!=null){
                adapter = new EfficientAdapter();
                listView.setAdapter(adapter);
            }
        }
    };

    /**
     * Binds items by index, and getItemId is simply the position.
     */
    private class EfficientAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public EfficientAdapter() {
            try {
                // If the inflater lookup throws, the exception is only printed and mInflater stays
                // null.
                mInflater =  (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
         * Reuses convertView when the list supplies one, but looks up the child views on every
         * call. The star icon comes from a fresh database query rather than from the item's
         * favorite flag. New listeners capture the current position, so a recycled row acts on the
         * item it now shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null)
                convertView = mInflater.inflate(R.layout.row_channel, parent, false);

            ivImageView = (RoundedImageView) convertView.findViewById(R.id.iv_ProfilePic);
            textView = (TextView) convertView.findViewById(R.id.nameView);
            ratingView = (ImageView) convertView.findViewById(R.id.ratingView);
            textView.setText(items.get(position).getTitle());

            mImageLoader.DisplayImage(items.get(position).getImage(), ivImageView);
            if (mDBHelper.isFavoriteStation(items.get(position).getLink()))
                ratingView.setImageResource(R.drawable.fav_selected);
            else
                ratingView.setImageResource(R.drawable.fav_unselected);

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
    /**
     * Binds rows exactly like EfficientAdapter, but gets its inflater without catching exceptions.
     */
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

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null)
                convertView = mInflater.inflate(R.layout.row_channel, parent, false);

            ivImageView = (RoundedImageView) convertView.findViewById(R.id.iv_ProfilePic);
            textView = (TextView) convertView.findViewById(R.id.nameView);
            ratingView = (ImageView) convertView.findViewById(R.id.ratingView);
            textView.setText(items.get(position).getTitle());

            mImageLoader.DisplayImage(items.get(position).getImage(), ivImageView);
            if (mDBHelper.isFavoriteStation(items.get(position).getLink()))
                ratingView.setImageResource(R.drawable.fav_selected);
            else
                ratingView.setImageResource(R.drawable.fav_unselected);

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

    /**
     * Passes the tapped index and the whole station list to the next fragment. The arguments are
     * set before commit, so they are present when that fragment is created.
     */
    private void replaceFragment(Fragment f, int position) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainLayout, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The cast succeeds only if the list object returned by Parse implements Serializable.
        bundle.putSerializable("list_data", (Serializable) items);

        f.setArguments(bundle);
        ft.commit();
    }

    /**
     * Runs again when Back returns here, so the shared bottom bar on MainActivity is shown each
     * time this screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        MainActivity.bottomLayout.setVisibility(View.VISIBLE);
    }
}
