// Stand-in for the maker's base library (com.yc.basis): opens the camera with an output file and
// answers that file's path; the result reaches the activity.
package com.yc.basis.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class SystemPhoto {
    public static String goPhotoAlbum(Activity activity, int requestCode) {
        File file = new File(File10Util.getFilePath("camera"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }
}
