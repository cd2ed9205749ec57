/*
 * Application subclass that, on start, stores itself in a static field for app-wide access,
 * initializes the base library, the image detector and NvSdk, then turns logging off.
 */
package com.kx.transtext;

import android.app.Application;

import com.kx.transtext.music.NvSdk;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.MyLog;

import me.pqpo.smartcropperlib.SmartCropper;

public class MyApp extends Application {
    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MyApplication.init(this);


        SmartCropper.buildImageDetector(this);

        NvSdk.init(this);

        MyLog.close();

    }
}
