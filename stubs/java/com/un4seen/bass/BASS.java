/*
 * Stand-in for the BASS audio library, which no registry serves. Only the members the app calls
 * are here, and their numeric values are this stand-in's own. Sound output (the device) is not
 * rebuilt: a playing channel makes no sound. The stream work is real: a URL stream is downloaded
 * over HTTP with ICY metadata asked for, its headers and every audio block (metadata blocks taken
 * out) go to the app's DOWNLOADPROC, its StreamTitle is kept as the META tag and META/END syncs
 * fire; a file stream opens the file.
 */
package com.un4seen.bass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps channels in a handle-keyed map, guarded by its lock and shared with each URL stream's
 * download thread, which feeds the DOWNLOADPROC, updates META and fires the syncs.
 */
public class BASS {

    public static final int BASS_CONFIG_NET_PLAYLIST = 1;
    public static final int BASS_CONFIG_NET_PREBUF = 2;

    public static final int BASS_STREAM_BLOCK = 0x1;
    public static final int BASS_STREAM_STATUS = 0x2;
    public static final int BASS_STREAM_AUTOFREE = 0x4;

    public static final int BASS_FILEPOS_END = 1;
    public static final int BASS_FILEPOS_BUFFER = 2;
    public static final int BASS_FILEPOS_CONNECTED = 3;

    public static final int BASS_TAG_OGG = 1;
    public static final int BASS_TAG_HTTP = 2;
    public static final int BASS_TAG_ICY = 3;
    public static final int BASS_TAG_META = 4;

    public static final int BASS_SYNC_END = 1;
    public static final int BASS_SYNC_META = 2;
    public static final int BASS_SYNC_OGG_CHANGE = 3;

    public static final int BASS_CTYPE_STREAM_AAC = 2;

    public static final int BASS_ATTRIB_VOL = 1;
    private static final int CTYPE_STREAM_MP3 = 1;

    /** Error codes: a file or URL that could not be opened, no such handle, no connection. */
    private static final int ERROR_FILEOPEN = 2;
    private static final int ERROR_HANDLE = 5;
    private static final int ERROR_NONET = 32;

    /** A live stream's buffer: what BASS_FILEPOS_END gives for it. */
    private static final int NET_BUFFER = 16 * 1024;

    private static final int STOPPED = 0, PLAYING = 1, PAUSED = 3;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int ctype;
    }

    private static class Sync {
        int handle, type;
        SYNCPROC proc;
        Object user;
    }

    private static class Channel {
        int handle;
        boolean autoFree;
        HttpURLConnection connection;
        String[] headers;
        boolean aac;
        long length;
        volatile long downloaded;
        volatile boolean connected, freed, stopped;
        volatile String meta;
        volatile int state = STOPPED;
        volatile float volume = 1f;
        final List<Sync> syncs = new CopyOnWriteArrayList<Sync>();
    }

    private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();
    private static int nextHandle = 1;
    private static volatile int error;
    private static volatile boolean paused;

    public static boolean BASS_Init(int device, int freq, int flags) {
        // Keeps no init state, so streams open without BASS_Init and after BASS_Free, where BASS
        // fails them with BASS_ERROR_INIT.
        return true;
    }

    public static int BASS_PluginLoad(String file, int flags) {
        // Loads nothing, and any file name gets a fresh handle, where BASS gives 0 for a plugin it
        // cannot load.
        return newHandle();
    }

    public static boolean BASS_SetConfig(int option, int value) {
        // Ignores the option and value, so settings such as the prebuffer have no effect here.
        return true;
    }

    public static int BASS_ErrorGetCode() {
        // One code shared by all threads, where BASS keeps it per thread.
        return error;
    }

    /**
     * Connects at once; 0 when the server cannot be reached or answers with an error status.
     * The headers reach the DOWNLOADPROC before this returns, the audio as it arrives.
     */
    public static int BASS_StreamCreateURL(String url, int offset, int flags, final DOWNLOADPROC proc,
            final Object user) {
        final HttpURLConnection connection;
        // The offset and all flags but BASS_STREAM_AUTOFREE are ignored, and headers reach the
        // DOWNLOADPROC even without BASS_STREAM_STATUS, which BASS needs for that.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                error = ERROR_FILEOPEN;
                return 0;
            }
        } catch (IOException e) {
            error = ERROR_NONET;
            return 0;
        }
        final Channel channel = new Channel();
        channel.autoFree = (flags & BASS_STREAM_AUTOFREE) != 0;
        channel.connection = connection;
        channel.connected = true;
        List<String> headers = new ArrayList<String>();
        StringBuilder raw = new StringBuilder(connection.getHeaderField(0)).append('\0');
        for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
            String header = connection.getHeaderFieldKey(i) + ":" + connection.getHeaderField(i);
            headers.add(header);
            raw.append(header).append('\0');
        }
        channel.headers = headers.toArray(new String[0]);
        String type = connection.getContentType();
        channel.aac = type != null && type.toLowerCase().startsWith("audio/aac");
        register(channel);
        if (proc != null) {
            proc.DOWNLOADPROC(ByteBuffer.wrap(raw.toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
        }
        final int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
        new Thread("BASS download " + channel.handle) {
            public void run() {
                download(channel, metaint, proc, user);
            }
        }.start();
        error = 0;
        return channel.handle;
    }

    private static void download(Channel channel, int metaint, DOWNLOADPROC proc, Object user) {
        try {
            InputStream in = channel.connection.getInputStream();
            byte[] block = new byte[8192];
            int untilMeta = metaint;
            while (!channel.freed) {
                int n = in.read(block, 0, metaint > 0 ? Math.min(block.length, untilMeta) : block.length);
                if (n < 0) {
                    break;
                }
                channel.downloaded += n;
                if (proc != null) {
                    proc.DOWNLOADPROC(ByteBuffer.wrap(block, 0, n), n, user);
                }
                untilMeta -= n;
                if (metaint > 0 && untilMeta == 0) {
                    untilMeta = metaint;
                    int size = in.read() * 16;
                    byte[] meta = new byte[Math.max(size, 0)];
                    for (int read = 0, r; read < meta.length; read += r) {
                        if ((r = in.read(meta, read, meta.length - read)) < 0) {
                            throw new IOException("stream ended inside its metadata");
                        }
                    }
                    String text = new String(meta, StandardCharsets.UTF_8).trim();
                    if (text.length() > 0 && !text.equals(channel.meta)) {
                        channel.meta = text;
                        fire(channel, BASS_SYNC_META);
                    }
                }
            }
        } catch (IOException e) {
            // the connection was closed: the stream ends here
        }
        channel.connected = false;
        if (!channel.freed && !channel.stopped) {
            if (proc != null) {
                proc.DOWNLOADPROC(null, 0, user);
            }
            channel.state = STOPPED;
            // Fires when the download ends, where BASS fires it when playback reaches the end.
            fire(channel, BASS_SYNC_END);
            if (channel.autoFree) {
                BASS_StreamFree(channel.handle);
            }
        }
    }

    /**
     * Opens a local file; 0 when it is missing or unreadable.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        File f = new File(file);
        // Any readable file opens, with AAC judged by its name, where BASS rejects a format it
        // cannot decode.
        if (!f.isFile() || !f.canRead()) {
            error = ERROR_FILEOPEN;
            return 0;
        }
        Channel channel = new Channel();
        channel.length = f.length();
        channel.downloaded = f.length();
        channel.aac = file.toLowerCase().endsWith(".aac");
        register(channel);
        error = 0;
        return channel.handle;
    }

    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Channel channel = get(handle);
        if (channel == null) {
            return -1;
        }
        long end = channel.connection != null ? NET_BUFFER : channel.length;
        switch (mode) {
            case BASS_FILEPOS_END:
                return end;
            case BASS_FILEPOS_BUFFER:
                // Counts every byte ever read, so past 16 KB it stays full, unlike BASS, whose
                // buffer level falls as playback uses it.
                return Math.min(channel.downloaded, end);
            case BASS_FILEPOS_CONNECTED:
                return channel.connected ? 1 : 0;
            default:
                return -1;
        }
    }

    public static Object BASS_ChannelGetTags(int handle, int tags) {
        Channel channel = get(handle);
        if (channel == null) {
            return null;
        }
        if (tags == BASS_TAG_ICY || tags == BASS_TAG_HTTP) {
            return channel.headers;
        }
        return tags == BASS_TAG_META ? channel.meta : null;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel channel = get(handle);
        if (channel == null) {
            return false;
        }
        info.ctype = channel.aac ? BASS_CTYPE_STREAM_AAC : CTYPE_STREAM_MP3;
        return true;
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel channel = get(handle);
        if (channel == null) {
            return 0;
        }
        Sync sync = new Sync();
        sync.handle = newHandle();
        sync.type = type;
        sync.proc = proc;
        sync.user = user;
        channel.syncs.add(sync);
        return sync.handle;
    }

    private static void fire(Channel channel, int type) {
        for (Sync sync : channel.syncs) {
            if (sync.type == type) {
                sync.proc.SYNCPROC(sync.handle, channel.handle, 0, sync.user);
            }
        }
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = get(handle);
        if (channel == null) {
            return false;
        }
        channel.state = PLAYING;
        return true;
    }

    /** Only BASS_ATTRIB_VOL: the channel's volume, 0 to 1. */
    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = get(handle);
        if (channel == null || attrib != BASS_ATTRIB_VOL) {
            return false;
        }
        channel.volume = value;
        return true;
    }

    /** 1 playing, 3 paused (output paused), 0 stopped or no such channel. */
    public static int BASS_ChannelIsActive(int handle) {
        Channel channel = get(handle);
        if (channel == null || channel.state == STOPPED) {
            return STOPPED;
        }
        // Never gives BASS_ACTIVE_STALLED, which BASS reports while a stream waits for data.
        return paused ? PAUSED : PLAYING;
    }

    public static boolean BASS_Start() {
        paused = false;
        return true;
    }

    public static boolean BASS_Pause() {
        paused = true;
        return true;
    }

    /** Stops every channel and its download. */
    public static boolean BASS_Stop() {
        synchronized (channels) {
            for (Channel channel : channels.values()) {
                channel.state = STOPPED;
                channel.stopped = true;
                close(channel);
            }
        }
        paused = false;
        return true;
    }

    public static boolean BASS_StreamFree(int handle) {
        Channel channel;
        synchronized (channels) {
            channel = channels.remove(handle);
        }
        if (channel == null) {
            error = ERROR_HANDLE;
            return false;
        }
        channel.freed = true;
        channel.state = STOPPED;
        close(channel);
        return true;
    }

    public static boolean BASS_Free() {
        List<Integer> handles;
        synchronized (channels) {
            handles = new ArrayList<Integer>(channels.keySet());
        }
        for (int handle : handles) {
            BASS_StreamFree(handle);
        }
        paused = false;
        return true;
    }

    private static void close(Channel channel) {
        if (channel.connection != null) {
            channel.connection.disconnect();
        }
    }

    private static void register(Channel channel) {
        synchronized (channels) {
            channel.handle = nextHandle++;
            channels.put(channel.handle, channel);
        }
    }

    private static int newHandle() {
        synchronized (channels) {
            return nextHandle++;
        }
    }

    private static Channel get(int handle) {
        synchronized (channels) {
            Channel channel = channels.get(handle);
            if (channel == null) {
                error = ERROR_HANDLE;
            }
            return channel;
        }
    }
}
