// Stand-in for the maker's base library (com.yc.basis): the membership screen's plans and pay
// buttons. Orders go to the maker's server and the payment SDKs, which answer unpaid here.
package com.yc.basis.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayType;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasisVipActivity extends BasisBaseActivity {
    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    protected int index;
    protected PayType payType = new PayType();

    protected abstract void login();

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        wxZfLayout.setOnClickListener(v -> pay(true));
        zfbZfLayout.setOnClickListener(v -> pay(false));
        HttpVip.getVipList(payType, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                mData.clear();
                mData.addAll((Collection<VipEntity>) o);
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                setIndex(0);
            }

            @Override
            public void error(String message) {
                Toaster.toast(message);
            }
        });
    }

    protected void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
        if (index < mData.size()) {
            zfbZf.setText("支付宝支付 " + DataUtils.getYuan() + mData.get(index).zfbMoney);
            wxZf.setText("微信支付 " + DataUtils.getYuan() + mData.get(index).wxMoney);
        }
    }

    private void pay(boolean weChat) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        if (index >= mData.size()) return;
        showLoadLayout();
        HttpVip.createOrder(mData.get(index).id, weChat, typeListener);
    }

    protected void setTimeText(User user, TextView view) {
        if (user == null) view.setText("未登录");
        else if (SPUtils.isVip()) view.setText("到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        else view.setText("未开通会员");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
