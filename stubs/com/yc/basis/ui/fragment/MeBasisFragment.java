// Stand-in for the maker's base library (com.yc.basis): the profile tab; its layout fragment_me
// ships in src/main/res and is looked up by name.
package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();

    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    @Override
    protected int setLayout() {
        return id("fragment_me", "layout");
    }

    @Override
    protected void initView() {
        userPhoto = (ImageView) findViewById(id("iv_me_photo", "id"));
        userName = (TextView) findViewById(id("tv_me_name", "id"));
        login = (TextView) findViewById(id("tv_me_login", "id"));
        vip = (TextView) findViewById(id("tv_me_vip", "id"));
        vipKg = findViewById(id("iv_me_vipkg", "id"));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    public void baseClick(View v) {
        if (v == login && SPUtils.isLogin()) {
            SPUtils.logout();
            setUser();
            setVipText();
        } else if (v == login) login();
        else if (v == vip) startVipActivity();
        else if (SPUtils.isVip()) {
            SPUtils.setAd(!SPUtils.getAd());
            setVipText();
        }
    }

    /** The gold-coin line of the maker's profile; this app shows none. */
    protected void setJb() {
    }

    /** A store-specific hook of the maker's; nothing to do here. */
    protected void vivo() {
    }

    @Override
    public void onResume() {
        super.onResume();
        setUser();
        setVipText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEventEntity event) {
        setUser();
        setVipText();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
