/*
 * Lets the user pick an audio file through SelectAudioActivity, uploads it with BaiDuUtils3.upFile
 * to get a task id, then polls BaiDuUtils3.getValue until that task's text is present. The loading
 * layer stays up across the whole chain. It is removed on the first error or when the text
 * arrives. The copy button copies the shown text.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.baidu.BaiDuUtils3;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

import java.util.Collections;
import java.util.Map;

/**
 * Turns a device audio file into text: upload, create the recognition task, then ask for its
 * result until it is there.
 */
public class LocationAudio2Activity extends BasisBaseActivity {
    /**
     * The request code that ties the SelectAudioActivity result back to onActivityResult.
     */
    private static final int audioCode = 2004;
    private TextView msg;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location_audio);
        msg = findViewById(R.id.tv_location_msg);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, does nothing.
        if (requestCode == audioCode && resultCode == RESULT_OK) {
            showLoadLayout();
            BaiDuUtils3.upFile(data.getStringExtra("audioPath"), new BaseHttpListener() {
                @Override
                public void success(Object taskId) {
                    query((String) taskId);
                }

                @Override
                public void error(String message) {
                    Toaster.toast(message);
                    removeLoadLayout();
                }
            });
        }
    }

    private void query(String taskId) {
        BaiDuUtils3.getValue(Collections.singletonList(taskId), new BaseHttpListener() {
            @Override
            public void success(Object o) {
                // The answer is read as a map from task id to text; a null entry is treated as not
                // finished yet.
                String text = ((Map<String, String>) o).get(taskId);
                if (text == null) {
                    // Asks again after 2000 ms. Only the text arriving or an error ends the loop.
                    msg.postDelayed(() -> query(taskId), 2000);
                    return;
                }
                msg.setText(text);
                removeLoadLayout();
            }

            @Override
            public void error(String message) {
                // Any error ends polling with a fixed message rather than the one given.
                Toaster.toast("转换失败");
                removeLoadLayout();
            }
        });
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_location_select) {
            startActivityForResult(new Intent(getApplicationContext(), SelectAudioActivity.class), audioCode);
        } else if (v.getId() == R.id.tv_location_fz && !DataUtils.isEmpty(msg)) {
            DataUtils.copy(msg.getText().toString());
            Toaster.toast("复制成功");
        }
    }
}
