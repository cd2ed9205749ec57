/*
 * Robolectric test of document scanning. A blank page enters the album, MainActivity's scan entry
 * opens a SelectPhotoDialog, and the album's answer brings up ScannerActivity. The test drags the
 * crop's corner by touches mapped through the image matrix. The next helper presses next and
 * checks the size of the crop it hands ScannerSaveActivity. That screen applies a filter and saves
 * a JPEG into fileFolder(), and ShareActivity starts a chooser. The preview helper checks
 * separately how ScannerSaveActivity fits pages of various sizes into its preview box.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;
import com.kx.transtext.dialog.SelectPhotoDialog;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Document scan: crop, rotate, filter, save and share. */
public class ScanTest extends AppTestBase {
    /** Presses 下一步 and answers what it hands ScannerSaveActivity, checking the crop's size. */
    static Intent next(ScannerActivity scanner, int width, int height) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        scanner.findViewById(R.id.tv_scanner_next).performClick();
        waitFor("the crop", () -> app.peekNextStartedActivity() != null && !scanner.isLoading());
        Intent toSave = app.getNextStartedActivity();
        Bitmap crop = BitmapFactory.decodeFile(toSave.getStringExtra("path"));
        // A tolerance of 3 pixels allows for rounding when the crop is mapped between view and
        // bitmap coordinates.
        assertEquals(width, crop.getWidth(), 3);
        assertEquals(height, crop.getHeight(), 3);
        return toSave;
    }

    static void touch(View view, int action, float x, float y) {
        // One pointer, no meta state, and zero down and event times; x and y are in the view's own
        // coordinates, as dispatchTouchEvent expects.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void albumPageIsCroppedRotatedFilteredSavedAndShared() throws Exception {
        // An 800 by 400 page, so a 200 by 100 drag of the corner gives a crop that is easy to
        // predict.
        media.add(page(800, 400));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_one_smy).performClick();
        // Clicks the album choice on the dialog the scan entry opened; the assertion shows a
        // SelectPhotoDialog is still the latest dialog after that click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectPhotoDialog);
        ShadowActivity.IntentForResult toAlbum = shadowOf(main).getNextStartedActivityForResult();
        SelectPhotoActivity album = start(SelectPhotoActivity.class, toAlbum.intent);
        album.grid.performItemClick(null, 0, 0);
        album.done.performClick();
        shadowOf(main).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        ScannerActivity scanner = start(ScannerActivity.class, shadowOf(main).getNextStartedActivity());
        ImageView crop = scanner.findViewById(R.id.iv_crop);
        waitFor("the page", () -> crop.getDrawable() != null);
        float[] drag = {0, 0, 200, 100};
        // mapPoints turns the bitmap points (0,0) and (200,100) into view coordinates, so the drag
        // starts on the page's top-left corner whatever scale the ImageView applies.
        crop.getImageMatrix().mapPoints(drag);
        touch(crop, MotionEvent.ACTION_DOWN, drag[0], drag[1]);
        touch(crop, MotionEvent.ACTION_MOVE, drag[2], drag[3]);
        touch(crop, MotionEvent.ACTION_UP, drag[2], drag[3]);
        // Moving the top-left corner in by 200 by 100 on an 800 by 400 page leaves 600 by 300.
        next(scanner, 600, 300);
        // Each rotate press adds 90 degrees and wraps at 360, so five presses read 90, 180, 270, 0
        // and 90.
        for (int degrees : new int[]{90, 180, 270, 0, 90}) {
            scanner.findViewById(R.id.tv_photo_correct_xz).performClick();
            assertEquals(degrees, crop.getRotation(), 0);
        }
        scanner.findViewById(R.id.tv_photo_correct_hy).performClick();
        // The restore button sets the rotation back to 0, and the single press after it makes it
        // 90.
        assertEquals(0, crop.getRotation(), 0);
        scanner.findViewById(R.id.tv_photo_correct_xz).performClick();
        // The crop is the full 800 by 400 again, neither 600 by 300 nor 400 by 800: restore also
        // dropped the crop, and the rotation travels as the "rotation" extra instead of turning
        // the pixels.
        Intent toSave = next(scanner, 800, 400);
        assertEquals(90, toSave.getIntExtra("rotation", 0));

        ScannerSaveActivity save = start(ScannerSaveActivity.class, toSave);
        idle();
        ((RecyclerView) save.findViewById(R.id.rlv_correct_save)).getChildAt(1).performClick();
        assertNotNull(((ImageView) save.findViewById(R.id.iv_photo_correct_save_icon)).getColorFilter());
        save.findViewById(R.id.tv_scanner_save_ok).performClick();
        // Saving must finish both the scanner and the save screen, and must start the next screen,
        // whose intent carries the file as "photo".
        waitFor("the saved scan", () -> app.peekNextStartedActivity() != null && scanner.isFinishing() && save.isFinishing());
        Intent toShare = app.getNextStartedActivity();
        File saved = new File(toShare.getStringExtra("photo"));
        assertEquals(fileFolder(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg") && saved.length() > 0);

        ShareActivity share = start(ShareActivity.class, toShare);
        waitFor("the preview", () -> ((ImageView) share.findViewById(R.id.iv_share_photo)).getDrawable() != null);
        share.findViewById(R.id.tv_share).performClick();
        idle();
        // The share button's result is a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, app.getNextStartedActivity().getAction());
    }

    static File page(int width, int height) throws Exception {
        // The file is named after its size, so pages of different sizes do not overwrite each
        // other; the pixels stay transparent because only the dimensions matter.
        File file = new File("target/device/" + width + "x" + height + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static FrameLayout.LayoutParams preview(int width, int height) throws Exception {
        // Started with only a "path" extra and no rotation, so only the layout sizing is
        // exercised.
        ScannerSaveActivity save = start(ScannerSaveActivity.class, new Intent().putExtra("path", page(width, height).getPath()));
        idle();
        return (FrameLayout.LayoutParams) save.findViewById(R.id.iv_photo_correct_save_icon).getLayoutParams();
    }

    @Test
    public void previewFitsTallAndWidePagesIntoTheBox() throws Exception {
        FrameLayout.LayoutParams tall = preview(300, 3000);
        // A 300 by 3000 page is scaled down to fit the box's height, and its width keeps the ratio
        // with integer division.
        assertTrue(tall.height > 0 && tall.height < 3000);
        assertEquals(300 * tall.height / 3000, tall.width);
        FrameLayout.LayoutParams wide = preview(3000, 300);
        // A 3000 by 300 page is capped at 355 dp wide; if that comes to 710 pixels, for example,
        // the height is 300 * 710 / 3000 = 71.
        assertEquals(DeviceUtils.dip2px(355), wide.width);
        assertEquals(300 * wide.width / 3000, wide.height);
        FrameLayout.LayoutParams small = preview(100, 50);
        // A 100 by 50 page already fits, so it is kept at its own size rather than scaled up.
        assertEquals(100, small.width);
        assertEquals(50, small.height);
    }
}
