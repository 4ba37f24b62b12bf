package mhs.muzikindir.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the length of a recording from its frame headers, without decoding it. Knows the two
 * formats the app records: MP3 (MPEG audio layer III) and AAC in ADTS frames.
 */
public class CheapSoundFile {

	public interface ProgressListener {
		/**
		 * Called as the file is read, with the part read so far (0 to 1).
		 */
		void reportProgress(double fractionComplete);
	}

	private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	private static final int[] MPEG1_RATES = {44100, 48000, 32000};
	private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
			11025, 8000, 7350};

	private int sampleRate;
	private int samplesPerFrame;
	private int numFrames;

	/**
	 * Gives null for a file in another format or one with no frames.
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
		String name = fileName.toLowerCase();
		boolean adts = name.endsWith(".aac");
		if (!adts && !name.endsWith(".mp3")) {
			return null;
		}
		byte[] data = readAll(new File(fileName));
		CheapSoundFile file = new CheapSoundFile();
		int pos = 0;
		while (pos + 7 <= data.length) {
			int length = adts ? file.adtsFrame(data, pos) : file.mp3Frame(data, pos);
			if (length > 0 && pos + length <= data.length) {
				file.numFrames++;
				pos += length;
				if (progressListener != null) {
					progressListener.reportProgress((double) pos / data.length);
				}
			} else {
				pos++; // not a frame header here: look for the next one
			}
		}
		return file.numFrames > 0 ? file : null;
	}

	/**
	 * The length of the MP3 frame whose header starts at pos, or 0 when there is none.
	 */
	private int mp3Frame(byte[] data, int pos) {
		int b1 = data[pos] & 0xFF, b2 = data[pos + 1] & 0xFF, b3 = data[pos + 2] & 0xFF;
		if (b1 != 0xFF || (b2 & 0xE0) != 0xE0) {
			return 0;
		}
		int version = (b2 >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
		int layer = (b2 >> 1) & 3; // 1: layer III
		int bitrateIndex = b3 >> 4;
		int rateIndex = (b3 >> 2) & 3;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		boolean mpeg1 = version == 3;
		int rate = MPEG1_RATES[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
		int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
		int padding = (b3 >> 1) & 1;
		setFormat(rate, mpeg1 ? 1152 : 576);
		return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
	}

	/**
	 * The length of the ADTS frame whose header starts at pos, or 0 when there is none.
	 */
	private int adtsFrame(byte[] data, int pos) {
		int b1 = data[pos + 1] & 0xFF, b2 = data[pos + 2] & 0xFF;
		if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xF6) != 0xF0) {
			return 0;
		}
		int rateIndex = (b2 >> 2) & 0xF;
		int length = ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xFF) >> 5);
		if (rateIndex >= ADTS_RATES.length || length < 7) {
			return 0;
		}
		setFormat(ADTS_RATES[rateIndex], 1024);
		return length;
	}

	private void setFormat(int rate, int samples) {
		if (numFrames == 0) {
			sampleRate = rate;
			samplesPerFrame = samples;
		}
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0;) {
				read += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	public int getNumFrames() {
		return numFrames;
	}
}
