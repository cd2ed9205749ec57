package com.kx.transtext.music;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.util.List;

/**
 * Builds an audio timeline (voice and background on their own tracks) and compiles it to a file.
 */
public class TimelineMusicUtil {
    public static NvsTimeline createTimeline() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        return context == null ? null : context.createTimeline();
    }

    public static void removeTimeline(NvsTimeline timeline) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context != null && timeline != null) context.removeTimeline(timeline);
    }

    /** One track per file, each cut to its duration. */
    public static void addMusicFix(NvsTimeline timeline, List<MusicInfo> infos) {
        for (MusicInfo info : infos) {
            timeline.appendAudioTrack().appendClip(info.path, 0, info.durationMs * 1000L);
        }
    }

    /** Starts the compile; the result reaches the context's CompileCallback. */
    public static void saveMusicToTimeline(NvsStreamingContext context, NvsTimeline timeline, String outPath, long start, long end) {
        context.compileTimeline(timeline, start, end, outPath);
    }
}
