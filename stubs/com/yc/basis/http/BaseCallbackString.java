// Stand-in for the maker's base library (com.yc.basis): an OkHttp callback that hands the body
// text on, on the main thread.
package com.yc.basis.http;

import com.yc.basis.entrance.MyApplication;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallbackString implements Callback {
    public abstract void success(String body) throws JSONException;

    public abstract void failure(String code, String message);

    @Override
    public void onFailure(Call call, IOException e) {
        MyApplication.main.post(() -> failure("-1", "网络错误 " + e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        int code = response.code();
        MyApplication.main.post(() -> {
            if (code != 200) {
                failure(String.valueOf(code), body);
                return;
            }
            try {
                success(body);
            } catch (JSONException e) {
                failure("-2", "数据错误");
            }
        });
    }
}
