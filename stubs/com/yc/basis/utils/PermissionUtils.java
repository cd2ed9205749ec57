// Stand-in for the maker's base library (com.yc.basis): runtime permissions.
package com.yc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True when all are granted; otherwise asks for them and answers false. */
    public static boolean isPermission(Activity activity, String reason, String[] permissions, int requestCode) {
        if (verificationPermission(activity, permissions)) return true;
        Toaster.toast(reason);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean verificationPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
