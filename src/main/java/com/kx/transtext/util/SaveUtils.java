package com.kx.transtext.util;

import android.graphics.Bitmap;

import com.yc.basis.utils.File10Util;

/**
 * Saves a scan as a .jpeg into the "file" folder that the files tab lists.
 */
public class SaveUtils {
    /** Answers the file's path, or "" when there is nothing to save or it could not be written. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return "";
        return File10Util.saveBitmap("file", System.currentTimeMillis() + ".jpeg", bitmap);
    }
}
