// Stand-in for the maker's base library (com.yc.basis): Glide loads.
package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideUtil {
    public static void userPhoto(String url, ImageView iv) {
        Glide.with(iv.getContext()).load(url).transform(new CircleCrop()).into(iv);
    }

    /** url is a path, a URL or a drawable id. */
    public static void filletPhoto(Object url, ImageView iv, int radius) {
        Glide.with(iv.getContext()).load(url).transform(new CenterCrop(), new RoundedCorners(DeviceUtils.dip2px(radius))).into(iv);
    }

    public static void loadImage(String path, ImageView iv) {
        Glide.with(iv.getContext()).load(path).into(iv);
    }
}
