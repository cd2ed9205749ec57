// Stand-in for the maker's base library (com.yc.basis): screen units.
package com.yc.basis.utils;

import com.yc.basis.entrance.MyApplication;

public class DeviceUtils {
    public static int dip2px(float dp) {
        return (int) (dp * MyApplication.app.getResources().getDisplayMetrics().density + 0.5f);
    }
}
