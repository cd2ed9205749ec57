/*
 * Turns the typed text into speech in segments of at most 50 characters, converts the saved PCM
 * result to WAV, and then plays it in a looping MediaPlayer or shares it. When bgPath is set, it
 * first mixes the voice with that background through an NvsStreamingContext timeline. The play
 * button and the title's right button both check login and, for non-VIP users, a 15-character
 * limit before they synthesize. The isShare flag tells onSaveFinish whether to share or preview,
 * and setMixAudio's compile callback then shares musicSavePath or loads it into player. Picking a
 * new voice or background deletes the current files, so the next action synthesizes again.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.entity.IconType;
import com.kx.transtext.music.MusicInfo;
import com.kx.transtext.music.TimelineMusicUtil;
import com.kx.transtext.util.AudioUtil;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.FileUtilOld;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 制作页
 * Screen that turns typed text into speech, optionally mixes it with background music, and
 * then plays or shares the result.
 */
public class MakeActivity extends TtsBasisActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private ImageView zbIcon, bf;
    private TextView zbName, zbName2, bgName, time;
    private EditText msg;
    private SeekBar bar;
    private CommonDialog outDialog, vipDialog;

    /**
     * Request codes for the voice picker and the background-music picker; onActivityResult matches
     * results against them.
     */
    private final static int zbCode = 2001;
    private final static int yyCode = 2002;

    private MediaPlayer player, bgPlay;           //语音播放器，以及用于读取音频时长的播放器
    private String content = "";                  //之前合成语音的文本内容
    private String path = "";                     //保存语音的路径
    private String bgPath = "";
    private String musicSavePath;                 //混音后保存的路径
    private int state = 0;                             //当前播放状态  0 未开始播放  1正在播放  3播放完成

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_make);

        outDialog = new CommonDialog(this);
        outDialog.setDesc("当前正在制作音频，确定退出么?");
        // The labels run opposite to the listener: the ok button, labelled as cancel, only
        // dismisses, while the cancel button, labelled as confirm, finishes the activity.
        outDialog.setOk("取消");
        outDialog.setcancel("确定");
        outDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object obj) {
                outDialog.myDismiss();
            }

            @Override
            public void cancel(Object obj) {
                outDialog.myDismiss();
                finish();
            }
        });

        vipDialog = new CommonDialog(this);
        vipDialog.setDesc("非VIP用户转换的文字不能超过15个字，开通VIP无限转换哦。");
        vipDialog.setOk("前往开通");
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object obj) {
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
            }
        });

        // One player serves every playback. reset() before each setDataSource lets it load a new
        // file from whatever state it is in, and this activity handles its prepare, completion and
        // error events.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        zbIcon = findViewById(R.id.iv_make_zbIcon);
        zbName = findViewById(R.id.tv_make_zbName);
        zbName2 = findViewById(R.id.tv_make_zb);
        bgName = findViewById(R.id.tv_make_xyy);
        time = findViewById(R.id.tv_make_time);
        bf = findViewById(R.id.iv_make_bf);
        bar = findViewById(R.id.sb_make_bar);

        msg = findViewById(R.id.et_make_msg);

        // Text passed in the "value" extra prefills the box, and the cursor is placed after it.
        String value = getIntent().getStringExtra("value");
        if (!DataUtils.isEmpty(value)) {
            msg.setText(value);
            msg.setSelection(value.length());
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_make_xzb).setOnClickListener(this);
        findViewById(R.id.tv_make_xyy).setOnClickListener(this);
        findViewById(R.id.tv_make_zb).setOnClickListener(this);
        findViewById(R.id.iv_make_close).setOnClickListener(this);
        bf.setOnClickListener(this);

        // Title button that shares. It synthesizes again when there is no voice path or the text
        // differs from content, the text last synthesized; isShare then makes onSaveFinish share
        // instead of preview. Otherwise it shares the files that already exist.
        titleLayout.setRightTvClick(v -> {
            if (DataUtils.isEmpty(msg)) {
                Toaster.toast("请输入需要转换的文字");
                return;
            }
            if (DataUtils.isEmpty(path) || !(content.equals(msg.getText().toString()))) {                   //没有生成音频或者文本内容有改变的情况
                if (!SPUtils.isLogin()) {
                    new LoginDialog(this).myShow();
                    return;
                }
                // length() counts UTF-16 units, so for non-VIP users a 16-unit text is the first
                // one refused.
                if (!SPUtils.isVip() && msg.getText().toString().length() > 15) {
                    vipDialog.myShow();
                    return;
                }
                saveListener.initFile();
                saveAudio();
                isShare = true;
            } else {
                if (!SPUtils.isLogin()) {
                    new LoginDialog(this).myShow();
                    return;
                }
                if (!SPUtils.isVip() && msg.getText().toString().length() > 15) {
                    vipDialog.myShow();
                    return;
                }
                // An existing mix is shared at once. Otherwise the voice file is shared, or, when
                // a background is chosen, setMixAudio(true) builds the mix and its callback shares
                // it and hides the loading layout.
                showLoadLayout();
                if (!DataUtils.isEmpty(musicSavePath)){
                    SystemShareUtils.shareFile(musicSavePath);
                    removeLoadLayout();
                }else {
                    if (DataUtils.isEmpty(bgPath)) {
                        // With no background music the voice file is shared directly and stored as
                        // musicSavePath, so the next share takes the branch above.
                        SystemShareUtils.shareFile(musicSavePath = path);
                        removeLoadLayout();
                    } else
                        setMixAudio(true);
                }
            }
        });
    }

    /***
     * 录音和背景音混音为一段音  produce  是否分享混音结果 不需要则是仅预览
     */
    protected void setMixAudio(boolean produce) {
        // The callback is set before the compile is posted below. On finish it clears the compile
        // configurations, then shares musicSavePath when produce is true or loads it into player
        // for preview. On failure it toasts and hides the loading layout.
        mStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                Log.v("mLog", "onCompileProgress" + "   " + progress);
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                Log.i("mLog", "混音成功了" + "   ");
                mStreamingContext.setCompileConfigurations(null);
                if (produce) {
                    SystemShareUtils.shareFile(musicSavePath);
                    removeLoadLayout();
                } else {
                    try {
                        // isPlay is set before preparing so that later taps on the play button
                        // pause or resume; onPrepared starts playback.
                        isPlay = true;
                        player.reset();
                        player.setDataSource(musicSavePath);
                        player.prepareAsync();        //异步缓冲播放
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                Toaster.toast("保存失败");
                removeLoadLayout();
            }
        });

        // A fresh timeline is made for each mix. The voice info goes in first, then the
        // background, and both are built with the voice duration.
        mTimeline = TimelineMusicUtil.createTimeline();
        int duration;

        // This player only reads the voice length in ms. The one of an earlier mix is released
        // first, and this one before the background player below replaces it.
        if (bgPlay != null)
            bgPlay.release();
        bgPlay = MediaPlayer.create(this, FileUtilOld.fileToUri(path));
        duration = bgPlay.getDuration();

        List<MusicInfo> infos = new ArrayList<>();

        // If the voice info is null, the mix stops with an error toast.
        MusicInfo musicInfo = AudioUtil.getMusicInfo(path, duration);
        if (musicInfo != null) {
            infos.add(musicInfo);
        } else {
            removeLoadLayout();
            Toaster.toast("获取音频数据错误");
            return;
        }
        // If the background cannot be read, nothing is mixed: the plain voice is shared when
        // producing, and with produce false nothing plays.
        musicInfo = AudioUtil.getMusicInfo(bgPath, duration);
        if (musicInfo == null) {
            if (produce)
                SystemShareUtils.shareFile(path);
            removeLoadLayout();
            return;
        } else {
            bgPlay.release();
            bgPlay = MediaPlayer.create(this, FileUtilOld.fileToUri(bgPath));
            int bgDuration = bgPlay.getDuration();
            // Example: a 12000 ms voice over a 5000 ms background gives 12000/5000+1 = 3 copies,
            // or 15000 ms. The +1 covers the remainder that integer division drops.
            if (duration > bgDuration) {
                //背景音比语音短时，拼接多份背景音
                String unitePath = AudioUtil.uniteAMRFile(bgPath, duration / bgDuration + 1);
                // An empty result means joining failed; the chosen background stays.
                if (DataUtils.isEmpty(unitePath)) {
                    Toaster.toast("混音失败了");
                    removeLoadLayout();
                    return;
                }
                // bgPath now points to the joined file.
                bgPath = unitePath;
                // The info is rebuilt from the joined file so that the timeline gets the longer
                // background.
                musicInfo = AudioUtil.getMusicInfo(bgPath, duration);
            }
            infos.add(musicInfo);

            TimelineMusicUtil.addMusicFix(mTimeline, infos);
            // The output goes to the "file" folder and is named from the current time down to the
            // second.
            musicSavePath = File10Util.getFilePath("file", DataUtils.timeToData(System.currentTimeMillis(), "yyyy-MM-dd HH.mm.ss") + ".wav");
            // Compiling is posted to the UI queue through the EditText, so it starts after
            // setMixAudio returns. Its outcome reaches the callback set above.
            msg.post(() -> {
                TimelineMusicUtil.saveMusicToTimeline(mStreamingContext, mTimeline, musicSavePath, 0, mTimeline.getDuration());
            });
        }
    }

    /***
     * 保存当前编辑的文本为音频并播放
     */
    private void saveAudio() {
        showLoadLayout();
        // Example: 120 characters give speak calls of 50, 50 and 20, and count ends at 3. A text
        // of exactly 50 gives one call. musicSavePath is cleared so that an older mix is never
        // shared for new text.
        boolean more = true;
        // The local copy is cut down segment by segment, while this.content keeps the full text
        // for the change check.
        String content = msg.getText().toString();
        this.content = content;
        musicSavePath = null;
        number = 0;
        count = 0;
        //按每段50个字分段合成
        while (more) {
            count++;
            more = content.length() > 50;
            if (more) {
                speak(content.substring(0, 50));
                content = content.substring(50);
            } else {
                speak(content);
            }
        }
    }

    private boolean isPlay = false;            //当前是否正在播放音频
    private boolean isShare = false;

    @Override
    protected void onSaveFinish() {
        String targetPath = saveListener.getSavePath();
        if (isShare) {
            File10Util.createFolder("file");
            path = targetPath.replaceAll("audioCache", "file").replaceAll(".pcm", ".wav");
            pcmToWavUtil.pcmToWav(targetPath, path);
            // isShare is cleared so that a later synthesis started by the play button previews
            // instead.
            isShare = false;
            // With background music selected the mix is shared, as a repeated share does.
            if (!DataUtils.isEmpty(bgPath))
                setMixAudio(true);
            else {
                SystemShareUtils.shareFile(path);
                removeLoadLayout();
            }
        } else {
            path = targetPath.replaceAll(".pcm", ".wav");
            pcmToWavUtil.pcmToWav(targetPath, path);
            // Preview: with a background, the mix is built and then played; without one, the voice
            // is played directly.
            if (!DataUtils.isEmpty(bgPath))
                setMixAudio(false);
            else {
                try {
                    isPlay = true;
                    player.reset();
                    player.setDataSource(path);
                    player.prepareAsync();        //异步缓冲播放
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int totalTime;                              //当期音频的总时长
    protected Handler handler;                          //播放音频的handler

    /***
     * 获取音频的总时长，格式化文本
     * @param time 毫秒值的时长
     * @return 返回格式为00:00的文本
     */
    private String getTime(int time) {
        if (time <= 0)
            return "00:00";
        String content;
        // Example: 125000 ms gives min 2, leaving 5000 ms, so sec 5 and "02:05"; 600000 ms gives
        // "10:00". Minutes are not capped, and zero or less returns "00:00".
        int min = time / (60 * 1000);

        time -= min * 60 * 1000;
        int sec = time / 1000;

        if (min >= 0 && min < 10) {
            if (sec >= 0 && sec < 10) {
                content = "0" + min + ":0" + sec;
            } else {
                content = "0" + min + ":" + sec;
            }
        } else {
            if (sec >= 0 && sec < 10) {
                content = min + ":0" + sec;
            } else {
                content = min + ":" + sec;
            }
        }
        return content;
    }

    private String endTime;                         //总共时长  MM:SS 格式化文本

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches delete the current voice and mix files, ignoring errors, and reset the
        // playback UI, so the next play or share synthesizes with the new choice.
        if (requestCode == zbCode && resultCode == RESULT_OK) {
            // The chosen IconType and its id go into inherited fields, and its icon and name show
            // in both labels.
            iconType = (IconType) data.getSerializableExtra("IconType");
            zbId = iconType.id;
            zbIcon.setImageResource(iconType.icon);
            zbName.setText(iconType.name);
            zbName2.setText(iconType.name);

            if (!DataUtils.isEmpty(path))
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            path = null;
            if (!DataUtils.isEmpty(musicSavePath))
                try {
                    new File(musicSavePath).delete();
                } catch (Exception e) {
                }
            musicSavePath = null;
            isPlay = false;
            bar.setProgress(0);
            bf.setSelected(false);
            stopAudio();
        }
        if (requestCode == yyCode && resultCode == RESULT_OK) {
            String music = data.getStringExtra("music");
            bgName.setText(data.getStringExtra("name"));
            // bgPath takes the picked file; every mix branch tests it, so an empty path means
            // voice-only output.
            bgPath = music;

            if (!DataUtils.isEmpty(path))
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            path = null;
            if (!DataUtils.isEmpty(musicSavePath))
                try {
                    new File(musicSavePath).delete();
                } catch (Exception e) {
                }
            musicSavePath = null;
            isPlay = false;
            bar.setProgress(0);
            bf.setSelected(false);
            stopAudio();
        }
    }

    /***
     * 初始化播放定时器
     */
    private void initHandler() {
        // Only one ticker is created; later calls return at once.
        if (handler != null) {
            return;
        }

        // Each tick refreshes the total time, the progress bar as a percentage (3000 of 12000 ms
        // gives 25) and the time text, then schedules the next tick 1000 ms later. The loop ends
        // once handler is null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (totalTime != player.getDuration()) {
                    totalTime = player.getDuration();
                    endTime = getTime(totalTime);
                }

                if (isPlay) {
                    if (totalTime <= 0)
                        bar.setProgress(0);
                    else
                        bar.setProgress(player.getCurrentPosition() * 100 / totalTime);

                    time.setText(getTime(player.getCurrentPosition()) + "/" + endTime);
                } else {
                    bar.setProgress(0);
                    time.setText("00:00" + "/" + endTime);
                }
                if (handler != null)
                    handler.sendEmptyMessageDelayed(1, 1000);  //重复
            }
        };
        handler.sendEmptyMessage(1); //初始化运行定时器
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        bf.setSelected(false);
        state = 3;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Recomputes endTime only when the duration changed, then starts looping playback, starts
        // the ticker once and hides the loading layout.
        if (totalTime != player.getDuration()) {
            totalTime = player.getDuration();
            endTime = getTime(totalTime);
        }
        time.setText("00:00" + "/" + endTime);
        state = 1;
        player.start();
        player.setLooping(true);
        bf.setSelected(true);
        initHandler();
        removeLoadLayout();
    }

    /***
     * 停止播放
     */
    private void stopAudio() {
        // Only a playing player is stopped; a paused one is left as it is.
        if (player.isPlaying()) {
            state = 0;
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed and handler is nulled, so a tick already running does not
        // reschedule. Both players are then released.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (bgPlay != null) {
            bgPlay.stop();
            bgPlay.release();
            bgPlay = null;
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_make_xzb:
            case R.id.tv_make_zb:                    //选择主播
                startActivityForResult(new Intent(getApplicationContext(), AnchorActivity.class), zbCode);
                break;
            case R.id.tv_make_xyy:
                startActivityForResult(new Intent(getApplicationContext(), MusicActivity.class), yyCode);
                break;
            case R.id.iv_make_bf:
                if (DataUtils.isEmpty(msg)) {
                    Toaster.toast("请输入需要转换的文字");
                    return;
                }
                // Synthesis runs when nothing has played yet, there is no voice file, or the text
                // changed. Otherwise the button toggles pause and resume on the loaded player.
                if (!isPlay || DataUtils.isEmpty(path) || !(content.equals(msg.getText().toString()))) {                   //没有生成音频或者文本内容有改变的情况
                    if (!SPUtils.isLogin()) {
                        new LoginDialog(this).myShow();
                        return;
                    }
                    if (!SPUtils.isVip() && msg.getText().toString().length() > 15) {
                        vipDialog.myShow();
                        return;
                    }
                    saveListener.initFile();
                    saveAudio();
                } else {
                    bf.setSelected(!bf.isSelected());
                    if (!bf.isSelected()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                break;
            case R.id.iv_make_close:
                msg.setText("");
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.e("播放错误   " + what + "    " + extra);
        Toaster.toast("播放失败");
        removeLoadLayout();
        return true;
    }

    @Override
    public void onBackPressed() {
        outDialog.myShow();
    }
}
