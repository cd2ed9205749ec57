// Stand-in for the maker's base library (com.yc.basis): keeps the global context its utils use.
package com.yc.basis.entrance;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class MyApplication {
    public static Application app;
    /** The main thread, for answers from other threads. */
    public static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        app = application;
    }
}
