/*
 * Robolectric tests that walk the app's photo flows. A PNG with drawn text stands in for the album
 * picture or for the camera's output file. Clicks on MainActivity start activities whose intents
 * are read from the activity shadow, and results are handed back with receiveResult. The next
 * started intent must carry the image's "path" extra, and IdentifyActivity or TranslationActivity
 * is then started with that intent. The translation test also goes through the login and member
 * gates, the clipboard, the read-aloud hand-off and the error for a file that is not an image.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.File10Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Album photo to text, camera photo to text, photo translation. */
public class PhotoTest extends AppTestBase {
    /** A PNG of printed text. */
    public static File printed(File file, String text) throws Exception {
        // At text size 64, a baseline at y=100 leaves room above for capitals and below for
        // descenders inside the 160-pixel height; the 900-pixel width fits a short upper-case line
        // starting at x=30.
        Bitmap bitmap = Bitmap.createBitmap(900, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is fully transparent and a default Paint draws black, so filling
        // white first gives black text on a white page for recognition.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        canvas.drawText(text, 30, 100, paint);
        // The folder is created so that FileOutputStream can open the file on a fresh checkout;
        // mkdirs returns false for a folder that already exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, or a NullPointerException if the
        // id is not in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumPhotoShowsItsText() throws Exception {
        // The image is added before MainActivity starts, and it is the only one this test adds;
        // the grid click at position 0 relies on that.
        media.add(printed(new File("target/device/note.png"), "HELLO WORLD"));
        // Both storage permissions are granted up front, so no permission prompt is left open
        // between the click and the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_one_tpzwz).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(main).getNextStartedActivityForResult();
        // The album is started with the very intent MainActivity sent, so it sees whatever extras
        // were set there.
        SelectPhotoActivity album = start(SelectPhotoActivity.class, toAlbum.intent);
        // Picks the first grid item and confirms; the album's result intent is then taken from its
        // shadow on the next line.
        album.grid.performItemClick(null, 0, 0);
        album.done.performClick();
        shadowOf(main).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        Intent toIdentify = shadowOf(main).getNextStartedActivity();
        // The album must hand back the absolute path of the picked file, not the relative one it
        // was added with.
        assertEquals(new File("target/device/note.png").getAbsolutePath(), toIdentify.getStringExtra("path"));
        IdentifyActivity identify = start(IdentifyActivity.class, toIdentify);
        // The check is made through waitFor rather than right after start, and it uses contains
        // rather than equals, so extra recognised characters around the word do not fail it.
        waitFor("the recognised text", () -> text(identify, R.id.tv_identify_msg).contains("HELLO"));
    }

    @Test
    public void cameraPhotoReachesRecognition() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_one_pzzwz).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera entry must ask for ACTION_IMAGE_CAPTURE, and EXTRA_OUTPUT names the file the
        // photo is to be written to.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The test plays the camera: it writes the photo under File10Util's camera folder, using
        // the file name that ends the output Uri.
        File photo = printed(new File(File10Util.getFilePath("camera"), output.getLastPathSegment()), "CAMERA");
        // The data intent is null, as with a camera that writes to EXTRA_OUTPUT, so the app has to
        // find the photo from the Uri it chose itself.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent toIdentify = shadowOf(main).getNextStartedActivity();
        assertEquals(IdentifyActivity.class.getName(), toIdentify.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), toIdentify.getStringExtra("path"));
    }

    @Test
    public void translatesBehindLoginAndMemberGates() throws Exception {
        File note = printed(new File("target/device/translate.png"), "GOOD MORNING");
        // Starts the translation screen directly with a "path" extra, skipping the album.
        TranslationActivity translation = start(TranslationActivity.class, new Intent().putExtra("path", note.getPath()));
        // The expected translation starts with the "[en] " marker, followed by the first word of
        // the source text.
        waitFor("the translation", () -> text(translation, R.id.tv_translation_new).startsWith("[en] GOOD"));
        assertTrue(text(translation, R.id.tv_translation_old).startsWith("GOOD"));

        // Copying while logged out must open a LoginDialog; idle runs the queued main-thread work
        // first, so the dialog exists when it is checked.
        translation.findViewById(R.id.iv_translation_oldfz).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login(false);
        ((ViewGroup) translation.findViewById(R.id.titleLayout)).getChildAt(2).performClick();
        // Under login(false), the third child of titleLayout answers with a common dialog offering
        // VIP instead of doing its job.
        assertTrue(commonDialog().desc.getText().toString().startsWith("开通VIP"));
        login(true);
        translation.findViewById(R.id.iv_translation_newfz).performClick();
        // After login(true), copying the translation succeeds; the toast is checked here, and the
        // clipboard's first item must match the shown text exactly.
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) translation.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(translation, R.id.tv_translation_new), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((ViewGroup) translation.findViewById(R.id.titleLayout)).getChildAt(2).performClick();
        // With membership, the same title-bar button starts the read-aloud screen, passing the
        // original text as "value".
        Intent readAloud = shadowOf(translation).getNextStartedActivity();
        assertEquals(text(translation, R.id.tv_translation_old), readAloud.getStringExtra("value"));

        File broken = new File("target/device/broken.png");
        // Text bytes under a .png name cannot be decoded as an image, so OCR on this file fails.
        Files.write(broken.toPath(), "not an image".getBytes());
        start(TranslationActivity.class, new Intent().putExtra("path", broken.getPath()));
        // The failure reaches the user only as a toast, so the check waits for that exact message.
        waitFor("the OCR error", () -> "image format error".equals(toast()));
    }
}
