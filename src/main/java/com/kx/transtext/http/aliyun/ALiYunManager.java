/*
 * Uploads a local file with an HTTP PUT to the bucket URL plus objectName, through the shared
 * OkHttp client, and reports that URL as the result. Outcomes are posted to the main thread.
 * Progress is reported once, as 100, just before success. A path that is not a file is reported at
 * once on the caller's thread, and no request is made.
 */
package com.kx.transtext.http.aliyun;

import com.kx.transtext.baidu.http.OkhttpManager;
import com.yc.basis.http.BaseHttpListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the app's Aliyun OSS bucket, whose objects are public.
 */
public class ALiYunManager {
    private static final String BUCKET = "https://transtext.oss-cn-beijing.aliyuncs.com/";
    private static ALiYunManager instance;

    public interface ProgressListener {
        void onProgress(int rate, long currentSize, long totalSize);
    }

    public static synchronized ALiYunManager getInstance() {
        if (instance == null) instance = new ALiYunManager();
        return instance;
    }

    /** success answers the object's public URL. */
    public void upLoadFile(String localPath, String objectName, ProgressListener progress, BaseHttpListener listener) {
        File file = new File(localPath);
        // isFile is false for a missing path and also for a directory.
        if (!file.isFile()) {
            listener.error("文件不存在");
            return;
        }
        // objectName is appended as it is, so it decides the object's key and the URL returned on
        // success.
        String url = BUCKET + objectName;
        RequestBody body = RequestBody.create(file, MediaType.get("application/octet-stream"));
        OkhttpManager.getInstance().client.newCall(new Request.Builder().url(url).put(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkhttpManager.handler.post(() -> listener.error("上传失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status is read and the response is closed on OkHttp's thread, before
                // posting. Only the boolean crosses to the main thread.
                boolean ok = response.isSuccessful();
                response.close();
                OkhttpManager.handler.post(() -> {
                    if (!ok) {
                        listener.error("上传失败");
                        return;
                    }
                    // progress must be non-null, since it is called before success; it receives
                    // rate 100 with the file length as both the current and the total size.
                    progress.onProgress(100, file.length(), file.length());
                    listener.success(url);
                });
            }
        });
    }
}
