/*
 * Main screen of the radio player: it starts the playback service, hosts fragments in one
 * container, and relays play and pause commands. Commands go to the service as system broadcasts
 * on the action "send_to_service_data" through one reused Intent. Status comes back through
 * LocalBroadcastManager on "senddata" and through SharedPreferences key changes, and both update
 * the play button. A popup menu swaps fragments and opens a sleep-timer popup. Its counter lives
 * in a static field that a second local receiver clears when the timer ends.
 */
package mhs.muzikindir.com;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.fragment.AboutFragment;
import mhs.muzikindir.com.fragment.AppsFragment;
import mhs.muzikindir.com.fragment.CategoryFragment;
import mhs.muzikindir.com.fragment.RecordListFragment;
import mhs.muzikindir.com.fragment.SohbetFragment;
import mhs.muzikindir.com.fragment.StationSearchFragment;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.parser.Parse;
import mhs.muzikindir.com.preference.MyPreference;
import mhs.muzikindir.com.radioservice.BassService;
import mhs.muzikindir.com.util.Logger;
import mhs.muzikindir.com.util.SleepCounter;

/**
 * Clicks on the back button, the play button and the search icon all arrive in onClick; the menu
 * icon has its own listener.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Last list position, read from preferences whenever back navigation pops a fragment and used
	 * to pick the entry out of radyo.
	 */
	private int position;
	private ImageView ivImageView, ivback, ivMenuView;

	/**
	 * Action ids for the popup menu; onItemClick dispatches on these rather than on an item's
	 * position.
	 */
	private static final int ID_SOHBET = 1;
	private static final int ID_KAYIT = 2;
	private static final int ID_ARAMA = 3;
	private static final int ID_OTOKAPATMA = 4;
	private static final int ID_RADYOEKLE = 5;
	private static final int ID_UYGULAMALARIMIZ = 6;
	private static final int ID_ILETISIM = 7;
	private AudioManager audioManager;

	private ImageView searchView;
	private Context context;
	private Button btnPlayPause;
	private ImageLoader mImageLoader;
	private ImageView menuView;

	/**
	 * One Intent is reused for every command: each putExtra overwrites the previous
	 * "activityMessage", but "recStatus" stays attached to every later broadcast once
	 * playPauseHandle has set it.
	 */
	private Intent intentForService;
	/**
	 * Sleep-timer minutes; reset to 5 whenever the sleep popup opens and overwritten by the
	 * entered value on OK.
	 */
	private int min = 5;

	private EditText timeView;
	private TextView nameView;
	private boolean isDecrease = true;

	private PopupWindow menuPopupWindow;

	private DatabaseHelper mDbDatabaseHelper;

	private RefreshDataBroadCast refreshBroadCast;
	private Boolean Check;
	private CountDownTimer timer;
	private boolean isFirst = true;

	private String url;

	/**
	 * Station list filled by fetchDataFromServer on a worker thread and read by mHandler and
	 * onCreate.
	 */
	private ArrayList<CurrentPlayListBean> radyo;
	/**
	 * Public and static, so other classes can reach the bottom bar without an activity reference;
	 * it is reassigned on every onCreate.
	 */
	public static RelativeLayout bottomLayout;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument constructor
	 * binds it to the main looper and handleMessage runs there even when fetchDataFromServer posts
	 * from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (radyo != null && radyo.size() > 0) {
				// Only the first entry is checked: a link under the external storage "/Radiobox"
				// folder marks the whole list as recordings ("recording"), and any other link
				// marks it as stations.
				if (radyo.get(0)
						.getLink()
						.startsWith(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/Radiobox")) {
					Intent intent = new Intent();
					intent.putExtra(
							"position",
							MyPreference.getInstance(getApplicationContext())
									.getLastAlbumItemPos());
					intent.putExtra("isPlayAuto", true);
					intent.putExtra("fromWhere", "recording");

					intent.putExtra("list_data", radyo);

				} else {
					Intent intent = new Intent();
					intent.putExtra("fromWhere", "station");
					intent.putExtra("isPlayAuto", true);
					intent.putExtra(
							"position",
							MyPreference.getInstance(getApplicationContext())
									.getLastAlbumItemPos());

					intent.putExtra("list_data", radyo);

				}

			} else {
				// A null or empty list ends in a welcome toast instead of building extras.
				Toast.makeText(getApplicationContext(),
						"Hoş geldiniz bir radyoya tıklayıp dinlemeye başlayabilirsiniz",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private PopupWindow sleepPopupWindow;
	/**
	 * Static and shared: the sleep popup's close button and SleeperTimeBroadcast both set it back
	 * to null.
	 */
	public static SleepCounter mSleepCounter;
	public RelativeLayout parentLayout;
	private SleeperTimeBroadcast mSTimeBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_main);

		// Runs before any command Intent exists, so the service start is requested before the play
		// button can send anything.
		startService();

		intentForService = new Intent("send_to_service_data");
		refreshBroadCast = new RefreshDataBroadCast();

		// Receiver for service status messages; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				refreshBroadCast, new IntentFilter("senddata"));

		mImageLoader = ImageLoader.getInstance(context);

		ivImageView = (ImageView) findViewById(R.id.imageView);
		ivMenuView = (ImageView) findViewById(R.id.menuView);

		// Restores the last station's image from preferences, falling back to the app icon when no
		// image URL is stored.
		if (MyPreference.getInstance(context).getLastAlbumURLImage().length() > 0) {
			mImageLoader.DisplayImage(MyPreference.getInstance(context)
					.getLastAlbumURLImage(), ivImageView);
		} else {
			ivImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.icon));
		}

		ivback = (ImageView) findViewById(R.id.backbtn);
		ivback.setOnClickListener(this);

		btnPlayPause = (Button) findViewById(R.id.btnPlay);
		// The tag drives playPauseHandle: "start" means nothing has been requested yet, so the
		// first click sends the start command.
		btnPlayPause.setTag("start");
		btnPlayPause.setSelected(true);
		btnPlayPause.setOnClickListener(this);

		searchView = (ImageView) findViewById(R.id.searchView);
		searchView.setOnClickListener(this);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_Layout);

		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);

		nameView = (TextView) findViewById(R.id.nameView);

		nameView.setText(MyPreference.getInstance(this).getLastAlbumURLTitle());

		if (radyo != null) {

			((TextView) findViewById(R.id.txtTitle)).setText(radyo.get(position)
					.getTitle());

			// The stream address is the link with its "url=" prefix text removed.
			url = radyo.get(position).getLink().replace("url=", "");
			setVolumeControls();

			if (radyo.get(position).getImage().length() > 0) {
				mImageLoader.DisplayImage(radyo.get(position).getImage(),
						ivImageView);
			} else {
				ivImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.music_icon));
			}
			btnPlayPause.setOnClickListener(this);

			refreshBroadCast = new RefreshDataBroadCast();
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(refreshBroadCast,
							new IntentFilter("senddata"));
		} else {
			Toast.makeText(getApplicationContext(), "Hos geldiniz.",
					Toast.LENGTH_SHORT).show();
		}

		/** Menu Popup Codes */
		final ActionItem sohbetItem = new ActionItem(ID_SOHBET, "SOHBET",
				getResources().getDrawable(R.drawable.menu_sohbet));
		final ActionItem kayitItem = new ActionItem(ID_KAYIT, "KAYITLAR",
				getResources().getDrawable(R.drawable.menu_kayit));
		final ActionItem aramaItem = new ActionItem(ID_ARAMA, "ARAMA",
				getResources().getDrawable(R.drawable.menu_search));
		final ActionItem radyoItem = new ActionItem(ID_OTOKAPATMA,
				"OTO KAPATMA",
				getResources().getDrawable(R.drawable.menu_saat));
		final ActionItem uygulamalarItem = new ActionItem(ID_UYGULAMALARIMIZ,
				"UYGULAMALARIMIZ",
				getResources().getDrawable(R.drawable.menu_uygulama));
		final ActionItem HakkimizdaItem = new ActionItem(ID_ILETISIM,
				"ILETISIM", getResources().getDrawable(R.drawable.menu_info));
		sohbetItem.setSticky(true);

		final QuickAction quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(sohbetItem);
		quickAction.addActionItem(aramaItem);
		quickAction.addActionItem(kayitItem);
		quickAction.addActionItem(radyoItem);
		quickAction.addActionItem(uygulamalarItem);
		quickAction.addActionItem(HakkimizdaItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// The item looked up by position is used only for the fallback toast
						// title; every other branch keys off actionId.
						ActionItem actionItem = quickAction
								.getActionItem(pos);

						// Each opening resets min and isDecrease and inflates a fresh popup, so
						// nothing carries over from an earlier one.
						if (actionId == ID_OTOKAPATMA) {
							min = 5;
							isDecrease = true;

							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							final View layout = inflater.inflate(
									R.layout.popup_sleeper, null);
							sleepPopupWindow = new PopupWindow(layout,
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							// Closing cancels any running counter and clears both the static
							// launched flag and the reference, so a later OK starts from a clean
							// state.
							layout.findViewById(R.id.closeButton)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											sleepPopupWindow.dismiss();
											if (mSleepCounter != null) {
												mSleepCounter.cancel();
											}
											SleepCounter.counterIsLaunched = false;
											mSleepCounter = null;

										}
									});
							final Button okButton = (Button) layout
									.findViewById(R.id.okButton);
							// The listener reads timeView only when clicked, so assigning timeView
							// further down still works; it is set before the popup is shown.
							okButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String minStr = timeView.getText()
											.toString();
									if (TextUtils.isEmpty(minStr)) {
										Toast.makeText(MainActivity.this,
												"Please Enter time",
												Toast.LENGTH_SHORT).show();
									} else {
										// Disabled at once so a second tap before the dismiss
										// cannot create another counter.
										okButton.setEnabled(false);
										// The field takes at most nine digits, so parseInt always
										// gets a whole int.
										min = Integer.parseInt(minStr);
										// Minutes to milliseconds with a 500 ms tick, e.g. 5 gives
										// 300000. The product is long, so large values do not
										// overflow.
										SleepCounter.activity = getApplicationContext();
										mSleepCounter = new SleepCounter(min
												* 60 * 1000L, 500);
										sleepPopupWindow.dismiss();
									}
								}
							});

							timeView = (EditText) layout
									.findViewById(R.id.timeView);
							timeView.setEnabled(true);

							// Focusable so the EditText inside the popup can take keyboard input;
							// showAtLocation centres the popup over parentLayout.
							sleepPopupWindow.setFocusable(true);
							sleepPopupWindow.showAtLocation(parentLayout,
									Gravity.CENTER, 0, 0);

						} else if (actionId == ID_SOHBET) {

							// Chat, records and contact go through replacewebFragment, while
							// search and apps go through replaceFragment; both push a back stack
							// entry.
							replacewebFragment(new SohbetFragment());

							Toast.makeText(getApplicationContext(),
									"Güzel Muhabbetler Dileriz",
									Toast.LENGTH_SHORT).show();

						} else if (actionId == ID_KAYIT) {
							replacewebFragment(new RecordListFragment());
							Toast.makeText(getApplicationContext(),
									"Güzel Muhabbetler Dileriz",
									Toast.LENGTH_SHORT).show();

						} else if (actionId == ID_RADYOEKLE) {

							Toast.makeText(getApplicationContext(),
									"I have no info this time",
									Toast.LENGTH_SHORT).show();

						} else if (actionId == ID_ARAMA) {
							replaceFragment(new StationSearchFragment());
							Toast.makeText(getApplicationContext(),
									"Radyo ara", Toast.LENGTH_SHORT).show();

						} else if (actionId == ID_UYGULAMALARIMIZ) {
							replaceFragment(new AppsFragment());

						} else if (actionId == ID_ILETISIM) {

							replacewebFragment(new AboutFragment());
							Toast.makeText(getApplicationContext(),
									"Her konuda mail atabilirsiniz",
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(getApplicationContext(),
									actionItem.getTitle() + " selected",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
		menuView = (ImageView) findViewById(R.id.menuView);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		// At startup the home fragment is the single back stack entry, and that is the count of 1
		// that onBackPressed and the back button check for.
		startFragment(new CategoryFragment());

		// Preference keys act as events: "album_updated" refreshes the title and image, and "play"
		// and "pause" set the button.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Kept in a field because SharedPreferences holds registered listeners only weakly; a
		// listener with no other reference could be collected and stop firing.
		ospcl = new OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {

				if (key.equalsIgnoreCase("album_updated")) {
					nameView.setText(MyPreference.getInstance(MainActivity.this)
							.getLastAlbumURLTitle());
					if (MyPreference.getInstance(context)
							.getLastAlbumURLImage().length() > 0) {
						mImageLoader.DisplayImage(MyPreference.getInstance(
								context).getLastAlbumURLImage(), ivImageView);
					} else {
						ivImageView.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon));
					}

				} else if (key.equalsIgnoreCase("play")) {
					btnPlayPause.setTag("pause");
					Log.i("DREG", "Pause Here");

					btnPlayPause.setSelected(true);
				} else if (key.equalsIgnoreCase("pause")) {
					btnPlayPause.setSelected(false);
					btnPlayPause.setTag("play");
					Log.i("DREG", "Play Here");

				}

			}
		};

		sp.registerOnSharedPreferenceChangeListener(ospcl);

		// Receiver that drops the shared counter once the timer reports it has finished.
		mSTimeBroadcast = new SleeperTimeBroadcast();
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mSTimeBroadcast,
						new IntentFilter("sleeper_time_broadcast"));

	}

	private SharedPreferences sp;
	private OnSharedPreferenceChangeListener ospcl;

	/**
	 * Looks up AudioManager and reads the music stream's maximum and current volume.
	 */
	private void setVolumeControls() {
		/** AudioManager **/
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Shared by playPauseHandle and start(); it changes no button state itself.
	 */
	private void startMusicPlayer() {

		// Ask the service to start the stream
		intentForService.putExtra("activityMessage", 21);

		sendBroadcast(intentForService);

		Logger.error("Play Stream");
	}

	@Override
	public void onBackPressed() {
		// A count of 1 means only the home fragment is on the stack, and popping it would empty
		// the container, so the exit dialog is shown instead.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("Uygulamadan Çıkış");
			// Not cancelable, so only the two buttons close it: the positive one sends the task
			// back and ends the process, and the negative one only cancels the dialog.
			alertDialogBuilder.setMessage("Uygulamayı kapatmak istiyormusunuz?")
					.setCancelable(false)
					.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									moveTaskToBack(true);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(1);

								}
							})
					.setNegativeButton("Hayır",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// if this button is clicked, just close
									// the dialog box and do nothing
									dialog.cancel();
								}
							});
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} else {
			// Records the last item position before popping one fragment.
			position = MyPreference.getInstance(this).getLastAlbumItemPos();

			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the onCreate registrations: the preference listener and both local receivers.
		super.onDestroy();
		sp.unregisterOnSharedPreferenceChangeListener(ospcl);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshBroadCast);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
	}

	/**
	 * Clears the back stack, then tries to pop to an entry named after the fragment's class. Only
	 * when that finds nothing does it replace the container and push a new entry under that class
	 * name.
	 */
	private void startFragment(Fragment fragment) {
		String backStateName = fragment.getClass().getName();

		FragmentManager manager = getSupportFragmentManager();

		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		boolean fragmentPopped = manager.popBackStackImmediate(backStateName,
				0);
		if (!fragmentPopped) {
			// fragment not in back stack, create it.
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.mainLayout, fragment);
			ft.addToBackStack(backStateName);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:

			// Same root check as onBackPressed, but the button finishes the activity directly with
			// no dialog. Otherwise super.onBackPressed pops one fragment without going through
			// this class's override.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				this.finish();
			} else {
				position = MyPreference.getInstance(this)
						.getLastAlbumItemPos();
				super.onBackPressed();
			}
			break;

		case R.id.btnPlay:

			playPauseHandle();
			break;

		case R.id.searchView:
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.mainLayout);
			// Skips the replace when search is already showing, so repeated taps do not stack
			// copies.
			if (!(f instanceof StationSearchFragment))
				replaceFragment(new StationSearchFragment());
			break;
		}
	}

	/**
	 * Fades in the new fragment and pushes an unnamed back stack entry, so back returns to the
	 * previous screen.
	 */
	private void replaceFragment(Fragment f) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.mainLayout, f);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Same transaction steps as replaceFragment.
	 */
	private void replacewebFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.mainLayout, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void toChat(View v) {

		// Finished first, so this screen is removed rather than left beneath the chat screen.
		finish();

		Intent i = new Intent(this, ChatActivity.class);
		startActivity(i);
	}

	/**
	 * Maps codes 0 to 3 to user-facing messages; any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case 0:
			errorReason = "Ic hata";
			break;

		case 1:
			errorReason = "Hatalı istek";
			break;
		case 2:
			errorReason = "Ağ hatası";
			break;

		case 3:
			errorReason = "Bilinmeyen";
			break;

		default:
			break;
		}
		return errorReason;
	}

	/***
	 * Play Pause Handler
	 */
	private void playPauseHandle() {
		// The tag cycles through three states. "start" sends the start command and becomes "play";
		// "play" sends the pause command and becomes "pause"; anything else sends the resume
		// command and becomes "play". The button is selected only in the "pause" state.
		if (btnPlayPause.getTag().toString().equalsIgnoreCase("start")) {
			startMusicPlayer();
			btnPlayPause.setTag("play");
			btnPlayPause.setSelected(false);
		} else if (btnPlayPause.getTag().toString().equalsIgnoreCase("play")) {
			// Ask the service to pause
			intentForService.putExtra("activityMessage", 24);
			context.sendBroadcast(intentForService);
			btnPlayPause.setTag("pause");
			btnPlayPause.setSelected(true);

		} else {
			// Ask the service to resume
			intentForService.putExtra("activityMessage", 25);
			context.sendBroadcast(intentForService);
			btnPlayPause.setSelected(false);
			btnPlayPause.setTag("play");

		}
		// Sent after every branch as a separate broadcast from the same Intent, with recStatus
		// false.
		intentForService.putExtra("activityMessage", 22);
		intentForService.putExtra("recStatus", false);
		context.sendBroadcast(intentForService);

	}

	/*** Starts the playback service unless it is already running **/
	private void startService() {
		// Avoids a second start request when the service is already listed as running.
		if (!isMyServiceRunning()) {
			Logger.error("  MusicPlayer Service Start ...");
			startService(new Intent(this, BassService.class));
		}
	}

	/**
	 * Matches running services by BassService's class name; returns false when none matches.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Stops at the first entry whose class name matches.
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

	/**
	 * Same as the "start" branch of playPauseHandle, but without the trailing code-22 broadcast.
	 */
	public void start() {
		startMusicPlayer();
		btnPlayPause.setTag("play");
		btnPlayPause.setSelected(false);

	}

	public void Updatecheck() {
		Check = true;
	}

	private void fetchDataFromServer() {

		// Network parsing runs off the main thread, and the result is handed to mHandler so list
		// handling and toasts happen on the main thread.
		new Thread() {
			public void run() {
				Parse parse = new Parse();
				radyo = parse.getItem(
						"http://radio.example/Panel/api.php?cat_id=13",
						MainActivity.this);

				mHandler.sendEmptyMessage(0);
			};

		}.start();
	}

	private class RefreshDataBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "serviceMessage" reads as 0, which falls to the default and does nothing.
			int bundleMessage = intent.getIntExtra("serviceMessage", 0);

			switch (bundleMessage) {
			case 1:
				Log.i("DREG", intent.getExtras().getString("message"));
				break;

			case 2:
				// stream could not be played
				Log.i("DREG", "Not Playing");
				Toast.makeText(context,
						"Bu radyo yayını şu anda kapalı. Daha sonra tekrar deneyiniz",
						Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Log.i("DREG", intent.getExtras().getString("message"));
				break;

			case 4:
				Log.i("DREG", intent.getExtras().getString("message"));
				break;

			// Codes 5 and 9 change only the button's selected state; for 9 it ends up selected
			// only when the service is no longer found running.
			case 5:
				btnPlayPause.setSelected(false);
				break;

			case 9:
				btnPlayPause.setSelected(false);
				if (!isMyServiceRunning()) {
					btnPlayPause.setSelected(true);
				} else {
					btnPlayPause.setSelected(false);
				}
				break;
			case 20:
				Logger.error("Songs Playing...");
				break;

			default:
				break;
			}
		}

	}

	/***
	 * Sleeper time broadcast
	 * 
	 */
	private class SleeperTimeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the reference only when SleepCounter reports the timer finished; other
			// broadcasts on this action leave it in place.
			if (SleepCounter.timer_finished) {
				mSleepCounter = null;
			}
		}
	}

}
