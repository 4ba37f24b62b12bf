/*
 * Lists the sound files stored in the "Kayitlar" folder on external storage and lets the user play
 * or delete them. fetchDataFromStorage scans the folder on a background thread and fills two
 * parallel lists, files and mCurrPlayList. It then messages mHandler, which hides the progress
 * dialog and attaches a new EfficientAdapter. Tapping a row opens RecPlayerFragment with the whole
 * list and saves that list to the database. The delete button removes the file and its entry from
 * both lists after the user confirms. On resume, BassService is started if it is not already
 * running.
 */
package mhs.muzikindir.com.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.radioservice.BassService;
import mhs.muzikindir.com.util.CheapSoundFile;
import mhs.muzikindir.com.util.Logger;
import mhs.muzikindir.com.util.RoundedImageView;

public class RecordListFragment extends Fragment {
	private ListView mListView;
	private EfficientAdapter mCreateItemList;
	private ImageLoader mImageLoader;
	private ProgressDialog mProgressDialog;

	private RoundedImageView ivImageView;
	private TextView textView, linkView;
	private RelativeLayout layInviteItem;

	/**
	 * Kept parallel to mCurrPlayList: index i in both refers to the same recording, because both
	 * are filled in one loop and shrunk together on delete.
	 */
	private ArrayList<File> files = new ArrayList<File>();
	private Button btnDelete;
	private ArrayList<CurrentPlayListBean> mCurrPlayList = new ArrayList<CurrentPlayListBean>();

	private boolean isTapSelected;
	/**
	 * Receives the one empty message the scanning thread sends when it finishes. It rebuilds the
	 * adapter over files, even when the scan found nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// A screen already left takes no list.
			if (files != null && getActivity() != null) {
				mCreateItemList = new EfficientAdapter();
				mListView.setAdapter(mCreateItemList);

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.activity_recording_delete_list, null);

		init(v);
		return v;
	}

	private void init(ViewGroup v) {

		mListView = (ListView) v.findViewById(R.id.mList);
		mImageLoader = ImageLoader.getInstance(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("Lütfen Bekleyiniz...");

		fetchDataFromStorage();

	}

	/**
	 * Both lists are cleared on the calling thread before the scan thread starts, so a repeated
	 * load does not append duplicates.
	 */
	private void fetchDataFromStorage() {
		mProgressDialog.show();
		files.clear();
		mCurrPlayList.clear();
		new Thread() {
			public void run() {

				File directory = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Kayitlar");

				// listFiles returns null when the folder is missing or unreadable; the lists then
				// stay empty and an empty list is shown.
				File[] fList = directory.listFiles();
				if (fList != null) {
					for (File file : fList) {
						// Subfolders are skipped; only regular files become rows.
						if (file.isFile()) {
							files.add(file);
						}
					}
				}

				if (files != null) {

					for (int i = 0; i < files.size(); i++) {
						Logger.error("Path:-- " + files.get(i).getAbsolutePath());
						

						// The bean gets the absolute path as its link, the file name as its title,
						// and an empty third value.
						mCurrPlayList.add(new CurrentPlayListBean(files.get(i)
								.getAbsolutePath(), files.get(i).getName(), ""));
					}
				}

				// Sent even when no files were found, so the progress dialog is always closed.
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
	}

	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter() {

			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.view_list_delete_item,
						parent, false);

			}

			// These views are looked up again on every bind, and the fragment fields hold only the
			// last row's views.
			ivImageView = (RoundedImageView) convertView
					.findViewById(R.id.iv_ProfilePic);
			layInviteItem = (RelativeLayout) convertView
					.findViewById(R.id.layInviteItem);
			linkView = (TextView) convertView.findViewById(R.id.txtURl);
			textView = (TextView) convertView.findViewById(R.id.txtName);
			btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			textView.setText(files.get(position).getName());
			// Every bind parses the file again through getDurationOfFile to show its length.
			linkView.setText("Süre :- "
					+ getDurationOfFile(files.get(position).getAbsoluteFile()
							.toString()));

			// The tag carries the row index, and the click handler reads it back from the tag's
			// string form.
			btnDelete.setTag(position);
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					showDialogForDelete(position);
				}
			});

			convertView.setTag(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player receives the index together with mCurrPlayList; the database copy
					// is then written on its own thread.
					replaceFragment(new RecPlayerFragment(), position);

					saveCurrentListInDataBase();

					isTapSelected = true;
				}
			});

			return convertView;
		}
	}

	private void saveCurrentListInDataBase() {
		new Thread() {
			public void run() {

				new DatabaseHelper(getActivity().getApplicationContext())
						.deleteAndSaveCurrentPlayList(mCurrPlayList);


			}
		}.start();
	}

	/**
	 * Replaces whatever is in mainLayout and adds the change to the back stack, so Back returns to
	 * this list. The arguments must be set before commit: position, fromWhere = "recording",
	 * isPlayAuto = true, and the list itself as list_data.
	 */
	private void replaceFragment(Fragment f, int position) {
		FragmentManager manager = getFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.mainLayout, f);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("fromWhere", "recording");
		bundle.putBoolean("isPlayAuto", true);
		bundle.putSerializable("list_data", mCurrPlayList);
		f.setArguments(bundle);
		ft.commit();

	}

	private void showDialogForDelete(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("Kayıt silme...");
		alertDialog.setMessage("Bu dosyayı silmek istiyormusunuz?");
		alertDialog.setPositiveButton("Evet",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The file is deleted only if the path still names a regular file. The
						// entry is removed at the same index from both lists so they stay aligned,
						// and then the list is redrawn.
						File mFile = new File(mCurrPlayList.get(position)
								.getLink());
						if (mFile.isFile()) {
							mFile.delete();
						}

						files.remove(position);
						mCurrPlayList.remove(position);
						mCreateItemList.notifyDataSetChanged();

					}
				});

		alertDialog.setNegativeButton("Hayır",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Turns milliseconds into "m:s" with no zero padding. For example, 65000 gives seconds (65000
	 * % 60000) / 1000 = 5 and minutes 1, so "1:5 dakika". 42000 gives "0:42 saniye". A failed read
	 * returns -1, which yields seconds 0 and minutes 0, so "0:0" becomes "bilinmeyen". Any length
	 * under one second gives the same result.
	 */
	private String getDurationOfFile(final String filePath) {
		long dur = getDuration(filePath);

		String seconds = String.valueOf((dur % 60000L) / 1000L);
		Log.v("seconds", "secs " + seconds);
		String minutes = String.valueOf(dur / 60000L);
		String out = minutes + ":" + seconds;
		Log.v("minutes", "MIns " + minutes);

		if (Integer.parseInt(minutes) > 0) {
			out = out + " dakika";
		} else if (out.equals("0:0")) {
			out = "bilinmeyen";
		} else {
			out = out + " saniye";
		}

		return out;
	}

	@Override
	public void onResume() {

		// After 500 ms, starts BassService if no matching service is found running, unless the
		// screen has been left by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (getActivity() != null)
					isAudioPlayService();

			}
		}, 500);
		super.onResume();
	}

	// Duration in milliseconds, computed from the frame count
	private long getDuration(CheapSoundFile cheapSoundFile) {
		// Null is reported as -1, the same value the path overload uses for failure.
		if (cheapSoundFile == null)
			return -1;
		int sampleRate = cheapSoundFile.getSampleRate();
		int samplesPerFrame = cheapSoundFile.getSamplesPerFrame();

		int numFrames = cheapSoundFile.getNumFrames();
		int numSamples = numFrames * samplesPerFrame;

		// For example, 100 frames of 1152 samples at 44100 Hz give 1000 * 115200 / 44100 = 2612
		// ms, with the division truncating.
		long duration = 1000L * numSamples / sampleRate;

		return duration;
	}

	/**
	 * A null or empty path, or any exception thrown while CheapSoundFile opens the file, yields -1
	 * after the stack trace is printed.
	 */
	private long getDuration(String mediaPath) {
		if (mediaPath != null && mediaPath.length() > 0) {

			try {
				return getDuration(CheapSoundFile.create(mediaPath, null));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	/**
	 * Starts BassService with startService only when isMyServiceRunning finds no running instance.
	 */
	private void isAudioPlayService() {
		if (!isMyServiceRunning()) {
			Logger.error("  MusicPlayer Service Start ...");
			getActivity().startService(
					new Intent(getActivity(), BassService.class));

		}

	}

	private boolean isMyServiceRunning() {
		// Passing Integer.MAX_VALUE to getRunningServices asks for every running service, so the
		// search is not cut short by a limit.
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares each running service's class name with BassService's and returns true on the
		// first match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (BassService.class.getName()
					.equals(service.service.getClassName())) {
				Logger.error("  MusicPlayer Service Is running...");
				return true;
			}
		}
		Logger.error("  MusicPlayer Service Is not running...");
		return false;
	}

}
