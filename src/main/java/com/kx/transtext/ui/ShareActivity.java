/*
 * Shows a saved photo or a video's preview and shares the file. A non-empty "photo" extra is
 * loaded with Glide straight away. Otherwise the "video" extra is read, and its path is loaded
 * with Glide once VideoUtil's callback fires. The share button shares whichever path was chosen.
 */
package com.kx.transtext.ui;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kx.transtext.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.VideoUtil;

public class ShareActivity extends BasisBaseActivity {

    private ImageView photo;
    private String path;
    /**
     * Glide shows the error image if loading fails and the placeholder while it runs. centerInside
     * scales the image down to fit the view without cropping.
     */
    RequestOptions options = RequestOptions
            .errorOf(R.drawable.error_img)
            .placeholder(R.drawable.zwt).dontAnimate().centerInside();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        photo = findViewById(R.id.iv_share_photo);
        path = getIntent().getStringExtra("photo");
        if(!DataUtils.isEmpty(path)){
            // thumbnail(0.5f) first shows a half-size version while the full image loads.
            Glide.with(photo.getContext()).load(path).thumbnail(0.5f).apply(options).into(photo);
        }else{
            path = getIntent().getStringExtra("video");
            VideoUtil.getLocalVideoBitmap(path, bitmap -> {
                // The Glide request is moved to the UI thread with runOnUiThread before it touches
                // the view.
                runOnUiThread(() -> Glide.with(photo.getContext()).load(path).thumbnail(0.5f).apply(options).into(photo));
            });
        }
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()){
            case R.id.tv_share:
                SystemShareUtils.shareFile(path);
                break;
        }
    }

    @Override
    protected void initData() {

    }
}
