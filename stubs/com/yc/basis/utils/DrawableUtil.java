// Stand-in for the maker's base library (com.yc.basis): a TextView's bottom drawable.
package com.yc.basis.utils;

import android.widget.TextView;

public class DrawableUtil {
    /** null clears it. */
    public static void drawableBottom(TextView view, Integer res) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, res == null ? 0 : res);
    }
}
