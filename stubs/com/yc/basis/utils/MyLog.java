// Stand-in for the maker's base library (com.yc.basis): a log that can be switched off.
package com.yc.basis.utils;

import android.util.Log;

public class MyLog {
    private static boolean open = true;

    public static void i(String text) {
        if (open) Log.i("MyLog", text);
    }

    public static void e(String text) {
        if (open) Log.e("MyLog", text);
    }

    public static void close() {
        open = false;
    }
}
