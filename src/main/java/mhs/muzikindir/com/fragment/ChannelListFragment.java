/*
 * Lists the stations of whichever category feed arrives in the "link" argument, with favorite
 * toggling and navigation to the player. The flow matches the fixed-category list: init wires the
 * views, the favorites button and a button that opens a site URL. fetchDataFromServer then parses
 * link on a worker thread and marks the favorites, and mHandler attaches EfficientAdapter on the
 * UI thread. The arguments must carry "link" before onCreateView runs, and items is shared by the
 * worker thread, the handler, the adapter and replaceFragment.
 */
package mhs.muzikindir.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ChannelListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set to the hosting activity in onCreateView.
	 */
	private FragmentActivity context;
	private ArrayList<CurrentPlayListBean> items;
	private RoundedImageView ivImageView;
    private ImageLoader mImageLoader;
	private TextView textView;
	private ProgressDialog mProgressDialog;
	private ListView listView;
	private ImageView ratingView;
	private Button facebookButton;
    private ImageView favoriteButton;
	private RelativeLayout parentLayout;
	private AdView adView;
    private DatabaseHelper mDBHelper;
	/**
	 * The feed URL for this list, read from the arguments before init starts the fetch that uses
	 * it.
	 */
	private String link;
	private EfficientAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.channel_list_fragment, null);
		context = getActivity();
		// getArguments() is null when no bundle was set, so this fragment must be created with
		// arguments, as CategoryFragment2.replaceFragment does. A missing key leaves link null.
		link = getArguments().getString("link");
		init(root);
		return root;
	}

	private void init(ViewGroup root) {
		mImageLoader = ImageLoader.getInstance(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("Lütfen bekleyiniz...");
		listView = (ListView) root.findViewById(R.id.listView);
        mDBHelper = new DatabaseHelper(getActivity());
		adView = (AdView) root.findViewById(R.id.adView);
		facebookButton = (Button) root.findViewById(R.id.btnFacebook);
		// The fragment itself is the listener, and onClick dispatches on the view id.
		facebookButton.setOnClickListener(this);
		parentLayout = (RelativeLayout) root.findViewById(R.id.parentLayout);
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

            public void toChat(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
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
	 * Shows the dialog, then parses on a worker thread. checkFavorite runs there too, before the
	 * empty message, so every flag is set before the handler builds the adapter.
	 */
	private void fetchDataFromServer() {
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Parse parse = new Parse();
				// The link from the arguments is passed to the parser unchanged.
				items = parse.getItem(link, getActivity());
                checkFavorite();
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
     * Toggles the tapped station. An unstored link is saved with its title, link, image and two
     * empty strings; a stored one is deleted. It then recomputes all flags and redraws through the
     * adapter, so the star on that row flips.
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
			// When parsing returned no list, only the dialog is dismissed and no adapter is set.
			if (items!=null){
                adapter = new EfficientAdapter();
                listView.setAdapter(adapter);
            }
		}
	};

    /**
     * Binds items by index, and getItemId is the position.
     */
    private class EfficientAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public EfficientAdapter() {
            try {
                // A failure here is only printed, leaving mInflater null.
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
         * Reuses convertView when one is supplied, but finds the child views on every call. The
         * star image comes from a database query for each bind, and new listeners capture this
         * position so a recycled row acts on the item it currently shows.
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
     * Passes the tapped index and the full list to the player fragment. items is an ArrayList, so
     * it can be stored as Serializable without a cast.
     */
    private void replaceFragment(Fragment f, int position) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainLayout, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("list_data", items);

        f.setArguments(bundle);
        ft.commit();
    }

	/**
	 * Makes the shared bottom bar on MainActivity visible each time this list resumes, including
	 * after Back.
	 */
	@Override
	public void onResume() {
		super.onResume();
        MainActivity.bottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the site button has an action here; any other id falls through to the empty default
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFacebook:
			// Opens a fixed site address through the Utils helper, using the hosting activity.
			Utils.loadSiteURL(getActivity(), "https://www.facebook.com/example.page/");
			break;

		default:
			break;
		}
		
	}

}
