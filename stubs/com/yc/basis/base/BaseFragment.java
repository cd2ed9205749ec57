// Stand-in for the maker's base library (com.yc.basis): a fragment inflated from setLayout() with
// an empty view and a loading layer laid over it.
package com.yc.basis.base;

import com.yc.basis.entrance.MyApplication;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected FrameLayout root;
    private TextView noMessage;
    private ProgressBar loadLayout;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        root.addView(inflater.inflate(setLayout(), root, false));
        noMessage = new TextView(inflater.getContext());
        noMessage.setText("暂无数据");
        noMessage.setGravity(Gravity.CENTER);
        noMessage.setVisibility(View.GONE);
        root.addView(noMessage, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    public void showNoMessage() {
        noMessage.setVisibility(View.VISIBLE);
    }

    public void removeNoMessage() {
        noMessage.setVisibility(View.GONE);
    }

    public boolean isNoMessageShown() {
        return noMessage.getVisibility() == View.VISIBLE;
    }

    public void showLoadLayout() {
        MyApplication.main.post(() -> {
            if (loadLayout == null && root != null) {
                loadLayout = new ProgressBar(root.getContext());
                root.addView(loadLayout, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            }
        });
    }

    public void removeLoadLayout() {
        MyApplication.main.post(() -> {
            if (loadLayout != null) {
                root.removeView(loadLayout);
                loadLayout = null;
            }
        });
    }
}
