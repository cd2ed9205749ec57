/*
 * Fills in the account screen supplied by MeBasisFragment. setUser shows either a guest view or
 * the stored user's photo and name, depending on whether a token is saved. setVipText shows a
 * membership expiry date only for VIP users with a stored time above 1000. login opens the login
 * dialog only when nobody is logged in, and startVipActivity opens VipActivity. The base class
 * decides when these hooks run.
 */
package com.kx.transtext.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {
    @Override
    protected void setUser() {
        setJb();
        // An empty token counts as logged out, so the stored user object is read only in the
        // branch below.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }

        //通过Linkify.addLinks指定Pattern的匹配类型即可
        TextView linkTv = (TextView) findViewById(R.id.linkTv);
        /*
         * 使用Linkify.addLinks为TextView设置Links涵盖文字类型
         *  缺陷：无法自定义显示内容、点击动作
         */
        Linkify.addLinks(linkTv, Linkify.ALL);    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip() ) {
            // For VIP users the toggle follows SPUtils.getAd(); for everyone else it is forced
            // off.
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // A stored time of 1000 or less is treated as having no expiry date, so only the plain
            // label is shown.
            if (time > 1000) {
                vip.setText("会员中心   到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
    }

    @Override
    protected void login() {
        // When a user is already logged in, nothing happens here.
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // vivo() runs on every resume, not only the first.
        vivo();
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
