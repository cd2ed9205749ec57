/*
 * Holds what MySyntherizer is built from: the credentials, the TTS mode, the synthesizer
 * parameters and the listener. The fields are final and package-private, so they are set once here
 * and read directly within the package.
 */
package com.kx.transtext.baidu.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the synthesizer is started with.
 */
public class InitConfig {
    final String appId, appKey, secretKey;
    final TtsMode ttsMode;
    final Map<String, String> params;
    final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
