/*
 * Names the online mode as the default synthesizer mode.
 */
package com.kx.transtext.baidu.util;

import com.baidu.tts.client.TtsMode;

public interface IOfflineResourceConst {
    TtsMode DEFAULT_SDK_TTS_MODE = TtsMode.ONLINE;
}
