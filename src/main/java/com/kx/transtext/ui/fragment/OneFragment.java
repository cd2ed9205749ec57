/*
 * Home screen of tool entries. Each click either opens an activity directly or starts an image
 * pick or capture under its own request code. onActivityResult maps that code to the next activity
 * and passes it the image path. For the codes started through SystemPhoto.goPhotoAlbum, the path
 * comes from the shared path field set at launch. For the codes started through
 * SelectPhotoActivity, it is the first entry of the returned "data" string list. The entry for
 * tv_one_smy first shows photoDialog: a choice of 1 goes through SelectPhotoActivity under smyXc,
 * and any other value goes through goPhotoAlbum under smyPz.
 */
package com.kx.transtext.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kx.transtext.R;
import com.kx.transtext.dialog.SelectPhotoDialog;
import com.kx.transtext.ui.IdentifyActivity;
import com.kx.transtext.ui.LocationAudio2Activity;
import com.kx.transtext.ui.MakeActivity;
import com.kx.transtext.ui.ScannerActivity;
import com.kx.transtext.ui.SpeechTextActivity;
import com.kx.transtext.ui.TranslationActivity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SystemPhoto;

public class OneFragment extends BaseFragment {
    /**
     * Request codes must stay distinct, because onActivityResult tells the flows apart only by
     * these values; three are public so other classes can refer to them.
     */
    private final int tpzwz = 10101;//从相册图片
    public static final int pzzwz = 10102;//拍照
    private final int smyXc = 10103;//从相册图片书面语
    public static final int smyPz = 10104;//拍照
    public static final int pzfy = 10105;//拍照翻译
    private final int bdCode = 13007;
    /**
     * Set from goPhotoAlbum's return value when a capture flow starts and read back in
     * onActivityResult; each new launch overwrites it.
     */
    private String path;
    private SelectPhotoDialog photoDialog;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        photoDialog = new SelectPhotoDialog(getActivity());
        photoDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                // The dialog value is unboxed as an int, so ok must receive an Integer.
                if ((int) o == 1) {
                    // Only when isPermission returns true does the picker start; otherwise nothing
                    // is launched from this call.
                    if (PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片并编辑图片内容", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 11010)) {
                        startSelectPhoto(smyXc, 1, 1);
                    }
                } else {
                    path = SystemPhoto.goPhotoAlbum(getActivity(), smyPz);
                }
            }
        });

    }


    @Override
    protected void initData() {
        findViewById(R.id.tv_one_tpzwz).setOnClickListener(this);
        findViewById(R.id.tv_one_yyzwz).setOnClickListener(this);
        findViewById(R.id.tv_one_pzzwz).setOnClickListener(this);
        findViewById(R.id.tv_one_wzzyy).setOnClickListener(this);
        findViewById(R.id.tv_one_smy).setOnClickListener(this);
        findViewById(R.id.tv_one_pzfy).setOnClickListener(this);
        findViewById(R.id.tv_one_bdzwz).setOnClickListener(this);
    }

    /**
     * Every caller here passes 1 for both max and min, so the picker returns exactly one image,
     * which is why results read index 0.
     */
    private void startSelectPhoto(int request, int maxPhoto, int minPhoto) {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        intent.putExtra("max", maxPhoto);
        intent.putExtra("min", minPhoto);
        startActivityForResult(intent, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check is independent, but since the codes differ at most one branch runs, and only
        // for RESULT_OK.
        if (requestCode == tpzwz && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), IdentifyActivity.class);
            // The picker's result carries a list of paths under "data"; with max and min both 1,
            // only the first one exists.
            intent.putExtra("path", data.getStringArrayListExtra("data").get(0));
            startActivity(intent);
        }
        if (requestCode == pzzwz && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), IdentifyActivity.class);
            // Camera-style flows do not read the result intent and rely on the path saved when the
            // flow started.
            intent.putExtra("path", path);
            startActivity(intent);
        }
        if (requestCode == pzfy && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), TranslationActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
        if (requestCode == smyPz && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), ScannerActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
        if (requestCode == smyXc && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), ScannerActivity.class);
            intent.putExtra("path", data.getStringArrayListExtra("data").get(0));
            startActivity(intent);
        }

    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one_tpzwz://图片转文字
                if (PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片转文字", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 11010)) {
                    startSelectPhoto(tpzwz, 1, 1);
                }
                break;
            case R.id.tv_one_yyzwz://语音转文字
                startActivity(new Intent(getContext(), SpeechTextActivity.class));
                break;
            case R.id.tv_one_pzzwz://拍照转文字
                path = SystemPhoto.goPhotoAlbum(getActivity(), pzzwz);
                break;
            case R.id.tv_one_wzzyy://文字转语音
                startActivity(new Intent(getContext(), MakeActivity.class));
                break;
            case R.id.tv_one_smy://书面语
                // The dialog decides between the album and the capture path; its listener is wired
                // in initView.
                photoDialog.myShow();
                break;
            case R.id.tv_one_pzfy://拍照翻译
                path = SystemPhoto.goPhotoAlbum(getActivity(), pzfy);
                break;
            case R.id.tv_one_bdzwz://本地音频转文字
                // Uses bdCode instead of 11010 and lists the permissions in the other order; on
                // success it opens the local-audio screen without waiting for a result.
                if (PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地音频转文字", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, bdCode)) {
                    startActivity(new Intent(getContext(), LocationAudio2Activity.class));
                }
                break;
        }
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }
}
