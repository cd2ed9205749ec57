/*
 * Loads the image named by the "path" extra on a background thread and shows it in a crop view.
 * The user can turn it in 90-degree steps or reset it. "Next" crops on a worker thread, saves the
 * crop as a PNG and opens ScannerSaveActivity with the saved path and the current rotation. The
 * activity registers on EventBus in initView and unregisters in onDestroy. It finishes when a
 * CloseEvent arrives with the same flag string that ScannerSaveActivity posts after a successful
 * save.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.kx.transtext.R;
import com.kx.transtext.event.CloseEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.File10Util;

import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScannerActivity extends BasisBaseActivity {

    private CropImageView imageView;
    private Bitmap bitmap;
    private String path;
    /**
     * Holds 0, 90, 180 or 270. It turns only the view here and is handed to the save screen, which
     * applies it to its own image view.
     */
    private int rotation = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scanner);
        imageView = findViewById(R.id.iv_crop);
        imageView.setShowGuideLine(false);
        path = getIntent().getStringExtra("path");
        // Registration happens before any CloseEvent can be posted, and the matching unregister in
        // onDestroy keeps the bus from holding a finished activity.
        EventBus.getDefault().register(this);
        setBitmap();
    }

    private void setBitmap() {
        new Thread() {
            @Override
            public void run() {
                if (path.startsWith("content://")) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), Uri.parse(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                // The decode runs on the worker thread, but the crop view may only be touched on
                // the UI thread.
                runOnUiThread(() -> imageView.setImageToCrop(bitmap));
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (("关闭图片选择界面").equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()){
            case R.id.tv_scanner_next:
                showLoadLayout();
                new Thread(){
                    @Override
                    public void run() {
                        // Only the crop is written here, with a millisecond timestamp as the file
                        // name so repeated saves don't collide. The rotation is not applied to the
                        // pixels and travels separately as an extra.
                        String path = File10Util.saveBitmap("image_cache", System.currentTimeMillis()+".png",imageView.crop());
                        Intent intent = new Intent(getApplicationContext(), ScannerSaveActivity.class);
                        intent.putExtra("path", path);
                        intent.putExtra("rotation", rotation);
                        startActivity(intent);
                        removeLoadLayout();
                    }
                }.start();
                break;
            case R.id.tv_photo_correct_xz:
                // Each tap advances one step, so four taps from 0 go 90, 180, 270 and back to 0.
                if(rotation==0){
                    rotation = 90;
                }else if(rotation==90){
                    rotation = 180;
                }else if(rotation==180){
                    rotation = 270;
                }else if(rotation==270){
                    rotation = 0;
                }
                imageView.setRotation(rotation);
                break;
            case R.id.tv_photo_correct_hy:
                // Reset clears the rotation and gives the crop view the bitmap loaded at start
                // again.
                rotation = 0;
                imageView.setRotation(0);
                imageView.setImageToCrop(bitmap);
                break;
        }
    }

    @Override
    protected void initData() {

    }
}
