/*
 * Gives each Robolectric test a prepared device: sine tones for the server's music folder, a fake
 * media store listing the files in media, and player durations worked out from file sizes. The
 * helpers make audio with sox and espeak-ng, start activities, sign in, and wait by advancing the
 * main looper while real time passes for worker threads. Toasts and dialogs are read only after
 * the looper is idled, so posted work has run.
 */
package com.kx.transtext;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.entity.User;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and plays the device's media store, player and waits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** The audio files that the device's media store lists. */
    public static final List<File> media = new ArrayList<>();

    /**
     * Runs before each test: builds the music folder if needed, starts the server on it, empties
     * media and hooks the media store and the player shadow.
     */
    @Before
    public void setUpDevice() throws Exception {
        File music = new File("target/music");
        // The tones are made only when target/music is missing, so later runs reuse them; the
        // empty folder 252 is made alongside.
        if (!music.isDirectory()) {
            sox(new File(music, "2/calm.wav"), "synth", "1", "sine", "440");
            sox(new File(music, "2/piano.wav"), "synth", "1", "sine", "660");
            new File(music, "252").mkdirs();
        }
        StandInServer.start(music);
        media.clear();
        // FileProvider keeps each authority's roots for the process; every test has new folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Registered under the authority "media", the media store's authority, so the app's
        // queries reach FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(AppTestBase::mediaInfo);
    }

    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return new ShadowMediaPlayer.MediaInfo(duration(new File(String.valueOf(field.get(source)).replace("file://", ""))), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A 16 kHz mono 16-bit WAV's length in ms; 1000 for what is no local file. */
    static int duration(File file) {
        // Assumes a 44-byte header and 32000 bytes per second; e.g. a 1 s tone of 32044 bytes
        // gives (32044 - 44) * 1000 / 32000 = 1000 ms.
        return file.isFile() ? (int) ((file.length() - 44) * 1000 / 32000) : 1000;
    }

    /** Makes an audio file with sox (16 kHz mono 16-bit), e.g. "synth 1 sine 440". */
    public static File sox(File out, String... effect) throws Exception {
        out.getParentFile().mkdirs();
        // -n gives sox no input file, so the effect alone makes the sound, written at 16 kHz, one
        // channel, 16 bits.
        List<String> cmd = new ArrayList<>(List.of("sox", "-n", "-r", "16000", "-c", "1", "-b", "16", out.getPath()));
        cmd.addAll(List.of(effect));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) fail("sox failed");
        return out;
    }

    /** English speech from espeak-ng as a 16 kHz mono WAV. */
    public static File speech(File out, String text) throws Exception {
        out.getParentFile().mkdirs();
        // The text and path arrive as $1 and $2 after the placeholder $0 ("s"), so bash never
        // reads them as code; sox then resamples espeak-ng's WAV.
        String cmd = "espeak-ng -v en --stdout \"$1\" | sox -t wav - -r 16000 -c 1 -b 16 \"$2\"";
        if (new ProcessBuilder("bash", "-c", cmd, "s", text, out.getPath()).inheritIO().start().waitFor() != 0) fail("espeak failed");
        return out;
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Each turn advances the main looper by 50 ms, checks the condition, then sleeps 50 ms so
        // worker threads can run; after 60 s of real time the test fails.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume to visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logged in by the test's own call; a member until tomorrow when vip. */
    public static void login(boolean vip) {
        User user = new User();
        user.name = "tester";
        // 0 signs the user in without membership; vip adds 86,400,000 ms, one day.
        user.time = vip ? System.currentTimeMillis() + 86_400_000L : 0;
        SPUtils.saveLogin("test-token", user);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        // Idles first so a toast posted to the main looper has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static CommonDialog commonDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the latest dialog is of another kind or there is none.
        return ShadowDialog.getLatestDialog() instanceof CommonDialog ? (CommonDialog) ShadowDialog.getLatestDialog() : null;
    }

    public static File fileFolder() {
        return new File(File10Util.getFilePath("file"));
    }

    /** The first view in the tree that shows the text. */
    public static View viewWithText(View view, String text) {
        // Depth first in child order; contentEquals compares the text whatever CharSequence type
        // the view holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The device's media store: the files of media, with the columns asked for. */
    public static class FakeMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row per file in media, with values in the order of the columns asked for; any
            // column other than path, name and size gets the duration in ms.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : media) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    if (column.equals("_data")) row.add(file.getAbsolutePath());
                    else if (column.equals("_display_name")) row.add(file.getName());
                    else if (column.equals("_size")) row.add(file.length());
                    else row.add(duration(file));
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true marks the provider as loaded; the write methods change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
