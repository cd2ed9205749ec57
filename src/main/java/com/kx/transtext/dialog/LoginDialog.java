/*
 * Shows a user-name field and, on confirm, signs in through HttpCommon.login. An empty field only
 * shows a toast and sends nothing. Success closes the dialog and posts LoginEventEntity("1") on
 * EventBus. Failure toasts the message, leaves the dialog open and posts "0", so subscribers hear
 * of both outcomes.
 */
package com.kx.transtext.dialog;

import android.content.Context;
import android.widget.EditText;

import com.kx.transtext.R;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs in with a user name; the result is posted as LoginEventEntity ("1" success, "0" failure).
 */
public class LoginDialog extends BaseDialog {
    public LoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_login);
        EditText name = findViewById(R.id.et_login_name);
        findViewById(R.id.tv_login_ok).setOnClickListener(v -> {
            // Checked before the request, so no login call goes out with an empty name.
            if (DataUtils.isEmpty(name)) {
                Toaster.toast("请输入用户名");
                return;
            }
            HttpCommon.login(name.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    myDismiss();
                    EventBus.getDefault().post(new LoginEventEntity("1"));
                }

                @Override
                public void error(String message) {
                    // The dialog stays open, so the user can correct the name and try again.
                    Toaster.toast(message);
                    EventBus.getDefault().post(new LoginEventEntity("0"));
                }
            });
        });
    }
}
