// Stand-in for the Meishe audio/video engine: a part of an audio file on a track.
package com.meicam.sdk;

public class NvsAudioClip {
    final String path;
    final long trimIn, trimOut;

    NvsAudioClip(String path, long trimIn, long trimOut) {
        this.path = path;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }
}
