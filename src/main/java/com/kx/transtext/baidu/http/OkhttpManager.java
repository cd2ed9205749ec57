/*
 * Keeps one lazily created OkHttpClient, shared by the Baidu calls, downloads and uploads, and a
 * Handler on the main looper that their callbacks use to reach the UI thread. post enqueues an
 * asynchronous POST and leaves the reply to the given callback.
 */
package com.kx.transtext.baidu.http;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.http.BaseCallbackString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's one OkHttp client; handler runs on the main thread.
 */
public class OkhttpManager {
    public static Handler handler = new Handler(Looper.getMainLooper());
    private static OkhttpManager instance;
    public final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized, so two threads calling this at the same moment cannot create two managers.
     */
    public static synchronized OkhttpManager getInstance() {
        if (instance == null) instance = new OkhttpManager();
        return instance;
    }

    public void post(String url, RequestBody body, BaseCallbackString callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
