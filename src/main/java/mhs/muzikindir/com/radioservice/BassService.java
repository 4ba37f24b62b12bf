/*
 * Plays internet radio streams and local audio files through the BASS library inside a bound
 * Android service, and keeps a foreground notification with play/pause, next, previous and close
 * buttons. A broadcast with code 21 starts playback: playNextSong frees the current channel and
 * starts an OpenURL thread, which opens the stream, stores it in the shared static chan and posts
 * the timer runnable. The timer reports pre-buffer progress, reads station tags, installs the
 * metadata and end syncs and then plays. Status and titles go out as local broadcasts through
 * statusIntent, which onStartCommand must create before any playback path runs. Next and previous
 * walk the station list radyo, fetched on a background thread, and find the current entry from the
 * stored last link; while recording is on, the download callback appends the raw stream bytes to a
 * file on external storage.
 */
package mhs.muzikindir.com.radioservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.un4seen.bass.BASS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;

import mhs.muzikindir.com.MainActivity;
import mhs.muzikindir.com.R;
import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.imageloader.ImageLoader;
import mhs.muzikindir.com.musicplayer.AudioFocusHelper;
import mhs.muzikindir.com.musicplayer.MusicFocusable;
import mhs.muzikindir.com.parser.Parse;
import mhs.muzikindir.com.preference.MyPreference;
import mhs.muzikindir.com.util.Logger;
import mhs.muzikindir.com.util.SleepCounter;

/**
 * The class is also the MusicFocusable callback of its AudioFocusHelper, so losing focus ducks or
 * pauses the BASS output and regaining it restores full volume.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BassService extends Service implements MusicFocusable {
    /**
     * Static so other components can read the playback state without binding; the play, pause,
     * focus and toggle paths all write it, and the toggle code 29 reads it to choose between
     * pausing and starting.
     */
    public static boolean isMusicPlaying;
    /**
     * Handle of the current BASS stream, 0 when there is none; it is shared by the OpenURL
     * threads, the timer, the syncs and the receiver, and OpenURL assigns it only under lock after
     * checking that its request is still the newest.
     */
    public static int chan;
    /**
     * Opened lazily by StatusProc on the first buffer that arrives while isRec is set, and closed
     * on a buffer that arrives after isRec clears.
     */
    private FileChannel recordChannel;
    /**
     * Volatile because the fetch thread writes it while the main thread reads it in next, previous
     * and mHandler; it stays null until the first fetch returns.
     */
    private volatile ArrayList<CurrentPlayListBean> radyo;
    private NotificationManager mNotificationManager;
    private static final int NOTIF_ID = 1234;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * Raised under lock by each OpenURL run; a run whose number no longer matches when its stream
     * opens drops that stream, and StatusProc ignores callbacks whose user value differs.
     */
    int req; // request number/counter
    /**
     * Guards req and the assignment of chan, so that taking a request number and installing a
     * stream never interleave between threads.
     */
    Object lock = new Object();
    /**
     * Reused for every status broadcast: each send overwrites the extras and broadcasts a copy,
     * and extras that a send doesn't overwrite keep their earlier values.
     */
    private Intent statusIntent;
    /**
     * Last title written into the notification's metadata view.
     */
    private String metadata = "";
    private RequestDataBroadCast requestBroadCast;
    private boolean isRec;
    private File file;
    /**
     * Recording file extension, chosen by the timer from the stream type: ".aac" for AAC streams
     * and ".mp3" for all others; onDestroy and the close code 26 reset it.
     */
    public static String fileformat = ".mp3";
    private Button btnPrev;
    private Button btnNext;
    /**
     * Index into radyo of the current station, set by findPlayingPosition and moved one step by
     * updateNext and updatePrev.
     */
    private int position;
    private String fileToPlay = "";
    private MyPreference myPreference;
    Runnable timer;
    Handler handler;
    /**
     * Set by OpenURL from the URL prefix; the timer reads it to decide between the buffering and
     * tag steps and a plain start.
     */
    private boolean isFileFromUrl = true;
    private AudioFocusHelper mAudioFocusHelper;

    private final IBinder mBinder = new BassServiceBinder();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so the timer runs there even when an OpenURL thread posts it.
     */
    public BassService() {
        handler = new Handler();
    }

    /**
     * Every bind returns the same binder, whatever the intent.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    /**
     * Hands the running service instance to clients in the same process.
     */
    public class BassServiceBinder extends Binder {
        public BassService getService() {
            return BassService.this;
        }
    }

    /**
     * Everything past the init check is set up only when BASS opens the default output device (-1)
     * at 44100 Hz; if that fails, no receivers, focus helper or timer exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("Service Created.....");
        if (!BASS.BASS_Init(-1, 44100, 0)) {
        } else {
            myPreference = MyPreference.getInstance(getApplicationContext());
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
            requestBroadCast = new RequestDataBroadCast();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // One receiver serves four global actions, the ones the notification buttons send:
            // play/pause and other codes, close (data1), next (data2) and previous (data3); it is
            // also registered locally for the sleep timer.
            IntentFilter filter = new IntentFilter("send_to_service_data");
            registerReceiver(requestBroadCast, filter);
            filter = new IntentFilter("send_to_service_data1");
            registerReceiver(requestBroadCast, filter);
            filter = new IntentFilter("send_to_service_data2");
            registerReceiver(requestBroadCast, filter);
            filter = new IntentFilter("send_to_service_data3");
            registerReceiver(requestBroadCast, filter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(requestBroadCast,
                    new IntentFilter("sleeper_time_broadcast"));
            // Loads the AAC plugin so BASS can decode AAC streams; a handle of 0 means loading
            // failed, and that is only logged.
            int pluginHandle = BASS.BASS_PluginLoad("libbass_aac.so", 0);
            Log.e("Main", "Logger Value  l;;l;l;  " + pluginHandle);
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1); // enable playlist processing
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0); // minimize automatic pre-buffering
            // Polled every 50 ms while a URL stream pre-buffers, then finishes setup and starts
            // playback once; for a local file it only sets the end sync and plays.
            timer = new Runnable() {
                @Override
                public void run() {
                    if (isFileFromUrl) {
                        Log.e("Calling", " Runnable:---");
                        // Buffered bytes times 100 over the total length; for example, 30000 of
                        // 40000 bytes gives 75.
                        long prog = BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER) * 100
                                / BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END); // percentage of buffer filled
                        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
                        BASS.BASS_ChannelGetInfo(chan, info);
                        // Checked on each poll, so fileformat follows the stream type before any
                        // recording is written.
                        if (info.ctype == BASS.BASS_CTYPE_STREAM_AAC) {
                            fileformat = ".aac";
                        } else {
                            fileformat = ".mp3";
                            Logger.error("  Type" + info.ctype);
                        }
                        // Keeps waiting while the buffer is at most 75% full and the connection is
                        // still open; at 75 it waits again, at 76, or once the connected position
                        // reads 0, it goes on to play.
                        if (prog <= 75 && BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_CONNECTED) != 0) { // still pre-buffering
                            statusIntent.putExtra("serviceMessage", 4);
                            statusIntent.putExtra("message", String.format("\u00d6n y\u00fckleme... %d%%", prog));
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
                            // update the pre-buffer progress every 50ms
                            handler.postDelayed(this, 50);
                        } else {
                            // Tags are "name:value" strings; the text after the 9-character
                            // icy-name prefix goes out with code 4, the same code as the progress
                            // text, so the station name replaces the progress.
                            String[] icyA = (String[]) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_ICY);
                            if (icyA == null)
                                icyA = (String[]) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_HTTP); // no ICY tags, try HTTP

                            if (icyA != null) {
                                for (String icy : icyA) {
                                    if (icy.regionMatches(true, 0, "icy-name:", 0, 9)) {
                                        statusIntent.putExtra("serviceMessage", 4);
                                        statusIntent.putExtra("message", icy.substring(9));
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                                                new Intent(statusIntent));
                                    } else if (icy.regionMatches(true, 0, "icy-url:", 0, 8)) {

                                    }
                                }
                            }
                            // Reads the current title once before the syncs exist, so the first
                            // title appears right away; the syncs call DoMeta again on each
                            // change.
                            DoMeta();
                            BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0, MetaSync, 0); // Shoutcast sync
                            BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_OGG_CHANGE, 0, MetaSync, 0); // Icecast/OGG sync
                            BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set sync for end of stream
                            // play the file
                            BASS.BASS_ChannelPlay(chan, false);
                        }
                    } else {
                        // play the file
                        BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set sync for end of stream
                        BASS.BASS_ChannelPlay(chan, false);
                    }
                }
            };
            // The list that next and previous move in is there before their first press.
            fetchDataFromServer();
        }
    }

    @Override
    public void onDestroy() {
        Logger.error("Service Destory.....");
        isMusicPlaying = false;
        fileformat = ".mp3";
        BASS.BASS_Free();
        stopForeground(true);
        try {
            unregisterReceiver(requestBroadCast);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(requestBroadCast);
        } catch (Exception e) {

        }
        super.onDestroy();

    }

    // update stream metadata
    void DoMeta() {
        // Reads the Shoutcast meta string first and falls back to OGG comments only when it is
        // absent; it sends the title with code 3 and writes it into the notification, so
        // setUpNotification must have built mNotification first.
        String meta = (String) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_META);
        if (meta != null) { // got Shoutcast metadata
            // The title is the text between the 13-character StreamTitle=' marker and the next
            // quote; "StreamTitle='Song';" yields "Song".
            int ti = meta.indexOf("StreamTitle='");
            if (ti >= 0) {
                String title = meta.substring(ti + 13, meta.indexOf("'", ti + 13));
                metadata = title;
                statusIntent.putExtra("serviceMessage", 3);
                statusIntent.putExtra("message", title);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
                updateMetaData(metadata);
            }
        } else {
            String[] oggTags = (String[]) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_OGG);
            if (oggTags != null) { // got Icecast/OGG tags
                String artist = null, title = null;
                for (String ogg : oggTags) {
                    // Comment names are matched ignoring case on the 7-character "artist=" and
                    // 6-character "title=" prefixes; a later duplicate overwrites an earlier one.
                    if (ogg.regionMatches(true, 0, "artist=", 0, 7))
                        artist = ogg.substring(7);
                    else if (ogg.regionMatches(true, 0, "title=", 0, 6))
                        title = ogg.substring(6);
                }
                // An artist without a title sends nothing.
                if (title == null)
                    return;
                if (artist != null) {
                    statusIntent.putExtra("serviceMessage", 3);
                    // Joined title first, for example "Song - Band".
                    statusIntent.putExtra("message", title + " - " + artist);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
                    metadata = title + " - " + artist;
                } else {
                    statusIntent.putExtra("serviceMessage", 3);
                    statusIntent.putExtra("message", title);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
                    metadata = title;
                }
                updateMetaData(metadata);
            }
        }
    }

    /**
     * Registered for both the Shoutcast meta sync and the OGG change sync, so either kind of
     * stream refreshes the title.
     */
    BASS.SYNCPROC MetaSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            DoMeta();
        }
    };

    /**
     * Reports the end of a stream with status code 1 and a fixed message, the same code OpenURL
     * uses while connecting.
     */
    BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            // end of stream reached, tell the listeners
            Logger.error("End Data");
            statusIntent.putExtra("serviceMessage", 1);
            statusIntent.putExtra("message", "Radyo yayını alınamadı...");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
        }
    };

    /**
     * Opens one stream on its own thread, so the network connection doesn't hold up the caller.
     */
    public class OpenURL implements Runnable {
        String url;

        public OpenURL(final String link) {
            this.url = link;
        }

        public void run() {
            int r, c; // r=request number, c=this chan

            // Taken under lock, so overlapping opens get distinct, increasing numbers.
            synchronized (lock) { // make sure only 1 thread at a time can do
                // the following
                r = ++req; // increment the request counter for this request
            }

            // The previous stream is freed before connecting, so the old station stops during the
            // connection.
            BASS.BASS_StreamFree(chan);
            // open URL
            statusIntent.putExtra("serviceMessage", 1);
            statusIntent.putExtra("message", "Bağlantı kuruluyor...");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
            // Only the http: and https: prefixes count as network; any other string is opened as a
            // local file path, and the timer skips its buffering steps for it.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                isFileFromUrl = true;
                // BLOCK streams without keeping the whole download, STATUS passes HTTP/ICY headers
                // and data to StatusProc, and AUTOFREE frees the stream when it ends; r is passed
                // as the user value so StatusProc can spot stale callbacks.
                c = BASS.BASS_StreamCreateURL(url, 0,
                        BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, StatusProc, r);
            } else {
                isFileFromUrl = false;
                c = BASS.BASS_StreamCreateFile(url, 0, 0, 0);
            }

            synchronized (lock) {
                // Example: a second tap starts run 2 while run 1 is still connecting; run 1
                // finishes with r=1 and req=2, frees its handle and returns, so only run 2's
                // stream becomes chan.
                if (r != req) { // there is a newer request, discard this stream
                    if (c != 0)
                        BASS.BASS_StreamFree(c);
                    return;
                }
                chan = c; // this is now the current stream
            }

            // A failed open sends code 2 without a message extra, so the reused statusIntent still
            // carries the earlier connecting message.
            if (chan == 0) { // failed to open
                statusIntent.putExtra("serviceMessage", 2);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(statusIntent));
            } else {
                Log.e("OpenURL:>", "OpenURL:->Play Song");
                // Posted to the main-thread handler, so the timer's BASS queries and broadcasts
                // run there.
                handler.postDelayed(timer, 50);
            }
        }
    }

    /**
     * BASS download callback: a call with length 0 carries the HTTP/ICY header block, other calls
     * carry stream bytes; the user value is compared with req to skip callbacks from replaced
     * requests.
     */
    BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
        public void DOWNLOADPROC(ByteBuffer buffer, int length, Object user) {
            // got HTTP/ICY tags, and this is still the current request
            if (buffer != null && length == 0 && ((Integer) user) == req) {
                String[] tags = null;
                try {
                    // Headers are decoded as ISO-8859-1 and split on NUL into separate tags; if
                    // decoding throws, the callback returns before the recording step.
                    Charset charSet = Charset.forName("ISO-8859-1");
                    CharsetDecoder decoder = charSet.newDecoder();
                    // The bytes are copied into a new buffer sized to the source limit and
                    // rewound, so decoding starts at byte 0.
                    ByteBuffer tmpBuf = ByteBuffer.allocate(buffer.limit());
                    tmpBuf.put(buffer);
                    tmpBuf.position(0);
                    CharBuffer charBuf = decoder.decode(tmpBuf);
                    tags = charBuf.toString().split("\0");
                } catch (Exception e) {
                    return; // no HTTP/ICY tags
                }

                long prog = BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER) * 100
                        / BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END); // percentage of buffer filled
            }
            // Header blocks and data alike are appended while isRec is set; the path is rebuilt on
            // each call, but a channel opens only when none is open, so a take keeps writing to
            // its first file, in append mode.
            if (buffer != null && ((Integer) user) == req) {
                if (isRec) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Kayitlar/"
                            + "isimsiz_kayit" + fileformat);
                    try {
                        // One file stream serves the whole take; it is closed when recording stops.
                        if (recordChannel == null || !recordChannel.isOpen())
                            recordChannel = new FileOutputStream(file, true).getChannel();
                        recordChannel.write(buffer);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Runs on each buffer while not recording; closing a FileChannel that is
                    // already closed returns at once.
                    try {
                        if (recordChannel != null) {
                            recordChannel.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * statusIntent is created here, so the service must be started, not only bound, before any
     * status broadcast; START_NOT_STICKY means the system doesn't restart it after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        statusIntent = new Intent("senddata");
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns before the stream opens: it frees the old channel, starts OpenURL, resumes output
     * stopped by BASS_Pause, builds the foreground notification and asks for audio focus; sound
     * starts later from the timer.
     */
    public void playNextSong(String url) {
        BASS.BASS_StreamFree(chan);
        (new Thread(new OpenURL(url))).start();
        BASS.BASS_Start();
        isMusicPlaying = true;
        setUpNotification(fileToPlay);
        mAudioFocusHelper.requestFocus();
    }

    @Override
    public void onGainedAudioFocus() {
        // Restores full volume after ducking lowered it to 0.2.
        BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, 1f);
        BASS.BASS_Start();
        updateNotification("play");
        isMusicPlaying = true;
    }

    /**
     * When the system allows ducking, the stream keeps playing at 20% volume; otherwise the whole
     * BASS output pauses.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck) {
            BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, 0.2f);
        } else {
            BASS.BASS_Pause();
            updateNotification("pause");
            isMusicPlaying = false;
        }
    }

    public void Pause() {

    }

    /**
     * Switches recording; StatusProc reads isRec on the next buffer, which opens or closes the
     * file.
     */
    public void download(boolean isRec) {
        this.isRec = isRec;
    }

    /**
     * Returns the shared static handle, 0 when no stream is open.
     */
    public int getChannel() {
        return chan;
    }

    // Main updateNotification method
    void updateNotification(String what) {
        // Maps a command to a notification change and a state value; "pause" must match exactly
        // while the others ignore case, and an unknown command changes nothing.
        try {
            if (what.equals("pause")) {
                updatePlayPause(R.drawable.btnn_play);
                isMusicPlaying = false;
            } else if (what.equalsIgnoreCase("play")) {
                updatePlayPause(R.drawable.btnn_pause);
                isMusicPlaying = true;
            } else if (what.equalsIgnoreCase("next")) {
                updateNext();
                isMusicPlaying = true;
            } else if (what.equalsIgnoreCase("prev")) {
                updatePrev();
                isMusicPlaying = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // everything necessary to setup notification
    private void setUpNotification(String fileName) {
        // Builds the custom notification from the stored title and image and puts the service in
        // the foreground under NOTIF_ID.
        String musicTitle;

        musicTitle = MyPreference.getInstance(getApplicationContext()).getLastAlbumURLTitle();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // this is the intent that is supposed to be called when the
        // user clicks the notification
        Intent intentNotif = new Intent(this, MainActivity.class);
        intentNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intentNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        // using the custom notification layout
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification);

        mRemoteViews.setTextViewText(R.id.status_text, musicTitle);

        Bitmap mBitmap = ImageLoader.getInstance(getApplicationContext()).getBitmapForNotifiction(
                myPreference.getLastAlbumURLImage());
        if (mBitmap != null) {
            mRemoteViews.setBitmap(R.id.status_icon, "setImageBitmap", mBitmap);
        } else {
            mRemoteViews.setImageViewResource(R.id.status_icon, R.drawable.music_icon);
        }

        // Each button sends its own action with an activityMessage code that the receiver's
        // filters and switch handle; all four share request code 1000, and their differing actions
        // keep them distinct PendingIntents.
        Intent playPauseIntent = new Intent("send_to_service_data");
        playPauseIntent.putExtra("activityMessage", 29); // play/pause
        PendingIntent pendingPlayPauseIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000,
                playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btnPlayPause, pendingPlayPauseIntent);

        Intent NextIntent = new Intent("send_to_service_data2");
        NextIntent.putExtra("activityMessage", 51); // next
        PendingIntent NextPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000, NextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btnIleri, NextPendingIntent);

        Intent PrevIntent = new Intent("send_to_service_data3");
        PrevIntent.putExtra("activityMessage", 52); // previous
        PendingIntent PrevPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000, PrevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btnGeri, PrevPendingIntent);

        Intent closeIntent = new Intent("send_to_service_data1");
        closeIntent.putExtra("activityMessage", 1); // close
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000, closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btnClose, pendingCloseIntent);

        // for image
        Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
        homeIntent.putExtra("comefrom", "music_player");
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingHomeIntent = PendingIntent.getActivity(getApplicationContext(), 1000, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.status_icon, pendingHomeIntent);

        mBuilder = new NotificationCompat.Builder(this);

        CharSequence tickerText = getResources().getString(R.string.app_name);

        final int version = android.os.Build.VERSION.SDK_INT;

        // Before 3.0 the notification is built directly; from 3.0 on, the builder is used and
        // bigContentView gets the same views, so the expanded form also shows the buttons.
        if (version < Build.VERSION_CODES.HONEYCOMB) {
            // Notification for older devices
            this.mNotification = new Notification(R.drawable.app_icon, tickerText, System.currentTimeMillis());
            this.mNotification.contentView = mRemoteViews;
            this.mNotification.contentIntent = pendIntent;
            this.mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            this.mNotification.defaults |= Notification.DEFAULT_LIGHTS;
            startForeground(NOTIF_ID, mNotification);
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            // Notification for 3.0+
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(false);
            mBuilder.setContentIntent(pendIntent);
            mBuilder.setContent(mRemoteViews);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            this.mNotification = mBuilder.build();
            this.mNotification.bigContentView = mRemoteViews;
            startForeground(NOTIF_ID, mNotification);
        }
    }

    /**
     * Writes into the current notification's content view and reposts it under the same id,
     * replacing the shown one.
     */
    private void updateMetaData(String metaData) {
        mNotification.contentView.setTextViewText(R.id.metadataView, metaData);
        mNotificationManager.notify(NOTIF_ID, mNotification);
    }

    /**
     * Both branches set the same button image, then repost the notification.
     */
    private void updatePlayPause(int drawableID) {

        final int version = android.os.Build.VERSION.SDK_INT;

        if (version < Build.VERSION_CODES.HONEYCOMB) {
            mNotification.contentView.setImageViewResource(R.id.btnPlayPause, drawableID);
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            mNotification.contentView.setImageViewResource(R.id.btnPlayPause, drawableID);

        }
        mNotificationManager.notify(NOTIF_ID, mNotification);
    }

    /**
     * Starts a fresh fetch but works on radyo as it is now, since the fetch completes later; with
     * 5 stations and current index 2 it plays index 3, while at index 4 it only logs.
     */
    private void updateNext() {
        fetchDataFromServer();
        if (radyo == null) {
            Toast.makeText(this, "Yukleniyor", Toast.LENGTH_LONG).show();
        } else {
            findPlayingPosition();
            if (position == radyo.size() - 1) {
                Log.d("position", position + "!Next");
            } else {

                if (radyo.size() != 1) {
                    position++;
                    Log.d("position", "" + position);
                    // The new station's title, link and image are stored first, because
                    // playNextSong and setUpNotification read them back from preferences.
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(
                            radyo.get(position).getTitle());
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(radyo.get(position).getLink());
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(
                            radyo.get(position).getImage());
                    playNextSong(MyPreference.getInstance(this).getLastAlbumURL());
                    updatePlayPause(R.drawable.btnn_pause);
                    // For a station with an image, the status icon is set again from the loaded
                    // bitmap or the bundled icon.
                    if (radyo.get(position).getImage().length() > 0) {
                        Bitmap mBitmap = ImageLoader.getInstance(getApplicationContext()).getBitmapForNotifiction(
                                myPreference.getLastAlbumURLImage());
                        if (mBitmap != null) {
                            mRemoteViews.setBitmap(R.id.status_icon, "setImageBitmap", mBitmap);
                        } else {
                            mRemoteViews.setImageViewResource(R.id.status_icon, R.drawable.music_icon);
                        }
                    }
                }
            }

        }
    }

    /**
     * Mirror of updateNext: it steps back one station, and at index 0 it only logs.
     */
    private void updatePrev() {
        fetchDataFromServer();
        if (radyo == null) {
            Toast.makeText(this, "yukleniyor", Toast.LENGTH_LONG).show();
        } else {
            findPlayingPosition();
            if (position == 0) {
                Log.d("position", position + "!Next");
            } else {

                if (radyo.size() != 1) {
                    position--;
                    Log.d("position", "" + position);
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(
                            radyo.get(position).getTitle());
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(radyo.get(position).getLink());
                    MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(
                            radyo.get(position).getImage());
                    playNextSong(MyPreference.getInstance(this).getLastAlbumURL());
                    updatePlayPause(R.drawable.btnn_pause);
                    if (radyo.get(position).getImage().length() > 0) {
                        Bitmap mBitmap = ImageLoader.getInstance(getApplicationContext()).getBitmapForNotifiction(
                                myPreference.getLastAlbumURLImage());
                        if (mBitmap != null) {
                            mRemoteViews.setBitmap(R.id.status_icon, "setImageBitmap", mBitmap);
                        } else {
                            mRemoteViews.setImageViewResource(R.id.status_icon, R.drawable.music_icon);
                        }
                    }
                }
            }
        }
    }

    // Takes the playing station's place in radyo from the stored last link.
    private void findPlayingPosition() {
        // A linear, case-insensitive scan in which the last match wins on duplicate links; with no
        // match, position keeps its old value.
        String link = MyPreference.getInstance(getApplicationContext()).getLastAlbumURL();
        for (int i = 0; i < radyo.size(); i++) {
            if (radyo.get(i).getLink().equalsIgnoreCase(link)) {
                position = i;
            }
        }
    }

    /**
     * Parses the station list on a new thread, replaces radyo with the result and then signals
     * mHandler on the main thread.
     */
    private void fetchDataFromServer() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                Parse parse = new Parse();
                radyo = parse.getItem("http://radio-panel.example/Panel/api.php?cat_id=13", BassService.this);
                mHandler.sendEmptyMessage(0);
            }

        };

        thread.start();
    }

    /**
     * Runs on the main thread after each fetch; a null or empty list shows a welcome toast, and a
     * first link under the Radiobox folder on external storage marks a list of recordings rather
     * than stations.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (radyo != null && radyo.size() > 0) {
                if (radyo.get(0).getLink().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Radiobox")) {
                    Intent intent = new Intent();
                    intent.putExtra("position", MyPreference.getInstance(getApplicationContext())
                            .getLastAlbumItemPos());
                    intent.putExtra("isPlayAuto", true);
                    intent.putExtra("fromWhere", "recording");
                    intent.putExtra("list_data", radyo);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fromWhere", "station");
                    intent.putExtra("isPlayAuto", true);
                    intent.putExtra("position", MyPreference.getInstance(getApplicationContext())
                            .getLastAlbumItemPos());
                    intent.putExtra("list_data", radyo);

                }

            } else {
                Toast.makeText(getApplicationContext(), "Hoş geldiniz bir radyoya tıklayıp dinlemeye başlayabilirsiniz",
                        Toast.LENGTH_SHORT).show();

            }
        }
    };

    private class RequestDataBroadCast extends BroadcastReceiver {

        /**
         * The sleep broadcast frees the stream and leaves the foreground only once SleepCounter
         * reports the timer finished; the close action does the same at once, and all other
         * actions go by their activityMessage code.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sleeper_time_broadcast")) {
                if (SleepCounter.timer_finished) {
                    BASS.BASS_StreamFree(chan);
                    stopForeground(true);
                }
            }
            else if (intent.getAction().equalsIgnoreCase("send_to_service_data1")) {
                BASS.BASS_StreamFree(chan);
                stopForeground(true);
            }
            else {
                // A missing code reads as 0 and falls to the default, which ignores the broadcast.
                int message = intent.getIntExtra("activityMessage", 0);
                switch (message) {
                    case 24: // pause
                        BASS.BASS_Pause();
                        updateNotification("pause");
                        isMusicPlaying = false;
                        break;
                    case 26: // close app
                        // Clears the notification and resets the state fields; the stream handle
                        // stays as it is.
                        mNotificationManager.cancel(NOTIF_ID);
                        isMusicPlaying = false;
                        fileformat = ".mp3";
                        break;
                    case 51: // next
                        updateNotification("next");
                        break;
                    case 52: // previous
                        updateNotification("prev");
                        break;
                    case 25: // resume
                        BASS.BASS_Start();
                        updateNotification("play");
                        isMusicPlaying = true;
                        break;
                    case 29: // play/pause toggle
                        // The choice follows isMusicPlaying, so every path that pauses or starts
                        // output must keep that flag in step.
                        if (isMusicPlaying) {
                            updatePlayPause(R.drawable.btnn_play);
                            isMusicPlaying = false;
                            BASS.BASS_Pause();
                        } else {
                            updatePlayPause(R.drawable.btnn_pause);
                            isMusicPlaying = true;
                            BASS.BASS_Start();
                        }
                        break;
                    case 21: // play song
                        // Plays the stored last link and labels it with the stored title.
                        Logger.error("Play Song..." + myPreference.getLastAlbumURL());
                        fileToPlay = myPreference.getLastAlbumURLTitle() + " - " + "playing";
                        Log.i("DREG", " Url =" + fileToPlay);
                        playNextSong(myPreference.getLastAlbumURL());
                        break;
                    case 22: // recording status
                        // Reads the recStatus extra from the extras bundle.
                        isRec = intent.getExtras().getBoolean("recStatus");
                        break;
                    case 23: // metadata
                        DoMeta();
                        break;
                    default:
                        return;
                }
            }
        }

    }

    class RunnableParam implements Runnable {
        Object param;

        RunnableParam(Object p) {
            param = p;
        }

        public void run() {
        }
    }

}
