/*
 * Stand-in for the station panel and the radio streams, which can't be had here. One small HTTP
 * server on this machine, reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the
 * hosts the app names stay as written. It serves:
 *  - /Panel/api.php?cat_id=N: the category's stations from stubs/data/panel.json, as a JSON array;
 *  - *.png: the plain picture stubs/data/station.png;
 *  - each stream link of panel.json: a live stream at its bit rate's pace, MP3 (silent MPEG-1
 *    layer III frames) or AAC (ADTS frames), with icy-name, and with icy-metaint and a StreamTitle
 *    that changes every few seconds when the client asks for ICY metadata;
 *  - anything else (a station's dead stream among them): 404.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {

    private static final int METAINT = 8192;
    private static final long MAX_STREAM_MILLIS = 10 * 60 * 1000;
    private static final long TITLE_MILLIS = 4000;

    private static ServerSocket server;
    private static JSONObject panel;
    private static byte[] picture;

    /** Starts the server once per JVM, on the port that http.proxyPort names. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String dir = System.getProperty("standin.data", "stubs/data");
        panel = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "panel.json")), StandardCharsets.UTF_8));
        picture = Files.readAllBytes(Paths.get(dir, "station.png"));
        server = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread("stand-in server") {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread("stand-in request") {
                            public void run() {
                                serve(socket);
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            boolean icy = false;
            for (String line; (line = in.readLine()) != null && line.length() > 0;) {
                icy |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            }
            String target = request[1];
            String path = target.replaceFirst("^http://[^/]*", "");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            JSONObject stream = panel.getJSONObject("streams").optJSONObject(target.split("\\?")[0]);
            if (path.startsWith("/Panel/api.php")) {
                String category = path.replaceFirst(".*[?&]cat_id=([0-9]+).*", "$1");
                JSONArray stations = panel.getJSONObject("categories").optJSONArray(category);
                respond(out, "200 OK", "application/json", (stations == null ? "[]" : stations.toString()).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png")) {
                respond(out, "200 OK", "image/png", picture);
            } else if (stream != null) {
                stream(out, stream.getString("name"), stream.getString("format").equals("aac"), icy);
            } else {
                respond(out, "404 Not Found", "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * About a second of audio at once, as a station's server sends on connect, then a frame at a
     * time at the stream's pace, until the client leaves or the time limit.
     */
    private static void stream(OutputStream out, String name, boolean aac, boolean icy) throws IOException, InterruptedException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (aac ? "audio/aacp" : "audio/mpeg") + "\r\nicy-name: " + name
                + (icy ? "\r\nicy-metaint: " + METAINT : "") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        byte[] frame = aac ? adtsFrame() : mp3Frame();
        double frameMillis = aac ? 1024 * 1000.0 / 44100 : 1152 * 1000.0 / 44100;
        long start = System.currentTimeMillis();
        int sinceMeta = 0;
        for (long sent = 0; System.currentTimeMillis() - start < MAX_STREAM_MILLIS; sent++) {
            long elapsed = System.currentTimeMillis() - start;
            long due = (long) (elapsed / frameMillis) + 40;
            if (sent >= due) {
                Thread.sleep((long) frameMillis);
            }
            for (int i = 0; i < frame.length; i++) {
                out.write(frame[i]);
                if (icy && ++sinceMeta == METAINT) {
                    sinceMeta = 0;
                    out.write(metadata(name + " - Şarkı " + (elapsed / TITLE_MILLIS + 1)));
                }
            }
            out.flush();
        }
    }

    private static byte[] metadata(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    /** A silent MPEG-1 layer III frame: 128 kbit/s, 44100 Hz, mono, no padding. */
    private static byte[] mp3Frame() {
        byte[] frame = new byte[144 * 128000 / 44100];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        return frame;
    }

    /** An ADTS frame: AAC LC, 44100 Hz, stereo, 200 bytes of zeroed payload. */
    private static byte[] adtsFrame() {
        byte[] frame = new byte[207];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) 0x50;
        frame[3] = (byte) (0x80 | (frame.length >> 11));
        frame[4] = (byte) (frame.length >> 3);
        frame[5] = (byte) (((frame.length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        return frame;
    }
}
