// Stand-in for the maker's base library (com.yc.basis): membership plans and orders on the
// maker's server. Orders are created there and stay unpaid; nothing here grants membership.
package com.yc.basis.http.response;

import com.yc.basis.entity.PayType;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.utils.Toaster;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HttpVip {
    public interface PayTypeListener {
        void weChat(WeChatPayEntity weChatPayEntity);

        void aliPay(String orderInfo);

        void error();
    }

    /** Answers a List of VipEntity and fills payType with the offered payment methods. */
    public static void getVipList(PayType payType, BaseHttpListener listener) {
        HttpCommon.post("/api/vip/list", new HttpBody(), data -> {
            payType.isWxPay = data.optBoolean("wxPay");
            payType.isZfbPay = data.optBoolean("zfbPay");
            JSONArray array = data.getJSONArray("list");
            List<VipEntity> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                VipEntity vip = new VipEntity();
                vip.id = o.getString("id");
                vip.name = o.getString("name");
                vip.zfbMoney = o.getString("zfbMoney");
                vip.wxMoney = o.getString("wxMoney");
                list.add(vip);
            }
            return list;
        }, listener);
    }

    public static void createOrder(String vipId, boolean weChat, PayTypeListener listener) {
        HttpCommon.post("/api/vip/order", new HttpBody().add("vipId", vipId).add("payType", weChat ? "wx" : "zfb"), data -> {
            if (!weChat) return data.getString("orderInfo");
            WeChatPayEntity entity = new WeChatPayEntity();
            entity.appid = data.getString("appid");
            entity.partnerid = data.getString("partnerid");
            entity.prepayid = data.getString("prepayid");
            entity.noncestr = data.getString("noncestr");
            entity.timestamp = data.getString("timestamp");
            entity.sign = data.getString("sign");
            return entity;
        }, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                if (o instanceof WeChatPayEntity) listener.weChat((WeChatPayEntity) o);
                else listener.aliPay((String) o);
            }

            @Override
            public void error(String message) {
                Toaster.toast(message);
                listener.error();
            }
        });
    }
}
