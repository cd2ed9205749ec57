// Stand-in for the maker's base library (com.yc.basis): room for the status bar above a title.
package com.yc.basis.satusbar;

import android.view.View;

public class StatusBarUtil {
    public static void setStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
