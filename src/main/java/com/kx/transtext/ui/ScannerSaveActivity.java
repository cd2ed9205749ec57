/*
 * Shows the cropped image from the "path" extra with the rotation passed in, and sizes its
 * ImageView to fit the measured height of a container and a 355 dp width. A horizontal list of
 * color-matrix filters tints the view. Rotating again recomputes the size. "Save" turns the image
 * view into a bitmap with BitmapUtils.getViewBp on a worker thread and stores it with SaveUtils.
 * On success it opens ShareActivity with the saved path, posts the CloseEvent that ScannerActivity
 * listens for, and finishes. Unlike the crop screen, the image is decoded on the main thread
 * inside initView.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.kx.transtext.adapter.DataAdapter;
import com.kx.transtext.entity.DataEntity;
import com.kx.transtext.event.CloseEvent;
import com.kx.transtext.util.ColorMatrixUtils;
import com.kx.transtext.util.SaveUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScannerSaveActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private Bitmap bitmap;
    private ImageView iv;
    private String path;
    /**
     * Zero until the container's first layout pass, so setLp must not run before the global layout
     * listener fires.
     */
    private int maxHeight;
    /**
     * 355 dp, converted to pixels once when the activity object is built.
     */
    private int maxWidth = DeviceUtils.dip2px(355);
    private int rotation = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scanner_save);
        rlv = findViewById(R.id.rlv_correct_save);
        rlv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        iv = findViewById(R.id.iv_photo_correct_save_icon);
        path = getIntent().getStringExtra("path");
        rotation = getIntent().getIntExtra("rotation", 0);
        if (path.startsWith("content://")) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), Uri.parse(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        iv.setImageBitmap(bitmap);
        iv.setRotation(rotation);
        View layout = findViewById(R.id.fl_correct_save_layout);
        // The container's height is known only after layout. The listener removes itself after the
        // first call, so this path sizes the view once, and later resizes come from the rotate
        // button.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maxHeight = layout.getHeight();
                setLp();
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * For 0 and 180 the bitmap's own sides are compared. For 90 and 270 width and height swap
     * roles, because the turned view shows the bitmap's width vertically. Example at 0 with
     * maxHeight 1500: a 1000×3000 bitmap is taller than 1500 and than its width, so height becomes
     * 1500 and width 1000 × 1500/3000 = 500.
     */
    private void setLp() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
        if(rotation==0 || rotation==180){
            // The height cap applies only to portrait bitmaps. A landscape bitmap goes to the
            // width check even if it is taller than maxHeight.
            if (bitmap.getHeight() > maxHeight && bitmap.getHeight() > bitmap.getWidth()) {
                lp.height = maxHeight;
                lp.width = (int) (bitmap.getWidth() * ((float) maxHeight / bitmap.getHeight()));
            } else if (bitmap.getWidth() > maxWidth) {
                lp.width = maxWidth;
                lp.height = (int) (bitmap.getHeight() * ((float) maxWidth / bitmap.getWidth()));
            } else {
                lp.width = bitmap.getWidth();
                lp.height = bitmap.getHeight();
            }
        }else{
            // Example at 90 with maxHeight 1200: a 2000×1000 bitmap is wider than 1200 and than
            // its height, so height becomes 1200 and width 1000 × 1200/2000 = 600.
            if (bitmap.getWidth() > maxHeight && bitmap.getWidth() > bitmap.getHeight()) {
                lp.height = maxHeight;
                lp.width = (int) (bitmap.getHeight() * ((float) maxHeight / bitmap.getWidth()));
            } else if (bitmap.getHeight() > maxWidth) {
                lp.width = maxWidth;
                lp.height = (int) (bitmap.getWidth() * ((float) maxWidth / bitmap.getHeight()));
            } else {
                lp.width = bitmap.getWidth();
                lp.height = bitmap.getHeight();
            }
        }
        iv.setLayoutParams(lp);
    }

    /**
     * Item 0 is the no-filter entry. Every later item shows this image with one filter, so the
     * list is one longer than ColorMatrixUtils.color.
     */
    private List<DataEntity> mData = new ArrayList<>();
    private DataAdapter adapter;

    @Override
    protected void initData() {
        mData.add(new DataEntity(R.drawable.quxiaoxuanze, "图片滤镜"));
        for (int i = 0; i < ColorMatrixUtils.color.size(); i++) {
            mData.add(new DataEntity(path, "图片滤镜"));
        }
        adapter = new DataAdapter(this, mData);
        rlv.setAdapter(adapter);

        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            // The adapter's index marks the chosen item, and the full refresh redraws the old and
            // new selection.
            adapter.index = position;
            if (position == 0) {
                iv.clearColorFilter();
            } else {
                // Position minus one maps the list item to its matrix, because item 0 has none.
                iv.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(ColorMatrixUtils.color.get(position - 1))));
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()){
            case R.id.tv_photo_correct_save_xz:
                if(rotation==0){
                    rotation = 90;
                }else if(rotation==90){
                    rotation = 180;
                }else if(rotation==180){
                    rotation = 270;
                }else if(rotation==270){
                    rotation = 0;
                }
                iv.setRotation(rotation);
                // The size is recomputed because turning by 90 degrees changes which bitmap side
                // meets which limit.
                setLp();
                break;
            case R.id.tv_scanner_save_ok:
                showLoadLayout();
                new Thread(){
                    @Override
                    public void run() {
                        // This replaces the bitmap field with the view's bitmap, so later setLp
                        // calls measure that bitmap.
                        bitmap = BitmapUtils.getViewBp(iv);
                        String path = SaveUtils.saveBitmap(bitmap);
                        // An empty path counts as failure. The screen then stays open so the user
                        // can try again.
                        if(!DataUtils.isEmpty(path)){
                            Toaster.toast("保存成功");
                            removeLoadLayout();
                            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                            intent.putExtra("photo", path);
                            startActivity(intent);
                            // ScannerActivity's subscriber finishes that activity, so both editing
                            // screens close once the share screen opens.
                            EventBus.getDefault().post(new CloseEvent("关闭图片选择界面"));
                            finish();
                        }else{
                            Toaster.toast("保存失败");
                            removeLoadLayout();
                        }
                    }
                }.start();
                break;
        }
    }
}
