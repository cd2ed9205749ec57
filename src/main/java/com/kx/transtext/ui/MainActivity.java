/*
 * Hosts three tab fragments in one container. Each fragment is added the first time it is shown
 * and afterwards only hidden or shown, so each keeps its state. showTab caps the hidden tab at
 * STARTED and lets the shown one resume. Camera results meant for OneFragment are forwarded to it
 * from onActivityResult.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.kx.transtext.R;
import com.kx.transtext.ui.fragment.MeFragment;
import com.kx.transtext.ui.fragment.OneFragment;
import com.kx.transtext.ui.fragment.TwoFragment;
import com.yc.basis.base.BasisBaseActivity;

/**
 * The launcher: the home, files and profile tabs.
 */
public class MainActivity extends BasisBaseActivity {
    private final OneFragment one = new OneFragment();
    /**
     * Index 0 is OneFragment, 1 is TwoFragment and 2 is MeFragment, the indexes that showTab and
     * baseClick use.
     */
    private final Fragment[] tabs = {one, new TwoFragment(), new MeFragment()};
    private Fragment current;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    private void showTab(int index) {
        // Showing the tab that is already current does nothing, so repeated taps build no
        // transactions.
        if (current == tabs[index]) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the tab on screen is resumed, so a tab's onResume runs each time it is shown.
        if (current != null) transaction.hide(current).setMaxLifecycle(current, Lifecycle.State.STARTED);
        if (tabs[index].isAdded())
            transaction.show(tabs[index]).setMaxLifecycle(tabs[index], Lifecycle.State.RESUMED);
        else transaction.add(R.id.fl_main, tabs[index]);
        // commitNow applies the change at once, so current matches what is on screen by the time
        // the next tap arrives.
        transaction.commitNow();
        current = tabs[index];
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_main_one) showTab(0);
        else if (v.getId() == R.id.tv_main_two) showTab(1);
        else if (v.getId() == R.id.tv_main_me) showTab(2);
    }

    /** The camera that OneFragment opens through this activity answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes are passed on, to the same OneFragment instance held in
        // tabs, whether or not that tab is currently shown.
        if (requestCode == OneFragment.pzzwz || requestCode == OneFragment.smyPz || requestCode == OneFragment.pzfy) {
            one.onActivityResult(requestCode, resultCode, data);
        }
    }
}
