// Stand-in for the maker's base library (com.yc.basis): folders under one app files root.
package com.yc.basis.utils;

import android.graphics.Bitmap;

import com.yc.basis.entrance.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

public class File10Util {
    public static String getFilePath(String dir) {
        File root = MyApplication.app.getExternalFilesDir(null);
        if (root == null) root = MyApplication.app.getFilesDir();
        File folder = new File(root, dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getFilePath(String dir, String fileName) {
        return new File(getFilePath(dir), fileName).getAbsolutePath();
    }

    public static void createFolder(String dir) {
        getFilePath(dir);
    }

    /** Answers the written file's path, or "" when it could not be written. */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        String path = getFilePath(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.CompressFormat format = fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out) ? path : "";
        } catch (Exception e) {
            MyLog.e(e.toString());
            return "";
        }
    }
}
