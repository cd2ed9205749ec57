package com.kx.transtext.music;

/**
 * An audio file put on a timeline track, cut to durationMs.
 */
public class MusicInfo {
    public final String path;
    public final int durationMs;

    public MusicInfo(String path, int durationMs) {
        this.path = path;
        this.durationMs = durationMs;
    }
}
