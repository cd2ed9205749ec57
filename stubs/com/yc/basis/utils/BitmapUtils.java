// Stand-in for the maker's base library (com.yc.basis): a view drawn into a bitmap.
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapUtils {
    /** The image of an ImageView as shown: its bitmap with the view's colour filter and rotation. */
    public static Bitmap getViewBp(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(view.getColorFilter());
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        if (view.getRotation() % 360 == 0) return out;
        Matrix matrix = new Matrix();
        matrix.postRotate(view.getRotation());
        return Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), matrix, true);
    }
}
