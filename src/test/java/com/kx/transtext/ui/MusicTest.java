/*
 * Covers picking background music and mixing it under the speech. The first test lists tracks from
 * the server, previews one and downloads one as the screen's result. It checks that a download
 * still finishes after its screen is destroyed, passes the result to the make screen, and picks a
 * file from the device's media store. The second checks that a short background is joined end to
 * end and mixed under the voice, that the mix fails when the joined file can't be written, and
 * that a missing background leaves the voice alone.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;
import com.kx.transtext.ui.fragment.MusicFragment;
import com.yc.basis.utils.File10Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Background music and the voice mixed with it. */
public class MusicTest extends AppTestBase {
    static RecyclerView list(MusicActivity music, int page) {
        // page is the fragment's index in the activity's fragment manager; each page's list has
        // the id rlv_refresh.
        return (RecyclerView) ((MusicFragment) music.getSupportFragmentManager().getFragments().get(page)).findViewById(R.id.rlv_refresh);
    }

    @Test
    public void listsDownloadsAndPicksBackgroundMusic() throws Exception {
        MusicActivity music = start(MusicActivity.class, new Intent());
        // Waits for both rows to load.
        waitFor("the track list", () -> list(music, 0).getAdapter().getItemCount() == 2);
        RecyclerView tracks = list(music, 0);
        tracks.getChildAt(1).findViewById(R.id.iv_music_item_bf).performClick();
        idle();
        // Previewing marks that row's play icon selected.
        assertTrue(tracks.getChildAt(1).findViewById(R.id.iv_music_item_bf).isSelected());
        tracks.getChildAt(0).performClick();
        // Picking a row downloads it, and the screen finishes with the file's path and name as its
        // result.
        waitFor("the download", music::isFinishing);
        Intent result = shadowOf(music).getResultIntent();
        assertEquals("calm.wav", result.getStringExtra("name"));
        File track = new File(result.getStringExtra("music"));
        // More than 16000 bytes, half a second of 16 kHz 16-bit audio.
        assertTrue(track.length() > 16000);
        // Deleted so the next download can be told apart by the file reappearing.
        track.delete();
        ActivityController<MusicActivity> left = Robolectric.buildActivity(MusicActivity.class).setup();
        waitFor("the track list", () -> list(left.get(), 0).getAdapter().getItemCount() == 2);
        list(left.get(), 0).getChildAt(0).performClick();
        // The screen is torn down while the download runs; the test waits for the file and idles
        // so late callbacks reach the destroyed screen.
        left.pause().stop().destroy();
        waitFor("the download", track::isFile);
        Thread.sleep(200);
        idle();

        MakeActivity make = MakeTest.make();
        // The saved result goes to the make screen as if it came from the music screen, and the
        // button shows the track's name.
        shadowOf(make).receiveResult(MakeTest.toMusic(make), Activity.RESULT_OK, result);
        assertEquals("calm.wav", ((TextView) make.findViewById(R.id.tv_make_xyy)).getText().toString());

        MusicActivity empty = start(MusicActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) empty.findViewById(R.id.rlv_music_type)).getChildAt(4).performClick();
        MusicFragment dance = (MusicFragment) empty.getSupportFragmentManager().getFragments().get(4);
        waitFor("the empty view", dance::isNoMessageShown);

        File song = sox(new File("target/device/song.wav"), "synth", "2", "sine", "300");
        media.add(song);
        // Storage permissions are granted before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) empty.findViewById(R.id.titleLayout)).getChildAt(2).performClick();
        Intent toPick = shadowOf(empty).getNextStartedActivityForResult().intent;
        SelectAudioActivity pick = start(SelectAudioActivity.class, toPick);
        waitFor("the device's audio", () -> ((RecyclerView) pick.findViewById(R.id.rlv_select_audio)).getChildCount() == 1);
        ((RecyclerView) pick.findViewById(R.id.rlv_select_audio)).getChildAt(0).performClick();
        shadowOf(empty).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The music screen passes the picked file's path on as its own result.
        assertEquals(song.getAbsolutePath(), shadowOf(empty).getResultIntent().getStringExtra("music"));
    }

    /** The share of 10 ms windows of a 16 kHz WAV that are silent. */
    static double silentShare(File wav) throws Exception {
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int silent = 0, all = 0;
        // A window is 320 bytes, 160 samples, 10 ms at 16000 samples/s, starting after the 44-byte
        // header; e.g. 32000 data bytes give 100 windows, and a tail under 320 bytes is skipped.
        for (int w = 44; w + 320 <= samples.limit(); w += 320, all++) {
            int peak = 0;
            for (int i = w; i < w + 320; i += 2) peak = Math.max(peak, Math.abs(samples.getShort(i)));
            // A window whose largest absolute sample is below 300 counts as silent.
            if (peak < 300) silent++;
        }
        return (double) silent / all;
    }

    @Test
    public void mixesVoiceWithRepeatedBackgroundOrSharesTheVoiceAlone() throws Exception {
        login(true);
        MakeActivity make = MakeTest.make();
        File bg = sox(new File("target/bg/short.wav"), "synth", "0.5", "sine", "1000");
        // The background comes in as the music screen's result: a 0.5 s tone, shorter than the
        // speech.
        shadowOf(make).receiveResult(MakeTest.toMusic(make), Activity.RESULT_OK, new Intent().putExtra("music", bg.getPath()).putExtra("name", "short"));
        long since = System.currentTimeMillis() / 1000 * 1000;
        File voice = MakeTest.play(make, "one, two, three. four, five, six.");
        File mix = MakeTest.newestWav(fileFolder(), since);
        // One joined copy of the background appears beside it, longer than two copies of the tone.
        File[] united = bg.getParentFile().listFiles((dir, name) -> name.startsWith("unite_"));
        assertEquals(1, united.length);
        assertTrue(united[0].length() > bg.length() * 2);
        // The mix stays within 3200 bytes (0.1 s) of the voice's length; the voice has over 10%
        // silent windows and the mix under 2%, so the background fills the pauses.
        assertEquals(voice.length(), mix.length(), 3200);
        assertTrue(silentShare(voice) > 0.1);
        assertTrue(silentShare(mix) < 0.02);
        ((EditText) make.findViewById(R.id.et_make_msg)).setText("seven, eight. nine, ten.");
        Uri shared = MakeTest.share(make);
        assertTrue(silentShare(new File(fileFolder(), shared.getLastPathSegment())) < 0.02);
        // Sharing the same text again answers the same Uri.
        assertEquals(shared, MakeTest.share(make));

        File full = sox(new File(Files.createTempDirectory(new File("target").toPath(), "bg").toFile(), "short.wav"), "synth", "0.5", "sine", "1000");
        // Directories take the joined file's name for every count from 2 to 99 copies, so writing
        // it fails and the mix is reported as failed.
        for (int copies = 2; copies < 100; copies++) new File(full.getParent(), "unite_" + copies + "_short.wav").mkdirs();
        shadowOf(make).receiveResult(MakeTest.toMusic(make), Activity.RESULT_OK, new Intent().putExtra("music", full.getPath()).putExtra("name", "full"));
        ((EditText) make.findViewById(R.id.et_make_msg)).setText("one, two, three.");
        make.findViewById(R.id.iv_make_bf).performClick();
        waitFor("the failed mix", () -> "混音失败了".equals(toast()) && !make.isLoading());
        // Deleting the empty directories lets the next play mix normally.
        for (File taken : full.getParentFile().listFiles()) if (taken.isDirectory()) taken.delete();
        since = System.currentTimeMillis() / 1000 * 1000;
        MakeTest.play(make, "one, two, three.");
        assertNotNull(MakeTest.newestWav(fileFolder(), since));

        // A background path with no file behind it.
        shadowOf(make).receiveResult(MakeTest.toMusic(make), Activity.RESULT_OK, new Intent().putExtra("music", "/nowhere/gone.mp3").putExtra("name", "gone"));
        ((EditText) make.findViewById(R.id.et_make_msg)).setText("alone");
        make.findViewById(R.id.iv_make_bf).performClick();
        waitFor("the synthesis", () -> !make.isLoading());
        // Synthesis ends with the play button still unselected.
        assertFalse(make.findViewById(R.id.iv_make_bf).isSelected());
        shared = MakeTest.share(make);
        // The shared file is the voice alone from the audio cache, not a mix in the files folder.
        assertTrue(shared.getPath().startsWith("/files/audioCache/"));
        assertTrue(new File(File10Util.getFilePath("audioCache"), shared.getLastPathSegment()).length() > 44);
    }
}
