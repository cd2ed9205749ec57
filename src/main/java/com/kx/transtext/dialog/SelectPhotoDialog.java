package com.kx.transtext.dialog;

import android.app.Activity;

import com.kx.transtext.R;
import com.yc.basis.dialog.BaseDialog;

/**
 * Album or camera: answers ok(1) for the album and ok(2) for the camera.
 */
public class SelectPhotoDialog extends BaseDialog {
    public SelectPhotoDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.tv_select_photo_xc).setOnClickListener(v -> {
            myDismiss();
            listener.ok(1);
        });
        findViewById(R.id.tv_select_photo_pz).setOnClickListener(v -> {
            myDismiss();
            listener.ok(2);
        });
    }
}
