// Stand-in for the maker's base library (com.yc.basis): keeps the global context its utils use.
package com.yc.basis.entrance;

import android.app.Application;

public class MyApplication {
    public static Application app;

    public static void init(Application application) {
        app = application;
    }
}
