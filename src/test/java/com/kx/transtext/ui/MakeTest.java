/*
 * Exercises the text-to-speech screen: the empty-text, sign-in and length checks before speaking,
 * the WAV written to the audio cache, sharing, and a voice picked on the anchor screen. The static
 * helpers are also used by MusicTest: make waits for the synthesizer, play and share press the
 * buttons and answer what was made, and newestWav finds the newest WAV by modified time.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.entity.IconType;
import com.yc.basis.utils.File10Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Text to speech and the voice choice. */
public class MakeTest extends AppTestBase {
    static MakeActivity make() throws Exception {
        MakeActivity make = start(MakeActivity.class, new Intent());
        // Waits until the synthesizer field has been set.
        waitFor("the synthesizer", () -> make.synthesizer != null);
        return make;
    }

    /** Opens the music screen from the make screen and answers the intent that started it. */
    static Intent toMusic(MakeActivity make) {
        make.findViewById(R.id.tv_make_xyy).performClick();
        return shadowOf(make).getNextStartedActivityForResult().intent;
    }

    static File newestWav(File folder, long since) {
        // Only .wav files modified at or after since count; null when there are none or the folder
        // can't be listed.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".wav"));
        File newest = null;
        for (File f : files == null ? new File[0] : files)
            if (f.lastModified() >= since && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        return newest;
    }

    /** Plays the typed text and answers the WAV that it made. */
    static File play(MakeActivity make, String text) throws Exception {
        ((EditText) make.findViewById(R.id.et_make_msg)).setText(text);
        // Rounded down to the whole second (12345 ms becomes 12000), so a modified time kept in
        // whole seconds still counts as new.
        long since = System.currentTimeMillis() / 1000 * 1000;
        make.findViewById(R.id.iv_make_bf).performClick();
        // The play button turns selected once playback starts, which follows synthesis.
        waitFor("playback", () -> make.findViewById(R.id.iv_make_bf).isSelected());
        return newestWav(new File(File10Util.getFilePath("audioCache")), since);
    }

    /** Presses 分享 and answers the file that the share sheet sends. */
    static Uri share(MakeActivity make) throws Exception {
        ((ViewGroup) make.findViewById(R.id.titleLayout)).getChildAt(2).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits both for a started activity and for loading to end, so the file is written before
        // the Uri is read.
        waitFor("the share sheet", () -> app.peekNextStartedActivity() != null && !make.isLoading());
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream extra is the shared file's Uri.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    @Test
    public void speaksAndSharesTypedTextBehindTheGates() throws Exception {
        MakeActivity make = make();
        make.findViewById(R.id.iv_make_bf).performClick();
        // Empty text is refused with a toast before anything else.
        assertEquals("请输入需要转换的文字", toast());

        ((EditText) make.findViewById(R.id.et_make_msg)).setText("你好");
        make.findViewById(R.id.iv_make_bf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With text but no login, the login dialog comes up.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        login(false);
        ((EditText) make.findViewById(R.id.et_make_msg)).setText("一二三四五六七八九十一二三四五六");
        make.findViewById(R.id.iv_make_bf).performClick();
        assertTrue(commonDialog().isShowing());
        assertTrue(commonDialog().desc.getText().toString().contains("15"));
        commonDialog().myDismiss();

        // 15 characters pass the limit.
        File wav = play(make, "你好世界，今天天气很好真不错啊");
        // Over 44 header bytes plus 16000 data bytes, i.e. more than 0.5 s at 32000 bytes per
        // second.
        assertTrue(wav.length() > 44 + 16000);
        assertEquals("RIFF", new String(Files.readAllBytes(wav.toPath()), 0, 4));

        ((EditText) make.findViewById(R.id.et_make_msg)).setText("分享这段话");
        long since = System.currentTimeMillis() / 1000 * 1000;
        Uri first = share(make);
        // The shared WAV lands in the files folder, longer than 0.25 s (8000 data bytes).
        assertTrue(newestWav(fileFolder(), since).length() > 44 + 8000);
        // Sharing the same text again answers the same Uri; new text gives a new Uri, which is
        // then reused too.
        assertEquals(first, share(make));
        ((EditText) make.findViewById(R.id.et_make_msg)).setText("第二段话");
        Uri second = share(make);
        assertNotEquals(first, second);
        assertEquals(second, share(make));

        MakeActivity left;
        // Holding the class lock while the activity is created and destroyed keeps any code
        // synchronized on SpeechSynthesizer waiting until after destroy; the test then waits for
        // the field to be set anyway.
        synchronized (SpeechSynthesizer.class) {
            left = Robolectric.buildActivity(MakeActivity.class).setup().destroy().get();
        }
        waitFor("the late synthesizer", () -> left.synthesizer != null);
    }

    @Test
    public void chosenVoiceSpeaksTheNextSynthesis() throws Exception {
        // Signed in as a member.
        login(true);
        MakeActivity make = make();
        byte[] defaultVoice = Files.readAllBytes(play(make, "hello there").toPath());

        make.findViewById(R.id.tv_make_zb).performClick();
        // The voice button starts AnchorActivity for a result; the test starts that activity
        // itself with the same intent.
        Intent toAnchor = shadowOf(make).getNextStartedActivityForResult().intent;
        assertEquals(AnchorActivity.class.getName(), toAnchor.getComponent().getClassName());
        AnchorActivity anchor = start(AnchorActivity.class, toAnchor);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) anchor.findViewById(R.id.rlv_anchor)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(anchor).getResultCode());
        Intent result = shadowOf(anchor).getResultIntent();
        assertEquals("1", ((IconType) result.getSerializableExtra("IconType")).id);

        // Handing the result back shows the voice's name and leaves the play button unselected,
        // and the next play gives different audio.
        shadowOf(make).receiveResult(toAnchor, Activity.RESULT_OK, result);
        assertEquals("度小宇", ((TextView) make.findViewById(R.id.tv_make_zbName)).getText().toString());
        assertFalse(make.findViewById(R.id.iv_make_bf).isSelected());
        byte[] chosenVoice = Files.readAllBytes(play(make, "hello there").toPath());
        assertNotNull(chosenVoice);
        assertFalse(Arrays.equals(defaultVoice, chosenVoice));
    }
}
