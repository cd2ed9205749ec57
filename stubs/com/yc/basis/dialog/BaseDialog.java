// Stand-in for the maker's base library (com.yc.basis): the base of its dialogs.
package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    protected BaseDialogListener listener = new BaseDialogListener();

    public BaseDialog(Context context) {
        super(context);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    public void myShow() {
        if (!isShowing()) show();
    }

    public void myDismiss() {
        if (isShowing()) dismiss();
    }
}
