// Stand-in for the maker's base library (com.yc.basis): a message with an ok and a cancel button;
// either button closes it and answers the listener.
package com.yc.basis.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends BaseDialog {
    public final TextView desc, ok, cancel;

    public CommonDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        desc = new TextView(context);
        cancel = new TextView(context);
        ok = new TextView(context);
        cancel.setText("取消");
        ok.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(desc);
        layout.addView(buttons);
        setContentView(layout);
        ok.setOnClickListener(v -> {
            myDismiss();
            listener.ok(null);
        });
        cancel.setOnClickListener(v -> {
            myDismiss();
            listener.cancel(null);
        });
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setcancel(String text) {
        cancel.setText(text);
    }
}
