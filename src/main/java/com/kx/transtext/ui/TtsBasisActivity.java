/*
 * Abstract base for screens that synthesize speech and work with an audio timeline. initView
 * prepares the timeline, reuses or creates the streaming context and builds the synthesizer on a
 * separate thread; subclasses then call speak, pause, resume or stop. Synthesis callbacks go to
 * saveListener, which counts finished segments in number and calls the subclass's onSaveFinish
 * once number equals a nonzero count. onDestroy removes the timeline and releases the synthesizer
 * if it was built.
 */
package com.kx.transtext.ui;

import android.view.View;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.kx.transtext.baidu.control.InitConfig;
import com.kx.transtext.baidu.control.MySyntherizer;
import com.kx.transtext.baidu.listener.SaveFileListener;
import com.kx.transtext.baidu.util.IOfflineResourceConst;
import com.kx.transtext.baidu.util.PcmToWavUtil;
import com.kx.transtext.entity.IconType;
import com.kx.transtext.music.NvSdk;
import com.kx.transtext.music.TimelineMusicUtil;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.Toaster;

import java.util.HashMap;
import java.util.Map;

public abstract class TtsBasisActivity extends BasisBaseActivity {
    protected NvsStreamingContext mStreamingContext;
    protected NvsTimeline mTimeline;
    protected PcmToWavUtil pcmToWavUtil;


    protected void initView() {
        mTimeline = TimelineMusicUtil.createTimeline();
        mStreamingContext = NvsStreamingContext.getInstance();
        // When no shared streaming context exists yet, NvSdk.initContext creates one for this
        // activity.
        if (mStreamingContext == null) {
            mStreamingContext = NvSdk.initContext(this);
        }
        pcmToWavUtil = new PcmToWavUtil();
        // The synthesizer is built on a background thread. speak, pause, resume and stop use it,
        // so they assume this thread has finished; onDestroy may come first.
        new Thread() {
            @Override
            public void run() {
                initialTts();
            }
        }.start();
    }


    @Override
    public void baseClick(View v) {

    }


    protected MySyntherizer synthesizer;
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = IOfflineResourceConst.DEFAULT_SDK_TTS_MODE;
    /**
     * Speaker id that speak sends when no iconType has been chosen.
     */
    protected String zbId = "0";
    protected IconType iconType;

    protected void initialTts() {
        LoggerProxy.printable(true);
        // saveListener must be assigned before the synthesizer is built, since getInitConfig hands
        // it to the synthesizer's config.
        saveListener = new SaveFileListener() {
            @Override
            public void onSynthesizeFinish(String s) {
                number++;
                // The count != 0 test stops onSaveFinish from firing while count is still 0; e.g.
                // with count set to 3, the third finished segment raises number to 3 and triggers
                // it.
                if (count == number && count != 0) {
                    onSaveFinish();
                }
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                // On a synthesis error the overlay is removed and a failure toast shown; number is
                // not advanced, so that batch never reaches onSaveFinish.
                super.onError(s, speechError);
                removeLoadLayout();
                Toaster.toast("合成音频失败");

            }
        };
        synthesizer = new MySyntherizer(this, getInitConfig(saveListener));
    }

    protected abstract void onSaveFinish();

    protected SaveFileListener saveListener;

    protected InitConfig getInitConfig(SpeechSynthesizerListener listener) {
        return new InitConfig(appId, appKey, secretKey, ttsMode, getTtsParams(), listener);
    }

    /**
     * 合成的参数，可以初始化时填写，也可以在合成前设置。
     */
    protected Map<String, String> getTtsParams() {
        // A new map on every call, so speak can add the speaker key without that key carrying into
        // later calls; all values are strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return params;
    }

    protected int speak(String text) {
        Map<String, String> newParams = getTtsParams();
        // iconType, when set, takes precedence over zbId; with iconType null the speaker sent is
        // "0".
        if (iconType == null) {
            newParams.put(SpeechSynthesizer.PARAM_SPEAKER, zbId);
        } else {
            newParams.put(SpeechSynthesizer.PARAM_SPEAKER, iconType.id);
        }
        synthesizer.setParams(newParams);
        // The synthesizer's result code is returned unchanged to the caller.
        return synthesizer.synthesize(text);
    }

    protected void pause() {
        synthesizer.pause();
    }

    protected void resume() {
        synthesizer.resume();
    }

    protected void stop() {
        synthesizer.stop();
    }

    /**
     * count is the number of segments expected and number the number finished so far; saveListener
     * compares the two after each segment.
     */
    protected int count = 0;
    protected int number = 0;

    @Override
    protected void onDestroy() {
        // The timeline is removed before the synthesizer is released and before the base class
        // tears down.
        TimelineMusicUtil.removeTimeline(mTimeline);
        if (synthesizer != null)
            synthesizer.release();
        super.onDestroy();
    }
}
