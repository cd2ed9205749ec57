/*
 * Robolectric tests of speech to text. A WAV from the speech helper is fed to ShadowAudioRecord as
 * the microphone, and touches on the hold-to-talk view record it. A release right after the press
 * gives a toast. A longer hold asks whether to convert the recording, and after one conversion a
 * non-member's next press brings the one-free-use prompt. The second test returns a picked audio
 * file through receiveResult and expects its text, then a toast for a missing file.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Hold to talk and an audio file to text. */
public class SpeechTest extends AppTestBase {
    /** The microphone hears the PCM of the WAV once, then silence. */
    static void microphone(File wav) throws Exception {
        // Skips the first 44 bytes, the size of a plain RIFF/WAVE header with no extra chunks, so
        // only the samples reach the recorder.
        byte[] pcm = Arrays.copyOfRange(Files.readAllBytes(wav.toPath()), 44, (int) wav.length());
        // A one-element array, because the anonymous source cannot reassign a captured local but
        // can advance its element.
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Clamps the read to what is left, and to 0 once the samples are used up; with
                // 32000 bytes, for example, reads of 3200 return ten full chunks and then 0 each
                // time.
                int n = Math.max(0, Math.min(size, pcm.length - position[0]));
                System.arraycopy(pcm, position[0], data, offset, n);
                position[0] += n;
                return n;
            }
        });
    }

    static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Presses 5 pixels inside the view's top-left corner, given in screen coordinates, and
        // stamps the event with the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void heldSpeechIsAppendedOnceForANonMember() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login(false);
        File words = speech(new File("target/device/words.wav"), "hello world, this is a test of speech recognition");
        SpeechTextActivity speech = start(SpeechTextActivity.class, new Intent());
        View talk = speech.findViewById(R.id.iv_speech_text_sb);
        microphone(words);
        touch(talk, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, speech.findViewById(R.id.fl_two_qt).getVisibility());
        // Releasing straight after the press must give the hold-longer toast and hide the
        // recording overlay again.
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals("请长按说话", toast());
        assertEquals(View.GONE, speech.findViewById(R.id.fl_two_qt).getVisibility());

        // The source is set again because the first press may already have consumed the samples.
        microphone(words);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Sleeps in real time so that the hold lasts over one and a half seconds, long enough for
        // the release not to count as too short.
        Thread.sleep(1600);
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals("是否把录音转成文字？", commonDialog().desc.getText().toString());
        commonDialog().ok.performClick();
        TextView msg = speech.findViewById(R.id.et_speech_text_msg);
        waitFor("the recognised text", () -> msg.getText().length() > 0 && !speech.isLoading());

        // This is the non-member's second press after a conversion, so it must meet the free-use
        // prompt instead of recording.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(commonDialog().desc.getText().toString().contains("免费使用一次"));
    }

    @Test
    public void audioFileComesBackAsTextOrItsUploadError() throws Exception {
        LocationAudio2Activity audio = start(LocationAudio2Activity.class, new Intent());
        audio.findViewById(R.id.tv_location_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(audio).getNextStartedActivityForResult();
        // The select button must open SelectAudioActivity for a result, which the test answers
        // with an "audioPath" extra.
        assertEquals(SelectAudioActivity.class.getName(), pick.intent.getComponent().getClassName());
        File talk = speech(new File("target/device/talk.wav"), "good morning everyone, welcome to the meeting");
        shadowOf(audio).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("audioPath", talk.getPath()));
        TextView msg = audio.findViewById(R.id.tv_location_msg);
        waitFor("the recognised text", () -> msg.getText().length() > 0 && !audio.isLoading());

        audio.findViewById(R.id.tv_location_select).performClick();
        pick = shadowOf(audio).getNextStartedActivityForResult();
        // A path with no file behind it must end in the file-not-found toast, and the loading
        // state must be over.
        shadowOf(audio).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("audioPath", "target/device/missing.wav"));
        waitFor("the upload error", () -> "文件不存在".equals(toast()) && !audio.isLoading());
    }
}
