// Stand-in for the Meishe audio/video engine: a timeline of audio tracks.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    final List<NvsAudioTrack> tracks = new ArrayList<>();

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        tracks.add(track);
        return track;
    }

    /** The longest track, in microseconds. */
    public long getDuration() {
        long duration = 0;
        for (NvsAudioTrack track : tracks) duration = Math.max(duration, track.getDuration());
        return duration;
    }
}
