// Stand-in for com.czt.mp3recorder.MP3Recorder (AndroidMP3Recorder, not served): no microphone here, so it writes silent MP3 frames for the recorded time.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes and 1152 samples a frame; all-zero side info is silence.
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0};
    private static final int FRAME_SIZE = 417;
    private static final double FRAMES_PER_SECOND = 44100 / 1152.0;

    private final File file;
    private long startTime;
    private boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void prepare() throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        new FileOutputStream(file).close();
    }

    public void start() {
        startTime = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        // Silence for the elapsed time: 10 s gives round(382.8) = 383 frames; at least one.
        long frames = Math.max(1, Math.round((System.currentTimeMillis() - startTime) / 1000.0 * FRAMES_PER_SECOND));
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try (OutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
