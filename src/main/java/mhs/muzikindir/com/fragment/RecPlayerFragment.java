/*
 * Player screen for one entry of a play list passed in the fragment arguments under "position",
 * "list_data" and "isPlayAuto". The screen never plays audio itself. It starts BassService if
 * needed and sends commands as broadcasts with action "send_to_service_data", carrying an integer
 * "activityMessage". Status comes back through local broadcasts: "senddata" for play state,
 * "vol_changed" for volume and "sleeper_time_broadcast" for the sleep timer. The play button's tag
 * ("play" or "pause") records which command the next tap sends, and onDestroy reads the same tag.
 * The last played URL, title and image are saved in MyPreference, which lets reopening the same
 * station avoid restarting it.
 */
package mhs.muzikindir.com.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.un4seen.bass.BASS;

import java.util.ArrayList;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.database.DatabaseHelper;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.preference.MyPreference;
import mhs.muzikindir.com.radioservice.BassService;
import mhs.muzikindir.com.util.Logger;
import mhs.muzikindir.com.util.SleepCounter;
import mhs.muzikindir.com.util.Utils;

public class RecPlayerFragment extends Fragment implements View.OnClickListener {


    private DatabaseHelper mDBHelper;
    private Button btnPlayPause;
    private SeekBar seekBar;
    private TextView tvSleeperTimeView;
    private AudioManager audioManager;
    private ImageLoader mImageLoader;
    /**
     * Stream volume saved when muting, restored when unmuting.
     */
    private int lastProgress;
    private ImageView ivImageView;
    private Button btnPrev, btnNext, btnSound;
    /**
     * Set in onCreateView before init runs; every system service, toast and broadcast here goes
     * through it.
     */
    private Activity context;
    private RelativeLayout parentLayout;
    private RefreshDataBroadCast refreshBroadCast;
    private ArrayList<CurrentPlayListBean> list;
    /**
     * Index into list. Prev and Next change it, and their enabled states keep it inside
     * 0..list.size()-1.
     */
    private int position;
    private VolumeChangedBroadcast mVolumeChangedBroadcast;
    /**
     * Link of the current item with "url=" removed, compared against the last stored URL.
     */
    private String url;
    private TextView titleView, tvBufferStatus;
    /**
     * One intent reused for every command; each send overwrites its "activityMessage" extra.
     */
    private Intent intentForService;
    private AdView adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.rec_player_fragment, null);
        context = getActivity();
        init(rootView);
        return rootView;
    }

    private void init(ViewGroup rootView) {
        // Starts BassService first if it isn't running, before any command is broadcast.
        isAudioPlayService();
        // The fragment must be created with arguments, since they are read here without a null
        // check.
        position = getArguments().getInt("position");
        list = (ArrayList<CurrentPlayListBean>) getArguments().getSerializable("list_data");
        btnPlayPause = (Button) rootView.findViewById(R.id.btnPlay);
        mImageLoader = ImageLoader.getInstance(context);
        btnPrev = (Button) rootView.findViewById(R.id.btnPrev);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        mDBHelper = new DatabaseHelper(context);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
        tvSleeperTimeView = (TextView) rootView.findViewById(R.id.tvSleeperTime);
        ivImageView = (ImageView) rootView.findViewById(R.id.ivchannel);
        btnSound = (Button) rootView.findViewById(R.id.btnAudio);
        btnSound.setOnClickListener(this);
        // Selected means sound is on; onClick treats a deselected state as muted.
        btnSound.setSelected(true);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        tvBufferStatus = (TextView) rootView.findViewById(R.id.txtStreamStatus);
        adView = (AdView) rootView.findViewById(R.id.adView);
        Utils.showAd(adView, getActivity());
        // "play" means the next tap on this button sends the play command.
        btnPlayPause.setTag("play");
        intentForService = new Intent("send_to_service_data");
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
        // A null play list only shows the toast: no listeners or receivers are set up.
        if (list != null) {
            titleView.setText(list.get(position).getTitle());
            // Every occurrence of "url=" is removed, so a link "url=abc" becomes "abc".
            url = list.get(position).getLink().replace("url=", "");
            onBassServiceConnected();

            setVolumeControls();
            btnPrev.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            // In a one-item list both Prev and Next end up disabled.
            if (position == 0) {
                btnPrev.setEnabled(false);
            }
            if (position == (list.size() - 1)) {
                btnNext.setEnabled(false);
            }

            // An empty image string falls back to the bundled music icon.
            if (list.get(position).getImage().length() > 0) {
                mImageLoader.DisplayImage(list.get(position).getImage(), ivImageView);
            } else {
                ivImageView.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));
            }
            btnPlayPause.setOnClickListener(this);
            refreshBroadCast = new RefreshDataBroadCast();
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshBroadCast, new IntentFilter("senddata"));

            mVolumeChangedBroadcast = new VolumeChangedBroadcast();
            LocalBroadcastManager.getInstance(context).registerReceiver(mVolumeChangedBroadcast, new IntentFilter("vol_changed"));
            // One receiver serves two actions; onReceive tells them apart by action.
            LocalBroadcastManager.getInstance(context).registerReceiver(mVolumeChangedBroadcast, new IntentFilter("sleeper_time_broadcast"));

        } else {
            Toast.makeText(context, "Please select any channel first.", Toast.LENGTH_SHORT).show();
        }
    }

    boolean mBound = false;

    /**
     * If url matches the last stored URL and the BASS channel reports 1 (BASS_ACTIVE_PLAYING), the
     * screen sends message 23 and hides the buffering status instead of restarting the stream.
     * Otherwise playback starts only when "isPlayAuto" is true. A new URL is saved with its image
     * and title before playing.
     */
    private void onBassServiceConnected() {
        if (MyPreference.getInstance(context).getLastAlbumURL().equalsIgnoreCase(url)) {
            Logger.error("Enter in the first condition");
            if (1 == BASS.BASS_ChannelIsActive(BassService.chan)) {
                Logger.error("Enter in the first condition  MusicService.isMediaPlayerRunning()==1");
                tvBufferStatus.setVisibility(View.GONE);
                intentForService.putExtra("activityMessage", 23);
                context.sendBroadcast(intentForService);
                btnPlayPause.setSelected(false);
            } else {
                Logger.error("Enter in the first condition  MusicService.isMediaPlayerRunning()!=1");
                // getBoolean returns false when the key is absent, so playback then waits for the
                // user.
                if (getArguments().getBoolean("isPlayAuto")) {
                    startMusicPlayer();
                }
            }
        } else {
            Logger.error("Enter in the else condition");
            MyPreference.getInstance(context).setLastAlbumURL(url);
            MyPreference.getInstance(context).setLastAlbumURLImage(list.get(position).getImage());
            MyPreference.getInstance(context).setLastAlbumURLTitle(list.get(position).getTitle());
            if (getArguments().getBoolean("isPlayAuto")) {
                startMusicPlayer();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar stays hidden while the player is shown.
        MainActivity.bottomLayout.setVisibility(View.GONE);
    }

    private void isAudioPlayService() {
        if (!isMyServiceRunning()) {
            Logger.error("  MusicPlayer Service Start ...");
            context.startService(new Intent(context, BassService.class));
        }
    }

    /**
     * Returns true on the first running service whose class name matches BassService, and false
     * after checking every running service without a match.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE puts no limit on how many running services are checked. A
        // match needs BassService's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BassService.class.getName().equals(service.service.getClassName())) {
                Logger.error("  MusicPlayer Service Is running...");
                return true;
            }
        }
        Logger.error("  MusicPlayer Service Is not running...");
        return false;
    }

    /**
     * The seek bar runs from 0 to the music stream's maximum, so its progress is the volume
     * itself. Flags of 0 change the volume without showing system UI.
     */
    private void setVolumeControls() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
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
                // fromUser is ignored, so the setProgress call in VolumeChangedBroadcast also
                // passes through here and writes back the same volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

    }

    @Override
    public void onClick(View v) {

        if (v == btnPlayPause) {
            // A "play" tag sends 24 and flips the tag to "pause"; otherwise 25 is sent and the tag
            // returns to "play".
            if (btnPlayPause.getTag().toString().equalsIgnoreCase("play")) {
                intentForService.putExtra("activityMessage", 24);
                context.sendBroadcast(intentForService);
                btnPlayPause.setTag("pause");
                btnPlayPause.setSelected(true);
            } else {
                intentForService.putExtra("activityMessage", 25);
                context.sendBroadcast(intentForService);
                btnPlayPause.setSelected(false);
                btnPlayPause.setTag("play");
            }
        } else if (v == btnSound) {
            if (btnSound.isSelected()) {
                btnSound.setSelected(false);
                // The current volume is saved before it is set to 0, so unmuting restores it.
                lastProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                btnSound.setSelected(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastProgress, 0);
            }
        } else if (v == btnNext) {
            // Moves to the next item. The play button is reset, the new item's title, link and
            // image are stored and playback starts. For example, in a 3-item list going from index
            // 1 to 2 disables Next.
            position = position + 1;
            btnPlayPause.setSelected(false);
            btnPlayPause.setTag("play");
            titleView.setText(list.get(position).getTitle());
            MyPreference.getInstance(context).setLastAlbumURLTitle(list.get(position).getTitle());
            MyPreference.getInstance(context).setLastAlbumURL(list.get(position).getLink());
            MyPreference.getInstance(context).setLastAlbumURLImage(list.get(position).getImage());
            startMusicPlayer();
            if (position == (list.size() - 1)) {
                btnNext.setEnabled(false);
            }
            if (list.get(position).getImage().length() > 0) {
                // Clears the old picture so the previous station's image doesn't linger while the
                // new one loads.
                ivImageView.setImageDrawable(null);
                mImageLoader.DisplayImage(list.get(position).getImage(), ivImageView);
            } else {
                ivImageView.setImageBitmap(null);
                ivImageView.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));

            }
            // Prev is re-enabled because an item now exists before position.
            btnPrev.setEnabled(true);
        } else if (v == btnPrev) {
            // Mirrors Next: going from index 1 to 0 disables Prev, and Next is re-enabled.
            position = position - 1;
            btnPlayPause.setSelected(false);
            btnPlayPause.setTag("play");
            titleView.setText(list.get(position).getTitle());
            MyPreference.getInstance(context).setLastAlbumURLTitle(list.get(position).getTitle());
            MyPreference.getInstance(context).setLastAlbumURL(list.get(position).getLink());
            MyPreference.getInstance(context).setLastAlbumURLImage(list.get(position).getImage());
            startMusicPlayer();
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

    @Override
    public void onDestroy() {
        // When the tag is "pause", BASS is freed and the service stopped on leaving; otherwise the
        // stream is left running.
        if (btnPlayPause.getTag().toString().equalsIgnoreCase("pause")) {
            BASS.BASS_Free();
            context.stopService(new Intent(context, BassService.class));
        }
        // Both receivers are unregistered here even though init registers them only when a play
        // list was given.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mVolumeChangedBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshBroadCast);
        super.onDestroy();
    }

    /**
     * "vol_changed" syncs the seek bar to the current stream volume. Any other action, here the
     * sleeper broadcast, resets the play button only once SleepCounter.timer_finished is set.
     */
    private class VolumeChangedBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("vol_changed")) {
                // Obtains audioManager here in case setVolumeControls has not set it yet.
                if (audioManager == null)
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(curVol);

            } else {
                if (SleepCounter.timer_finished) {
                    btnPlayPause.setSelected(false);
                    btnPlayPause.setTag("pause");
                }
            }
        }
    }

    /**
     * Holds one object given at construction; run has an empty body.
     */
    class RunnableParam implements Runnable {
        Object param;

        RunnableParam(Object p) {
            param = p;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Sends command 21 and records the current time under both "album_updated" and "pause".
     */
    private void startMusicPlayer() {
        intentForService.putExtra("activityMessage", 21);
        context.sendBroadcast(intentForService);
        Utils.putLong(getActivity(), "album_updated", System.currentTimeMillis());
        Utils.putLong(getActivity(), "pause", System.currentTimeMillis());
        Logger.error("Play Stream");
    }

    /**
     * Reads "serviceMessage" (0 when absent). Codes 5 and 9 deselect the play button without
     * changing its tag, codes 2 and 20 only log, and every other value is ignored.
     */
    private class RefreshDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int serviceMessage = intent.getIntExtra("serviceMessage", 0);
            switch (serviceMessage) {
                case 2:
                    Logger.error("Can't play the stream");
                    break;
                case 5:
                    btnPlayPause.setSelected(false);
                    break;
                case 9:
                    btnPlayPause.setSelected(false);
                    break;
                case 20:
                    Logger.error("Songs Playing...");
                    break;
                default:
                    break;
            }
        }
    }

}
