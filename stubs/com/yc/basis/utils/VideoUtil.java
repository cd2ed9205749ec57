// Stand-in for the maker's base library (com.yc.basis): the first frame of a local video, read
// on a worker thread.
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoUtil {
    public interface BitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    public static void getLocalVideoBitmap(String path, BitmapListener listener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime();
                retriever.release();
            } catch (Exception e) {
                MyLog.e(e.toString());
            }
            listener.onBitmap(bitmap);
        }).start();
    }
}
