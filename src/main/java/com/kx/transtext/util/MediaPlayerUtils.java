/*
 * Plays a preview through one MediaPlayer that is made on first use and then reused; each url
 * resets it and prepares in the background, and the prepared listener starts playback.
 */
package com.kx.transtext.util;

import android.media.MediaPlayer;

import com.yc.basis.utils.MyLog;

/**
 * Streams one url at a time for a preview.
 */
public class MediaPlayerUtils {
    private MediaPlayer player;

    public void initUrl(String url) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(MediaPlayer::start);
            }
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // Failures are only logged.
            MyLog.e("预览失败 " + e);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void close() {
        if (player != null) {
            player.release();
            // Cleared so the next initUrl builds a new player.
            player = null;
        }
    }
}
