/*
 * Writes synthetic audio files into a temporary folder and checks what CheapSoundFile.create reads
 * from them. For MPEG audio and ADTS AAC it checks the frame count, sample rate and samples per
 * frame. It also checks that null comes back for a text file and for an empty .wav file.
 */
package mhs.muzikindir.com.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the start bytes followed by the same frame repeated, so the expected frame count is
     * simply frames.
     */
    private File write(String name, byte[] start, byte[] frame, int frames) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(start);
        for (int i = 0; i < frames; i++) {
            data.write(frame);
        }
        File file = folder.newFile(name);
        Files.write(file.toPath(), data.toByteArray());
        return file;
    }

    /** A recording starts anywhere in the stream: the tail of a frame comes before the first header. */
    @Test
    public void mp3FramesAreCountedFromTheFirstWholeFrame() throws Exception {
        // 144 * 128000 / 48000 = 384 bytes, plus 1 byte of padding, gives 385 bytes per frame.
        byte[] mpeg1 = new byte[144 * 128000 / 48000 + 1]; // 128 kbit/s, 48000 Hz, padded
        mpeg1[0] = (byte) 0xFF;
        mpeg1[1] = (byte) 0xFB;
        mpeg1[2] = (byte) 0x96;
        // 72 * 64000 / 22050 rounds down to 208 bytes. An MPEG-2 frame holds 576 samples, against
        // 1152 for MPEG-1.
        byte[] mpeg2 = new byte[72 * 64000 / 22050]; // MPEG-2, 64 kbit/s, 22050 Hz
        mpeg2[0] = (byte) 0xFF;
        mpeg2[1] = (byte) 0xF3;
        mpeg2[2] = (byte) 0x80;

        // The three leading bytes include a stray 0xFF that must not be taken for a frame start,
        // so counting still gives 50.
        CheapSoundFile file = CheapSoundFile.create(write("a.mp3", new byte[] {0, (byte) 0xFF, 7}, mpeg1, 50).getPath(), null);
        assertEquals(50, file.getNumFrames());
        assertEquals(48000, file.getSampleRate());
        assertEquals(1152, file.getSamplesPerFrame());

        file = CheapSoundFile.create(write("b.mp3", new byte[0], mpeg2, 20).getPath(), null);
        assertEquals(20, file.getNumFrames());
        assertEquals(22050, file.getSampleRate());
        assertEquals(576, file.getSamplesPerFrame());
    }

    @Test
    public void adtsFramesGiveTheirRateAnd1024Samples() throws Exception {
        byte[] frame = new byte[300];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (0x40 | (3 << 2)); // AAC LC, 48000 Hz
        // The 13-bit frame length 300 is split over three bytes. 300 >> 11 = 0 goes in the low
        // bits of byte 3, 300 >> 3 = 37 fills byte 4, and (300 & 7) << 5 = 128 goes in the top
        // bits of byte 5.
        frame[3] = (byte) (0x80 | (300 >> 11));
        frame[4] = (byte) (300 >> 3);
        frame[5] = (byte) (((300 & 7) << 5) | 0x1F);
        // Two leading bytes precede the first frame, and all 40 frames must still be counted.
        CheapSoundFile file = CheapSoundFile.create(write("a.aac", new byte[] {1, 2}, frame, 40).getPath(), null);
        assertEquals(40, file.getNumFrames());
        assertEquals(48000, file.getSampleRate());
        assertEquals(1024, file.getSamplesPerFrame());
    }

    @Test
    public void fileWithoutFramesOrOfAnotherFormatGivesNull() throws Exception {
        assertNull(CheapSoundFile.create(write("text.mp3", "not audio at all".getBytes(), new byte[0], 0).getPath(), null));
        assertNull(CheapSoundFile.create(write("song.wav", new byte[0], new byte[0], 0).getPath(), null));
    }
}
