// Stand-in for the maker's base library (com.yc.basis): sign-in and user info against the maker's
// server (the stand-in server of stubs/standin here).
package com.yc.basis.http.response;

import com.yc.basis.entrance.MyApplication;

import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.utils.SPUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCommon {
    public static final String HOST = "https://api.ycbasis.example";
    private static final OkHttpClient client = new OkHttpClient();

    public interface Parser {
        Object parse(JSONObject data) throws Exception;
    }

    /** Posts the form to the maker's server; its "data" goes through the parser on success. */
    public static void post(String path, HttpBody body, Parser parser, BaseHttpListener listener) {
        body.add("token", SPUtils.getToken());
        Request request = new Request.Builder().url(HOST + path).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyApplication.main.post(() -> listener.error("网络错误"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.optInt("code") != 200) throw new Exception(json.optString("msg"));
                    Object result = parser.parse(json.optJSONObject("data"));
                    MyApplication.main.post(() -> listener.success(result));
                } catch (Exception e) {
                    MyApplication.main.post(() -> listener.error(e.getMessage()));
                }
            }
        });
    }

    public static User toUser(JSONObject json) {
        User user = new User();
        user.name = json.optString("name");
        user.photo = json.optString("photo");
        user.vipId = json.optString("vipId");
        user.time = json.optLong("time");
        return user;
    }

    public static void login(String name, BaseHttpListener listener) {
        post("/api/user/login", new HttpBody().add("name", name), data -> {
            User user = toUser(data.getJSONObject("user"));
            SPUtils.saveLogin(data.getString("token"), user);
            return user;
        }, listener);
    }

    public static void getUserInfo(BaseHttpListener listener) {
        post("/api/user/info", new HttpBody(), data -> {
            User user = toUser(data);
            SPUtils.saveUser(user);
            return user;
        }, listener);
    }
}
