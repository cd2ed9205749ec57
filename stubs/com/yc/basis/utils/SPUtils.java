// Stand-in for the maker's base library (com.yc.basis): the stored login state and counters.
// Membership comes only from the stored user's expiry, which the stand-in server never sets.
package com.yc.basis.utils;

import android.content.SharedPreferences;

import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.response.HttpCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {
    private static SharedPreferences sp() {
        return MyApplication.app.getSharedPreferences("basis", 0);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    public static void saveLogin(String token, User user) {
        sp().edit().putString("token", token).apply();
        saveUser(user);
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }

    public static void saveUser(User user) {
        try {
            JSONObject json = new JSONObject().put("name", user.name).put("photo", user.photo)
                    .put("vipId", user.vipId).put("time", user.time);
            sp().edit().putString("user", json.toString()).apply();
        } catch (JSONException e) {
            MyLog.e(e.toString());
        }
    }

    public static User getUser() {
        String text = sp().getString("user", null);
        if (text == null) return null;
        try {
            return HttpCommon.toUser(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isVip() {
        User user = getUser();
        return isLogin() && user != null && user.time > System.currentTimeMillis();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", true);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    public static void saveNumber(String key) {
        sp().edit().putInt("number_" + key, getNumber(key) + 1).apply();
    }

    public static int getNumber(String key) {
        return sp().getInt("number_" + key, 0);
    }
}
