// Stand-in for the maker's base library (com.yc.basis): a toast from any thread.
package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yc.basis.entrance.MyApplication;

public class Toaster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toast(String text) {
        if (DataUtils.isEmpty(text)) return;
        MAIN.post(() -> Toast.makeText(MyApplication.app, text, Toast.LENGTH_SHORT).show());
    }
}
