// Stand-in for the maker's base library (com.yc.basis): a title bar whose first child goes back
// and whose last child is the right action.
package com.yc.basis.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {
    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
    }

    public void setRightTvClick(View.OnClickListener listener) {
        getChildAt(getChildCount() - 1).setOnClickListener(listener);
    }
}
