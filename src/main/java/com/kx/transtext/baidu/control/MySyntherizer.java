/*
 * Sets up the SDK's shared SpeechSynthesizer from an InitConfig, then forwards synthesize, pause,
 * resume and stop to it, returning the SDK's int result codes unchanged. The constructor must run
 * before any other call; release lets go of the SDK's static instance.
 */
package com.kx.transtext.baidu.control;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Wraps the Baidu synthesizer; the SDK queues the requests and synthesizes them in order.
 */
public class MySyntherizer {
    private final SpeechSynthesizer synthesizer;

    public MySyntherizer(Context context, InitConfig config) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.listener);
        setParams(config.params);
        // initTts is called last, after the context, the listener and every parameter from the
        // config have been given to the engine.
        synthesizer.initTts(config.ttsMode);
    }

    public void setParams(Map<String, String> params) {
        // Each entry goes to setParam as it is. An empty map sets nothing, and a null map throws
        // NullPointerException.
        for (Map.Entry<String, String> e : params.entrySet()) synthesizer.setParam(e.getKey(), e.getValue());
    }

    public int synthesize(String text) {
        return synthesizer.synthesize(text);
    }

    public int pause() {
        return synthesizer.pause();
    }

    public int resume() {
        return synthesizer.resume();
    }

    public int stop() {
        return synthesizer.stop();
    }

    public void release() {
        // Acts on the SDK's static instance, not on the synthesizer field.
        SpeechSynthesizer.releaseInstance();
    }
}
