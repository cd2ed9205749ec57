// Stand-in for the Meishe audio/video engine: no rendering and no licence; compiling a timeline
// mixes its audio tracks with Debian's sox (-m) into a 16 kHz mono WAV.
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NvsStreamingContext {
    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private static NvsStreamingContext instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CompileCallback callback;

    public static synchronized NvsStreamingContext init(Context context) {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public static NvsStreamingContext getInstance() {
        return instance;
    }

    public NvsTimeline createTimeline() {
        return new NvsTimeline();
    }

    /**
     * Returns true for any non-null timeline and releases nothing, while the Meishe engine removes
     * the timeline from the context.
     */
    public boolean removeTimeline(NvsTimeline timeline) {
        return timeline != null;
    }

    public void setCompileCallback(CompileCallback callback) {
        this.callback = callback;
    }

    /**
     * The configurations are ignored here, while the Meishe engine applies them to the next
     * compile.
     */
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
    }

    private static String seconds(long us) {
        return String.valueOf(us / 1e6);
    }

    private static int run(List<String> cmd) throws Exception {
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor();
    }

    /** Times are in microseconds. */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath) {
        CompileCallback cb = callback;
        new Thread(() -> {
            boolean ok = false;
            List<File> parts = new ArrayList<>();
            try {
                List<String> mix = new ArrayList<>(List.of("sox", "-m"));
                for (NvsAudioTrack track : timeline.tracks) {
                    for (NvsAudioClip clip : track.clips) {
                        File part = File.createTempFile("nvs", ".wav");
                        parts.add(part);
                        if (run(List.of("sox", clip.path, "-r", "16000", "-c", "1", "-b", "16", part.getPath(),
                                "trim", seconds(clip.trimIn), seconds(clip.trimOut - clip.trimIn))) != 0)
                            throw new Exception("sox failed on " + clip.path);
                        mix.add(part.getPath());
                    }
                }
                if (parts.size() == 1) mix.remove(1);
                mix.addAll(List.of(outputPath, "trim", seconds(start), seconds(end - start)));
                ok = !parts.isEmpty() && run(mix) == 0;
            } catch (Exception e) {
                ok = false;
            }
            for (File part : parts) part.delete();
            boolean done = ok;
            main.post(() -> {
                if (cb == null) return;
                if (done) {
                    cb.onCompileProgress(timeline, 100);
                    cb.onCompileFinished(timeline);
                } else cb.onCompileFailed(timeline);
            });
        }).start();
        return true;
    }
}
