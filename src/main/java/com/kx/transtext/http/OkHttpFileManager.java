/*
 * Downloads a URL into the app folder named by dirName, naming the local file after the URL's last
 * path segment. The body is streamed into a sibling .part file, which is renamed to the final name
 * only after a successful status and a complete copy. Listener calls are posted to the main thread
 * through OkhttpManager.handler.
 */
package com.kx.transtext.http;

import android.net.Uri;
import com.kx.transtext.baidu.http.OkhttpManager;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.File10Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files into a folder of the app; answers on the main thread.
 */
public class OkHttpFileManager {
    private static OkHttpFileManager instance;

    public static synchronized OkHttpFileManager getInstance() {
        if (instance == null) instance = new OkHttpFileManager();
        return instance;
    }

    /** success answers the local path. */
    public void downFile(String url, String dirName, BaseHttpListener listener) {
        // The name comes only from the URL's last segment, so two downloads of the same URL into
        // one folder share one path.
        String path = File10Util.getFilePath(dirName, Uri.parse(url).getLastPathSegment());
        OkhttpManager.getInstance().client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkhttpManager.handler.post(() -> listener.error("下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(path + ".part");
                // The body stream is opened before the status check, so try-with-resources closes
                // it on the error path too.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                    // A non-success status is turned into an IOException, so it takes the same
                    // delete-and-report path as a broken stream.
                    if (!response.isSuccessful()) throw new IOException("http " + response.code());
                    in.transferTo(out);
                } catch (IOException e) {
                    // Deleting the partial file leaves nothing behind under the .part name after a
                    // failure.
                    part.delete();
                    OkhttpManager.handler.post(() -> listener.error("下载失败"));
                    return;
                }
                part.renameTo(new File(path));
                OkhttpManager.handler.post(() -> listener.success(path));
            }
        });
    }
}
