// Stand-in for the Baidu TTS SDK: the synthesis callbacks, called on the SDK's thread.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    /** audio is 16 kHz mono 16-bit little-endian PCM. */
    void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
