// Stand-in for SmartCropper's crop view: no edge detection; the crop area starts as the whole
// image, shows as an outline, its corners are dragged within the image, and crop() cuts that area
// out of the bitmap.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect area;
    private boolean guideLine = true;
    private final Paint paint = new Paint();
    /** The corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 none. */
    private int corner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(0, 200, 255));
    }

    /**
     * The flag is stored but never used by onDraw, whereas SmartCropper's CropImageView draws
     * guide lines over the crop area while this is on.
     */
    public void setShowGuideLine(boolean show) {
        guideLine = show;
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        area = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
        invalidate();
    }

    public Bitmap crop() {
        Rect r = area;
        if (bitmap == null || r == null) return null;
        // This cuts out an axis-aligned rectangle only, whereas SmartCropper's crop() takes four
        // freely placed corner points and straightens that quadrilateral with a perspective
        // transform.
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The area's corners (x0, y0, x1, y1) where the view shows them. */
    private float[] shown() {
        float[] points = {area.left, area.top, area.right, area.bottom};
        getImageMatrix().mapPoints(points);
        for (int i = 0; i < 4; i += 2) {
            points[i] += getPaddingLeft();
            points[i + 1] += getPaddingTop();
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (area == null) return;
        float[] p = shown();
        canvas.drawRect(p[0], p[1], p[2], p[3], paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (area == null) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = shown();
            float reach = 24 * getResources().getDisplayMetrics().density;
            corner = -1;
            for (int i = 0; i < 4; i++) {
                float distance = (float) Math.hypot(x - p[i == 1 || i == 2 ? 2 : 0], y - p[i >= 2 ? 3 : 1]);
                if (distance < reach) {
                    reach = distance;
                    corner = i;
                }
            }
            return corner >= 0;
        }
        if (corner < 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
            toBitmap.mapPoints(point);
            int bx = Math.round(point[0]), by = Math.round(point[1]);
            if (corner == 0 || corner == 3) area.left = Math.max(0, Math.min(bx, area.right - 1));
            else area.right = Math.min(bitmap.getWidth(), Math.max(bx, area.left + 1));
            if (corner <= 1) area.top = Math.max(0, Math.min(by, area.bottom - 1));
            else area.bottom = Math.min(bitmap.getHeight(), Math.max(by, area.top + 1));
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            corner = -1;
        }
        return true;
    }
}
