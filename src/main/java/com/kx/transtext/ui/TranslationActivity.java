/*
 * Screen that reads the image at the path given in the "path" extra, turns it into text,
 * translates that text to English and shows both versions. It also offers copy buttons and a
 * title-bar action that passes the recognized text to MakeActivity. initView must run before
 * initData, because initData uses the path and the two TextViews that initView sets. The loading
 * overlay shown in initData is removed on success or on either error. The title action and the
 * copy buttons both need a logged-in VIP user; otherwise a login dialog or a VIP offer dialog is
 * shown instead.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.baidu.http.BaiDuUtils;
import com.kx.transtext.dialog.LoginDialog;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

public class TranslationActivity extends BasisBaseActivity {
    private String path;
    private TextView newTxt, oldTxt;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_translation);
        // path may be null if the launching Intent has no such extra; it is passed to
        // BaiDuUtils.ImageToTxt as it is.
        path = getIntent().getStringExtra("path");
        oldTxt = findViewById(R.id.tv_translation_old);
        newTxt = findViewById(R.id.tv_translation_new);
    }

    @Override
    protected void initData() {
        // Checks login first and VIP second, and only then opens MakeActivity with the recognized,
        // untranslated text; each failed check shows its dialog and returns.
        titleLayout.setRightTvClick(view -> {
            if (!SPUtils.isLogin()) {
                new LoginDialog(this).myShow();
                return;
            }
            if(!SPUtils.isVip()){
                CommonDialog dialog = new CommonDialog(this);
                dialog.setOk("立即开通");
                dialog.setcancel("残忍拒绝");
                dialog.setDesc("开通VIP解锁所有功能，快去开通会员获取更多权限吧!");
                // Only ok is overridden, so choosing cancel just closes the dialog without
                // starting VipActivity.
                dialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object o) {
                        startActivity(new Intent(getApplicationContext(), VipActivity.class));
                    }

                });
                dialog.myShow();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), MakeActivity.class);
            intent.putExtra("value", oldTxt.getText().toString());
            startActivity(intent);
        });
        showLoadLayout();
        BaiDuUtils.ImageToTxt(path, new BaseHttpListener() {
            @Override
            public void success(Object old) {
                // The recognized text from the first call is the input here, with "en" as the
                // target language; old stays captured so both texts can be set together.
                BaiDuUtils.translation((String) old, "en", new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        // Posting through the view queues both setText calls on its UI thread
                        // together, so the two fields change at once.
                        oldTxt.post(() -> {
                            oldTxt.setText((String) old);
                            newTxt.setText((String) o);
                        });
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String s) {
                        // A translation failure shows the message and leaves both text views
                        // empty, even though recognition succeeded.
                        Toaster.toast(s);
                        removeLoadLayout();
                    }
                });
            }

            @Override
            public void error(String s) {
                Toaster.toast(s);
                removeLoadLayout();
            }
        });
    }

    @Override
    public void baseClick(View view) {
        // Applies the same login-then-VIP check as the title action to every click sent here,
        // before the view id is looked at.
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
            return;
        }
        if(!SPUtils.isVip()){
            CommonDialog dialog = new CommonDialog(this);
            dialog.setOk("立即开通");
            dialog.setcancel("残忍拒绝");
            dialog.setDesc("开通VIP解锁所有功能，快去开通会员获取更多权限吧!");
            dialog.setBaseDialogListener(new BaseDialogListener() {
                @Override
                public void ok(Object o) {
                    startActivity(new Intent(getApplicationContext(), VipActivity.class));
                }

            });
            dialog.myShow();
            return;
        }
        switch (view.getId()){
            case R.id.iv_translation_oldfz:
                // An empty text view makes the click return silently, with no copy and no toast.
                if(DataUtils.isEmpty(oldTxt)){
                    return;
                }
                DataUtils.copy(oldTxt.getText().toString());
                Toaster.toast("复制成功");
                break;
            case R.id.iv_translation_newfz:
                if(DataUtils.isEmpty(newTxt)){
                    return;
                }
                DataUtils.copy(newTxt.getText().toString());
                Toaster.toast("复制成功");
                break;
        }
    }
}
