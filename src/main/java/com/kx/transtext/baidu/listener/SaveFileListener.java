package com.kx.transtext.baidu.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.MyLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends the PCM of every synthesis of a batch to one .pcm file in "audioCache"; each piece is
 * written and closed as it arrives.
 */
public class SaveFileListener implements SpeechSynthesizerListener {
    private volatile String savePath;

    /** Starts a new file for the next batch. */
    public void initFile() {
        savePath = File10Util.getFilePath("audioCache", System.currentTimeMillis() + ".pcm");
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress) {
        try (FileOutputStream out = new FileOutputStream(savePath, true)) {
            out.write(audio);
        } catch (IOException e) {
            MyLog.e("保存音频失败 " + e);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        MyLog.e("合成失败 " + utteranceId + " " + error.description);
    }
}
