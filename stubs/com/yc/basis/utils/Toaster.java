// Stand-in for the maker's base library (com.yc.basis): a toast from any thread.
package com.yc.basis.utils;

import android.widget.Toast;

import com.yc.basis.entrance.MyApplication;

public class Toaster {
    public static void toast(String text) {
        if (DataUtils.isEmpty(text)) return;
        MyApplication.main.post(() -> Toast.makeText(MyApplication.app, text, Toast.LENGTH_SHORT).show());
    }
}
