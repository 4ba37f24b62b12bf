/*
 * Shows a radio player screen for one station in a playlist given through the fragment arguments,
 * and drives playback in BassService by broadcasting integer "activityMessage" codes on a reused
 * intent with action "send_to_service_data". The service answers through the local "senddata"
 * broadcast with status, metadata and errors, while the "vol_changed" and "sleeper_time_broadcast"
 * broadcasts update the volume bar and play button. The shared index into the list moves with next
 * and prev; each move stores the station's link, image and title in MyPreference, restarts
 * playback and writes a history row. Button tags hold the player and recording state, and stopping
 * a recording opens a dialog that renames or deletes the unnamed file. Setup needs the "list_data"
 * argument; without it only a toast is shown and most buttons get no listener.
 */
package mhs.muzikindir.com.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.un4seen.bass.BASS;

import java.io.File;
import java.util.ArrayList;

import mhs.muzikindir.com.ChatActivity;
import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.bean.FavoriteStationBean;
import mhs.muzikindir.com.bean.StationHistoryBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.preference.MyPreference;
import mhs.muzikindir.com.radioservice.BassService;
import mhs.muzikindir.com.util.Logger;
import mhs.muzikindir.com.util.SleepCounter;
import mhs.muzikindir.com.util.Utils;

/**
 * The fragment is its own click listener: onClick matches next and prev by view identity, then the
 * remaining buttons by view id.
 */
public class BASSMusicPlayerFragment extends Fragment implements View.OnClickListener {
    private Activity context;
    private Button btnPlayPause;
    private Button btnRecord;
    /**
     * Index of the shown station in list. Only next and prev change it after setup, and button
     * enabling is meant to keep it between 0 and list.size() - 1.
     */
    private int position;
    private VolumeChangedBroadcast mVolumeChangedBroadcast;
    private RefreshDataBroadCast refreshBroadCast;
    private Intent intentForService;
    private Button btnNext;
    private Button btnPrev;
    private TextView titleView;
    /**
     * Playlist from the "list_data" argument. When it is null, the receivers are never registered
     * and the station-dependent listeners are not set.
     */
    private ArrayList<CurrentPlayListBean> list;
    private Handler handler = new Handler();
    boolean mBound = false;
    private TextView streamStatusView;
    private TextView metaDataView;
    private Chronometer chronometer1;
    private ImageView ivImageView;
    private ImageLoader mImageLoader;
    private DatabaseHelper mDBHelper;
    private TextView tvBufferStatus;
    private SeekBar seekBar;
    private AudioManager audioManager;
    private Button btnFavorite;
    private AdView adView;
    /**
     * Mirrors the record button tag: true while it reads "stop_rec". It goes to the service as
     * "recStatus" with code 22.
     */
    private boolean isRec;
    /**
     * Last text from service message 1 or 3, used only in the share text. It stays null until the
     * service sends one of those.
     */
    private String metadata;
    private RelativeLayout parentLayout;
    /**
     * True while an error dialog is on screen, so that repeated errors show one dialog.
     */
    private boolean isErrorDialogShow;
    private Button shareButton, twitterButton, facebookButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.bass_music_player_fragment, null);
        // context must be set before init, which uses it to start the service, send broadcasts and
        // register receivers.
        context = getActivity();
        init(root);

        return root;
    }

    /**
     * The service is started before any broadcast is sent to it. Playback is then started or
     * resumed in onBassServiceConnected, after the title and favourite lookup are set for the
     * station at position.
     */
    private void init(ViewGroup root) {
        list = (ArrayList<CurrentPlayListBean>) getArguments().getSerializable("list_data");
        position = getArguments().getInt("position", 0);
        isAudioPlayService();
        intentForService = new Intent("send_to_service_data");
        position = getArguments().getInt("position");
        btnPlayPause = (Button) root.findViewById(R.id.btnPlay);
        btnPrev = (Button) root.findViewById(R.id.btnPrev);
        btnNext = (Button) root.findViewById(R.id.btnNext);
        mDBHelper = new DatabaseHelper(context);
        mImageLoader = ImageLoader.getInstance(context);
        // This and streamStatusView point at the same view id, so hiding the buffer status also
        // hides the stream status text.
        tvBufferStatus = (TextView) root.findViewById(R.id.txtStreamStatus);
        adView = (AdView) root.findViewById(R.id.adView);
        Utils.showAd(adView, getActivity());
        chronometer1 = (Chronometer) root.findViewById(R.id.chronometer1);
        seekBar = (SeekBar) root.findViewById(R.id.seekBar1);
        ivImageView = (ImageView) root.findViewById(R.id.ivchannel);
        btnFavorite = (Button) root.findViewById(R.id.btnFavorite);
        btnRecord = (Button) root.findViewById(R.id.btnRecord);
        // The record tag starts at "start_rec" and the play tag at "play". All later branching
        // reads these tags, not the button selection state.
        btnRecord.setTag("start_rec");
        btnRecord.setOnClickListener(this);
        btnPlayPause.setTag("play");
        titleView = (TextView) root.findViewById(R.id.txtTitle);
        streamStatusView = (TextView) root.findViewById(R.id.txtStreamStatus);
        metaDataView = (TextView) root.findViewById(R.id.txtStreamMetaData);
        facebookButton = (Button) root.findViewById(R.id.btnFacebook);
        facebookButton.setOnClickListener(this);
        twitterButton = (Button) root.findViewById(R.id.btnTwitter);
        twitterButton.setOnClickListener(this);
        shareButton = (Button) root.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        parentLayout = (RelativeLayout) root.findViewById(R.id.parentLayout);

        if (list != null) {
            checkStationIsFav();
            titleView.setText(list.get(position).getTitle());

            btnPrev.setOnClickListener(this);
            btnNext.setOnClickListener(this);

            // Disables the direction with no neighbour. With one station, position 0 disables only
            // prev, and the list-size check in onClick covers next.
            if (position == 0)
                btnPrev.setEnabled(false);
            else if (position == list.size() - 1)
                btnNext.setEnabled(false);
            // Decides between resuming the running channel and starting the stream again.
            onBassServiceConnected();
            setVolumeControls();
            btnFavorite.setOnClickListener(this);
            // An empty image string falls back to the bundled music icon instead of calling the
            // loader.
            if (list.get(position).getImage().length() > 0) {
                mImageLoader.DisplayImage(list.get(position).getImage(), ivImageView);
            } else {
                ivImageView.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));
            }
            btnPlayPause.setOnClickListener(this);
            refreshBroadCast = new RefreshDataBroadCast();
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    refreshBroadCast, new IntentFilter("senddata"));
            mVolumeChangedBroadcast = new VolumeChangedBroadcast();
            // A single receiver serves both the volume and sleep-timer actions. onReceive tells
            // them apart by the intent action.
            LocalBroadcastManager.getInstance(context).registerReceiver(mVolumeChangedBroadcast, new IntentFilter("vol_changed"));
            LocalBroadcastManager.getInstance(context).registerReceiver(mVolumeChangedBroadcast, new IntentFilter("sleeper_time_broadcast"));

        } else {
            Toast.makeText(context, "Önce bir kanal dinleyiniz.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Starts BassService only when it is not already in the running-services list, so a second
     * start is skipped while it lives.
     */
    private void isAudioPlayService() {
        if (!isMyServiceRunning()) {
            Logger.error("  MusicPlayer Service Start ...");
            context.startService(new Intent(context, BassService.class));
        }
    }

    private void onBassServiceConnected() {
        // Compares the stored last URL with this station's link, ignoring case. A match means this
        // station was the last one played.
        if (MyPreference.getInstance(context).getLastAlbumURL().equalsIgnoreCase(list.get(position).getLink())) {
            Logger.error("Enter in the first condition");
            // State 1 from BASS_ChannelIsActive is BASS's playing state. Then code 23 is sent
            // instead of restarting, and the buffering text is hidden because no buffering will be
            // reported.
            if (1 == BASS.BASS_ChannelIsActive(BassService.chan)) {
                Logger.error("Enter in the first condition MusicService.isMediaPlayerRunning()==1");
                tvBufferStatus.setVisibility(View.GONE);
                intentForService.putExtra("activityMessage", 23);
                context.sendBroadcast(intentForService);
                btnPlayPause.setSelected(false);
            } else {
                startMusicPlayer();
            }
        } else {
            Logger.error("Enter in the else condition");
            // For a different station, its link, image and title are stored first, so the next
            // open of this screen with the same station takes the resume branch.
            MyPreference.getInstance(context).setLastAlbumURL(list.get(position).getLink());
            MyPreference.getInstance(context).setLastAlbumURLImage(list.get(position).getImage());
            MyPreference.getInstance(context).setLastAlbumURLTitle(list.get(position).getTitle());
            startMusicPlayer();
        }
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit keeps the list from being cut short before BassService is
        // reached.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BassService.class.getName().equals(service.service.getClassName())) {
                Logger.error("  MusicPlayer Service Is running...");
                return true;
            }
        }
        Logger.error("  MusicPlayer Service Is not running...");
        return false;
    }

    private void setVolumeControls() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar maps one to one onto the music stream's volume steps. For example, maxVol 15
        // gives a range of 0 to 15 and curVol 7 puts the thumb at 7.
        seekBar.setMax(maxVol);
        seekBar.setProgress(curVol);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 shows no system volume UI. This also runs for programmatic setProgress
                // calls from VolumeChangedBroadcast, which write back the volume just read.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == btnNext) {
            // With a single station there is nothing to move to, so the method returns before the
            // switch below.
            if (list.size() == 1) {
                Toast.makeText(getActivity(), "İlerleyecek Radyo kanalı yok", Toast.LENGTH_LONG).show();
                return;
            }

            // Changing station is refused while a recording runs, which the "stop_rec" tag shows.
            if (btnRecord.getTag().toString().equalsIgnoreCase("stop_rec")) {
                Toast.makeText(context, "Önce kayd› bitirmeniz gerekiyor", Toast.LENGTH_SHORT).show();
            } else {
                // The index is advanced before the title, preferences, playback and history use
                // it, so all of them refer to the new station.
                position = position + 1;
                btnPlayPause.setSelected(true);
                // Starts an asynchronous lookup. A late result for an earlier station is dropped
                // inside checkStationIsFav.
                checkStationIsFav();
                titleView.setText(list.get(position).getTitle());

                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
                startMusicPlayer();
                // History rows get empty strings for two fields and the current time in
                // milliseconds.
                mDBHelper.saveStationHistory(new StationHistoryBean(list.get(position).getTitle(), list.get(position).getLink(), list.get(position).getImage(), "", "", System.currentTimeMillis()));
                // Reaching the last index disables next, which keeps position + 1 in range on the
                // next press.
                if (position == list.size() - 1) {
                    btnNext.setEnabled(false);
                }
                if (list.get(position).getImage().length() > 0) {
                    ivImageView.setImageDrawable(null);
                    mImageLoader.DisplayImage(list.get(position).getImage(), ivImageView);
                } else {
                    ivImageView.setImageBitmap(null);
                    ivImageView.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));
                }
                btnPrev.setEnabled(true);
            }
        }
        if (v == btnPrev) {
            if (list.size() == 0) {
                Toast.makeText(getActivity(), "Geri gidilecek Radyo kanalı yok", Toast.LENGTH_LONG).show();
                return;
            }
            // Same recording guard as next. The station stays as it is until the recording is
            // stopped.
            if (btnRecord.getTag().toString().equalsIgnoreCase("stop_rec")) {
                Toast.makeText(context, "Önce kayd› bitirmeniz gerekiyor", Toast.LENGTH_SHORT).show();
            } else {

                // Moves back one station. Disabling prev at 0 keeps the index from going negative.
                position = position - 1;
                btnPlayPause.setSelected(true);
                checkStationIsFav();
                titleView.setText(list.get(position).getTitle());
                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
                MyPreference.getInstance(getActivity().getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
                startMusicPlayer();
                mDBHelper.saveStationHistory(new StationHistoryBean(list.get(position).getTitle(), list.get(position).getLink(), list.get(position).getImage(), "", "", System.currentTimeMillis()));
                if (position == 0) {
                    btnPrev.setEnabled(false);
                }
                if (list.get(position).getImage().length() > 0) {
                    ivImageView.setImageDrawable(null);
                    mImageLoader.DisplayImage(list.get(position).getImage(), ivImageView);
                } else {
                    ivImageView.setImageBitmap(null);
                    ivImageView.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));
                }
                btnNext.setEnabled(true);
            }
        }

        // Runs after the next and prev blocks. Their ids have no case here, so they reach default.
        switch (v.getId()) {

            case R.id.btnPlay:
                playPauseHandle();
                break;
            case R.id.btnTwitter:
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                startActivity(intent);
                break;
            case R.id.btnFacebook:
                Utils.loadSiteURL(getActivity(), "https://www.social.example/station.page/");
                break;
            case R.id.btnShare:
                // Without a list there is no station to share.
                if (list == null)
                    break;
                // If no metadata has arrived yet, string concatenation inserts the text "null".
                String shareText = "Diinliyorum " + list.get(position).getTitle() + "  " + metadata + ". Sende uygulamayı indirmek için https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Utils.shareTextViaIntent(getActivity(), shareText);
                break;
            case R.id.btnRecord:
                RecordHandle();
                break;
            case R.id.btnFavorite:
                favoriteHandle();

                break;
            default:
                break;
        }

    }

    /**
     * A "play" tag means the press starts playback with code 24 and switches the tag to "pause".
     * Any other tag pauses with code 25. Each branch stores its time under the matching key.
     */
    private void playPauseHandle() {
        if (btnPlayPause.getTag().toString().equalsIgnoreCase("play")) {
            // Starting playback is refused while a recording runs.
            if (isRec) {
                Toast.makeText(context, "Önce kaydını kapatmalısınız", Toast.LENGTH_SHORT).show();
            } else {
                intentForService.putExtra("activityMessage", 24);
                context.sendBroadcast(intentForService);
                btnPlayPause.setTag("pause");
                btnPlayPause.setSelected(true);
                Utils.putLong(getActivity(), "play", System.currentTimeMillis());
            }
        } else {
            intentForService.putExtra("activityMessage", 25);
            context.sendBroadcast(intentForService);
            btnPlayPause.setSelected(false);
            btnPlayPause.setTag("play");
            Utils.putLong(getActivity(), "pause", System.currentTimeMillis());
        }
        // This runs after either branch, including when pausing was refused because of recording.
        // It tells the service the player's own recording state.
        intentForService.putExtra("activityMessage", 22);
        intentForService.putExtra("recStatus", isRec);
        context.sendBroadcast(intentForService);
    }

    /**
     * The tag flips between "start_rec" and "stop_rec". The service is told the new isRec value
     * only after the flip, so it always gets the state after the press.
     */
    private void RecordHandle() {
        if (btnRecord.getTag().toString().equalsIgnoreCase("start_rec")) {
            btnRecord.setSelected(false);
            chronometer1.setVisibility(View.VISIBLE);
            // Resets the chronometer to the current elapsed time, so it counts the recording from
            // zero.
            chronometer1.setBase(SystemClock.elapsedRealtime());
            chronometer1.start();
            btnRecord.setTag("stop_rec");
            isRec = true;
        } else {
            btnRecord.setSelected(true);
            isRec = false;
            chronometer1.setVisibility(View.GONE);
            // The dialog is not modal in code flow: the chronometer stops and code 22 is sent
            // before the user names the file.
            setAudioName();
            chronometer1.stop();
            btnRecord.setTag("start_rec");
        }
        intentForService.putExtra("activityMessage", 22);
        intentForService.putExtra("recStatus", isRec);
        context.sendBroadcast(intentForService);
    }

    /**
     * Works on the fixed unnamed file "isimsiz_kayit" with the service's current fileformat suffix
     * in the "Kayitlar" folder of external storage.
     */
    private void setAudioName() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Muzigi kaydet");
        alert.setMessage("bu kayıta isim ver");

        // EditText for the recording's new name
        final EditText input = new EditText(context);
        alert.setView(input);

        alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The typed text becomes the file name as is, so an empty entry leaves a file
                // named only by the suffix.
                String value = input.getText().toString();
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/Kayitlar");
                File source = new File(dir, "isimsiz_kayit" + BassService.fileformat);
                File destination = new File(dir, value + BassService.fileformat);
                // Renames only when the unnamed file exists. Otherwise pressing OK does nothing.
                if (source.exists()) {
                    source.renameTo(destination);
                }
            }
        });

        alert.setNegativeButton("Iptal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel deletes the unnamed take in the current format.
                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Kayitlar/isimsiz_kayit" + BassService.fileformat;
                // Deletes only when the path is a regular file, so a missing file or a folder with
                // that name is left alone.
                if ((new File(fileName)).isFile() == true)
                    (new File(fileName)).delete();
            }
        });

        alert.show();
    }

    /**
     * The button's selection state, set by checkStationIsFav or by earlier presses, decides
     * whether to delete or save. Rows are deleted by station link.
     */
    private void favoriteHandle() {
        if (btnFavorite.isSelected()) {
            mDBHelper.deleteFavoriteStation(list.get(position).getLink());
            btnFavorite.setSelected(false);
        } else {
            // The favourite stores title, link and image, with empty strings for the last two
            // fields.
            mDBHelper.saveFavoriteStation(new FavoriteStationBean(list.get(position).getTitle(), list.get(position).getLink(), list.get(position).getImage(), "", ""));
            btnFavorite.setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        // Only a "pause" tag, set by the play button or by an ended sleep timer, frees BASS and
        // stops the service. Otherwise the stream goes on after the screen closes.
        if (btnPlayPause.getTag().toString().equalsIgnoreCase("pause")) {
            BASS.BASS_Free();
            context.stopService(new Intent(context, BassService.class));
        }
        // Both receivers must be unregistered here, or the manager keeps delivering to a destroyed
        // fragment's views.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mVolumeChangedBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshBroadCast);
        super.onDestroy();
    }

    /**
     * Dispatches on the "serviceMessage" extra. A missing extra reads as 0, which has no case and
     * is ignored.
     */
    private class RefreshDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int serviceMessage = intent.getIntExtra("serviceMessage", 0);
            switch (serviceMessage) {
                case 9:
                    // Message 9 hides the shared status view and enables recording.
                    tvBufferStatus.setVisibility(View.GONE);
                    btnRecord.setEnabled(true);
                    btnPlayPause.setSelected(false);
                    break;
                case 1:
                    // Message 1 puts the service text in the status line, clears the metadata line
                    // and keeps the text for sharing.
                    metadata = intent.getExtras().getString("message");
                    streamStatusView.setText(intent.getExtras().getString("message"));
                    metaDataView.setText("");
                    break;
                case 2:
                    streamStatusView.setText("Oynatılamadı");
                    // Message 2 shows a dialog with the current BASS error code.
                    Error("Bu radyo oynatılamadı");
                    break;
                case 3:
                    // Message 3 updates the metadata line and the share text, and leaves the
                    // status line untouched.
                    metadata = intent.getExtras().getString("message");
                    metaDataView.setText(intent.getExtras().getString("message"));
                    break;
                case 4:
                    streamStatusView.setText(intent.getExtras().getString("message"));
                    break;
                case 5:
                    btnPlayPause.setSelected(false);
                    break;
                case 20:
                    // No break, so this falls into default, which does nothing more.
                    Logger.error("Songs Playing...");
                default:
                    break;
            }
        }
    }

    /**
     * Sends code 21 on the shared intent. Extras from earlier sends, such as "recStatus", stay on
     * it because the same intent object is reused.
     */
    private void startMusicPlayer() {
        intentForService.putExtra("activityMessage", 21);
        context.sendBroadcast(intentForService);
        Utils.putLong(getActivity(), "album_updated", System.currentTimeMillis());
        // Records the start under the "pause" key as well as "album_updated". The play button's
        // tag is not changed here.
        Utils.putLong(getActivity(), "pause", System.currentTimeMillis());
        Logger.error("Play Stream");
    }

    private class VolumeChangedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action decides the branch: "vol_changed" syncs the bar, and the sleep-timer
            // action is handled in the else branch.
            if (intent.getAction().equalsIgnoreCase("vol_changed")) {
                // Covers broadcasts that arrive before setVolumeControls has set audioManager.
                if (audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }

                int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(curVol);
            } else {
                // Acts only once SleepCounter reports the timer finished. Setting the tag to
                // "pause" means the next press sends code 25, and onDestroy frees BASS.
                if (SleepCounter.timer_finished) {
                    btnPlayPause.setSelected(false);
                    btnPlayPause.setTag("pause");
                }
            }
        }
    }

    private void checkStationIsFav() {
        // The database lookup runs off the main thread. The result is applied on the UI thread,
        // only while the station looked up is still the one shown.
        final String link = list.get(position).getLink();
        Thread t = new Thread() {
            public void run() {
                final boolean isFav = mDBHelper.isFavoriteStation(link);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("Is Channel is Fav" + isFav);
                        if (!link.equals(list.get(position).getLink()))
                            return;
                        if (isFav)
                            btnFavorite.setSelected(true);
                        else
                            btnFavorite.setSelected(false);
                    }
                });

            }
        };
        t.start();
    }

    // Runnable carrying a value for the overriding run()
    class RunnableParam implements Runnable {
        /**
         * Value given to the constructor. Anonymous subclasses read it in their own run().
         */
        Object param;

        public RunnableParam(Object p) {
            this.param = p;
        }

        public void run() {
        }
    }

    /**
     * Reads BASS_ErrorGetCode on the calling thread at call time and formats it under the message.
     * Only the dialog is moved to the UI thread.
     */
    void Error(String es) {
        String s = String.format("%s\n(Hata kodu: %d)", es, BASS.BASS_ErrorGetCode());
        // The text goes in as param, and the override casts it back to String for the dialog.
        context.runOnUiThread(new RunnableParam(s) {
            @Override
            public void run() {
                // The flag keeps a second dialog from stacking on the first. It is cleared when the
                // dialog goes, by its button or by cancel.
                if (!isErrorDialogShow) {
                    isErrorDialogShow = true;
                    new AlertDialog.Builder(context)
                            .setMessage((String) param)
                            .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isErrorDialogShow = false;
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isErrorDialogShow = false;
                                }
                            })
                            .show();
                }

            }
        });
    }
}
