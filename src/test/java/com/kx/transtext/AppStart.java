package com.kx.transtext;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.kx.transtext.ui.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches the app (MyApp, then the launcher) under Robolectric with the
 * stand-in server running, and writes the main screen to target/main-screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        idle();
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
        System.out.println("main screen written to " + out.getAbsolutePath());
    }
}
