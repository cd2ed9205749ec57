// Stand-in for the maker's base library (com.yc.basis): small text, time and clipboard helpers.
package com.yc.basis.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static boolean isEmpty(TextView view) {
        return isEmpty(view.getText().toString());
    }

    public static String getString(JSONObject object, String key) throws JSONException {
        return object.has(key) && !object.isNull(key) ? object.getString(key) : "";
    }

    public static String timeToData(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** Rounds to two decimals. */
    public static double roundDouble(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getYuan() {
        return "¥";
    }

    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) MyApplication.app.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
