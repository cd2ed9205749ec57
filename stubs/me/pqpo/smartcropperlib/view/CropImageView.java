// Stand-in for SmartCropper's crop view: no edge detection; the crop area starts as the whole
// image and crop() cuts that area out of the bitmap.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect area;
    private boolean guideLine = true;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowGuideLine(boolean show) {
        guideLine = show;
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        area = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public Bitmap crop() {
        Rect r = area;
        if (bitmap == null || r == null) return null;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
