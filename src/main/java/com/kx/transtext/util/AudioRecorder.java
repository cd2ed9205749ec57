/*
 * Keeps one shared recorder that captures microphone audio into memory. startRecord ends any
 * running capture, then starts a thread that copies each read into a fresh stream while the
 * volatile flag stays set. stopRecord clears the flag, waits for that thread and stops the device,
 * so getStream then sees a finished buffer. The AudioRecord is made once and reused; release frees
 * it and drops the shared instance.
 */
package com.kx.transtext.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone on its own thread.
 */
public class AudioRecorder {
    private static final int RATE = 16000;
    private static AudioRecorder instance;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean recording;
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) instance = new AudioRecorder();
        return instance;
    }

    public void startRecord() {
        stopRecord();
        // At least 3200 bytes per read, which at 16000 samples/s of 2 bytes each is 100 ms of
        // audio.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        if (record == null)
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // The thread writes to this local, so each recording keeps its own buffer even after a
        // later start replaces the field.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stream = out;
        recording = true;
        record.startRecording();
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) out.write(buffer, 0, read);
                else try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.start();
    }

    public void stopRecord() {
        // Also returns at once before any start, when there is no thread yet.
        if (!recording) return;
        recording = false;
        try {
            // Joining first means the last read is written before the device stops or the stream
            // is read.
            thread.join();
        } catch (InterruptedException ignored) {
        }
        record.stop();
    }

    /** What the last recording holds, or null when nothing was recorded. */
    public ByteArrayOutputStream getStream() {
        return stream.size() == 0 ? null : stream;
    }

    public void release() {
        stopRecord();
        if (record != null) record.release();
        // Same lock as the synchronized static getInstance.
        synchronized (AudioRecorder.class) {
            instance = null;
        }
    }
}
