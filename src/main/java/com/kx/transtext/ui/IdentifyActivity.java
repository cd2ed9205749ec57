/*
 * Runs OCR on the image named by the "path" extra as soon as data loads. A loading layer is shown
 * until the answer comes, and then the text view is filled with the recognised lines. The copy
 * button puts that text on the clipboard.
 */
package com.kx.transtext.ui;

import android.view.View;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.baidu.http.BaiDuUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

/**
 * Shows the text recognised in the image at "path".
 */
public class IdentifyActivity extends BasisBaseActivity {
    private TextView msg;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_identify);
        msg = findViewById(R.id.tv_identify_msg);
    }

    @Override
    protected void initData() {
        showLoadLayout();
        BaiDuUtils.ImageToTxt(getIntent().getStringExtra("path"), new BaseHttpListener() {
            @Override
            public void success(Object o) {
                // setText goes through msg.post, so the view is changed on the UI thread whatever
                // thread the listener is called on.
                msg.post(() -> msg.setText((String) o));
                removeLoadLayout();
            }

            @Override
            public void error(String message) {
                Toaster.toast(message);
                removeLoadLayout();
            }
        });
    }

    @Override
    public void baseClick(View v) {
        // Copying is skipped while the text view is empty, so nothing is copied before recognition
        // has filled it.
        if (v.getId() == R.id.tv_identify_fz && !DataUtils.isEmpty(msg)) {
            DataUtils.copy(msg.getText().toString());
            Toaster.toast("复制成功");
        }
    }
}
