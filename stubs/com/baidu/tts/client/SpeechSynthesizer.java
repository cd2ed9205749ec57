// Stand-in for the Baidu TTS SDK: synthesizes by handing the text to Debian's espeak-ng (its
// Mandarin voice, the speaker choosing the variant) and sox (16 kHz mono 16-bit PCM). Requests
// run one after another on the SDK's own thread.
package com.baidu.tts.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    private static final String[] VOICES = {"f3", "m3", "m1", "m7", "f4"};
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private ExecutorService worker = Executors.newSingleThreadExecutor();
    private SpeechSynthesizerListener listener;
    private int utterance;
    private volatile boolean paused;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    /**
     * The context is dropped in this stub, while the Baidu SDK needs it to set up its engine.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Always 0 here, whatever the mode, and no app id, key or licence is checked; the Baidu SDK
     * returns an error code when authorisation fails.
     */
    public int initTts(TtsMode mode) {
        return 0;
    }

    private int number(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return dflt;
        }
    }

    public synchronized int synthesize(String text) {
        String id = String.valueOf(utterance++);
        Map<String, String> p = new HashMap<>(params);
        SpeechSynthesizerListener l = listener;
        worker.execute(() -> {
            try {
                while (paused) Thread.sleep(50);
                l.onSynthesizeStart(id);
                int speaker = number(p, PARAM_SPEAKER, 0);
                String voice = "cmn+" + VOICES[Math.floorMod(speaker, VOICES.length)];
                String cmd = "espeak-ng -v " + voice + " -s " + (80 + 20 * number(p, PARAM_SPEED, 5))
                        + " -a " + (200 * number(p, PARAM_VOLUME, 5) / 15) + " -p " + (10 * number(p, PARAM_PITCH, 5))
                        + " --stdout \"$1\" | sox -t wav - -t raw -r 16000 -c 1 -b 16 -e signed-integer -L -";
                Process process = new ProcessBuilder("bash", "-c", cmd, "tts", text).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(out);
                }
                if (process.waitFor() != 0 || out.size() == 0) throw new Exception("espeak-ng failed");
                l.onSynthesizeDataArrived(id, out.toByteArray(), text.length());
                l.onSynthesizeFinish(id);
            } catch (Exception e) {
                l.onError(id, new SpeechError(-1, e.getMessage()));
            }
        });
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int stop() {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
        paused = false;
        return 0;
    }

    public static synchronized int releaseInstance() {
        if (instance != null) instance.worker.shutdown();
        instance = null;
        return 0;
    }
}
