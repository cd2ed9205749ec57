// Stand-in for the maker's base library (com.yc.basis): the system share sheet for a file.
package com.yc.basis.share;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.Toaster;

import java.io.File;

public class SystemShareUtils {
    public static void shareFile(String path) {
        MyApplication.main.post(() -> {
            File file = new File(path);
            if (!file.isFile()) {
                Toaster.toast("文件不存在");
                return;
            }
            Uri uri = FileProvider.getUriForFile(MyApplication.app, MyApplication.app.getPackageName() + ".fileprovider", file);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type == null ? "*/*" : type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "分享");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.app.startActivity(chooser);
        });
    }
}
