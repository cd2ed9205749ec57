// Stand-in for the Baidu TTS SDK: where synthesis runs.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX, OFFLINE
}
