// Stand-in for the maker's base library (com.yc.basis): the base of every screen.
package com.yc.basis.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.widget.TitleLayout;

public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TitleLayout titleLayout;
    private ProgressBar loadLayout;

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        titleLayout = findViewById(getResources().getIdentifier("titleLayout", "id", getPackageName()));
        initData();
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    public void showLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout == null) {
                loadLayout = new ProgressBar(this);
                loadLayout.setOnClickListener(v -> { });
                ((ViewGroup) findViewById(android.R.id.content)).addView(loadLayout,
                        new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            }
        });
    }

    public void removeLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout != null) {
                ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
                loadLayout = null;
            }
        });
    }

    public boolean isLoading() {
        return loadLayout != null;
    }
}
