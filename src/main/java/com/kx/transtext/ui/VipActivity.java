/*
 * Membership purchase screen: shows the plans held in mData in a grid, lets the user pick one and
 * handles payment, and shows the user's plan name and remaining time. initView builds
 * typeListener, which passes payment data to WeChatPay or ZFBPay and clears the loading overlay,
 * and it builds the grid adapter. initData shows a login dialog for guests; otherwise it shows the
 * cached user and then refreshes it from the server. Login events from the EventBus subscriber
 * update the user and the time text.
 */
package com.kx.transtext.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.pay.WeChatPay;
import com.kx.transtext.pay.ZFBPay;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private TextView vipName;
    private TextView time;
    private GridView gv;
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // All three callbacks remove the loading overlay, so it is cleared whatever payment result
        // comes back.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity weChatPayEntity) {
                WeChatPay.pay(VipActivity.this, weChatPayEntity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String s) {
                ZFBPay.startAlipay(VipActivity.this, s);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };


        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);
        gv = findViewById(R.id.gv_vip);
        // convert redraws each plan cell: the cell is marked selected when its position equals
        // index, both prices get the DataUtils.getYuan() prefix, and each price shows only if
        // payType enables that payment method.
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity item, int position) {
                View view = holder.getView(R.id.ll_vip_item);
                TextView name = (TextView) holder.getView(R.id.tv_vip_item_name);
                TextView zfbZf = (TextView) holder.getView(R.id.tv_vip_item_zfb);
                TextView wxZf = (TextView) holder.getView(R.id.tv_vip_item_wx);
                ImageView tjIv = (ImageView) holder.getView(R.id.iv_vip_tj);
                view.setSelected(position == index);
                name.setText(item.name);
                zfbZf.setText(DataUtils.getYuan() + item.zfbMoney);
                wxZf.setText(DataUtils.getYuan() + item.wxMoney);
                wxZf.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZf.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                // vipName is set while drawing the cell for the user's own plan; with no matching
                // plan, or no user, it keeps its previous text.
                if (user != null && !DataUtils.isEmpty(user.vipId)) {
                    if (user.vipId.equals(item.id)) {
                        vipName.setText(item.name);
                    }
                }
                // The marker image is hidden for every plan.
                tjIv.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        // A tap passes the cell position to setIndex, which picks the plan whose cell convert
        // draws as selected.
        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));

    }

    @Override
    protected void initData() {
        // The base setup runs first, for guests as well as logged-in users.
        super.initData();
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
        } else {
            user = SPUtils.getUser();
            // The cached user is shown at once; the request below replaces it once getUserInfo
            // succeeds.
            setTimeText(user, time);
            // On success the user is read again from SPUtils rather than from o; errors are
            // ignored, so the cached values stay on screen.
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                }

                @Override
                public void error(String message) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity loginEventEntity) {
        // A flag of "1" marks a successful login; on failure user keeps its old value, which is
        // null if the screen opened logged out, and setTimeText still runs with it.
        if ("1".equals(loginEventEntity.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
    }

    @Override
    protected void login() {
        // Shows the same login dialog that initData shows to guests.
        new LoginDialog(this).myShow();
    }

    @Override
    public void baseClick(View v) {

    }
}
