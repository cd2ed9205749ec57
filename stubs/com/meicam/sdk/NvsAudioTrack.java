// Stand-in for the Meishe audio/video engine: clips played one after another.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsAudioTrack {
    final List<NvsAudioClip> clips = new ArrayList<>();

    /** Appends the part of the file from trimIn to trimOut (microseconds). */
    public NvsAudioClip appendClip(String path, long trimIn, long trimOut) {
        NvsAudioClip clip = new NvsAudioClip(path, trimIn, trimOut);
        clips.add(clip);
        return clip;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsAudioClip clip : clips) duration += clip.trimOut - clip.trimIn;
        return duration;
    }
}
