/*
 * A press-and-hold recorder that turns speech into text. While the button is held, AudioRecorder
 * records and a counter shows elapsed seconds up to a 59-second limit. Lifting, cancelling, moving
 * outside the button or the timer ending all stop recording through setLayoutGone. A recording of
 * at least 1.5 s opens a dialog whose OK sends the stream to BaiDuUtils2.AudioToTxt and appends
 * the text it returns to the edit box. Each touch first needs the record permission and a login,
 * and then either a zero "speech" counter or VIP. Otherwise a login or VIP dialog appears.
 */
package com.kx.transtext.ui;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.baidu.http.BaiDuUtils2;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.util.AudioRecorder;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.io.ByteArrayOutputStream;

public class SpeechTextActivity extends BasisBaseActivity {

    private CommonDialog dialog;
    private View layout;
    private int[] location;
    private TextView time;
    private CountDownTimer timer;
    private AudioRecorder audioRecorder;
    private EditText msg;
    private CommonDialog vipDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_speech_text);
        vipDialog = new CommonDialog(this);
        vipDialog.setDesc("非VIP用户并且已经免费使用一次转换功能了，开通VIP无限转换哦。");
        vipDialog.setOk("前往开通");
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
            }
        });

        dialog = new CommonDialog(this);
        dialog.setDesc("是否把录音转成文字？");
        dialog.setOk("转换");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                // A null stream means nothing was captured, so no request is sent and the loading
                // layout is never shown.
                ByteArrayOutputStream stream = audioRecorder.getStream();
                if(stream==null){
                    Toaster.toast("没有录到语音哦");
                    return;
                }
                showLoadLayout();
                BaiDuUtils2.AudioToTxt(stream, new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        // Recording a successful conversion makes the "speech" counter non-zero,
                        // so later presses by non-VIP users open the VIP dialog.
                        SPUtils.saveNumber("speech");
                        // The text update is posted to the edit box so it runs on the UI thread.
                        // It appends the result and moves the cursor to the end.
                        msg.post(() -> {
                            String speech = msg.getText().toString();
                            msg.setText(speech+o);
                            msg.setSelection(msg.getText().toString().length());
                        });
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        Toaster.toast(msg);
                        removeLoadLayout();
                    }
                });
            }
        });
        time = findViewById(R.id.tv_two_time);
        layout = findViewById(R.id.fl_two_qt);
        msg = findViewById(R.id.et_speech_text_msg);
        audioRecorder = AudioRecorder.getInstance();
    }

    @Override
    protected void initData() {
        // The copy button is routed to baseClick through the activity as its click listener.
        findViewById(R.id.iv_speech_text_fz).setOnClickListener(this);
        findViewById(R.id.iv_speech_text_sb).setOnTouchListener((v, event) -> {
            // The permission check runs on every touch event. Without the permission the event is
            // not consumed.
            if(PermissionUtils.isPermission(SpeechTextActivity.this, "该操作需要录音权限，用于语音转文字", new String[]{Manifest.permission.RECORD_AUDIO}, code)){
                if(!SPUtils.isLogin()){
                    new LoginDialog(this).myShow();
                    // Returning false without login leaves the gesture unconsumed, so later events
                    // of the same press are not delivered here.
                    return false;
                }
                if(SPUtils.getNumber("speech")!=0&&!SPUtils.isVip()){
                    vipDialog.myShow();
                    return true;
                }
                // The button's screen position is read once and cached, so the bounds checks below
                // treat the button as fixed on screen.
                if(location==null){
                    location = new int[2];
                    v.getLocationOnScreen(location);
                }
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A press starts recording if the raw point lies within the button's
                        // horizontal span or its vertical span, either one being enough.
                        if((event.getRawX()>=location[0]&&event.getRawX()<=(location[0]+v.getWidth()))||
                                (event.getRawY()>=location[1]&&event.getRawY()<=(location[1]+v.getHeight()))){
                            // setLayoutGone compares against this to reject presses shorter than
                            // 1500 ms.
                            startTime = System.currentTimeMillis();
                            layout.setVisibility(View.VISIBLE);
                            audioRecorder.startRecord();
                            setTimer();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving is checked against both spans, and leaving the button is handled
                        // like lifting the finger.
                        if((event.getRawX()>=location[0]&&event.getRawX()<=(location[0]+v.getWidth()))&&
                            (event.getRawY()>=location[1]&&event.getRawY()<=(location[1]+v.getHeight()))){
                            //说明没有超过View,不做任何处理
                        } else {
                            //说明超出界限，等同抬起事件
                            setLayoutGone();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setLayoutGone();
                        break;
                }
            } else {
                return false;
            }
            return true;
        });
    }
    /**
     * Set when a press starts recording and read when recording stops.
     */
    private long startTime;
    private void setTimer() {
        // Cancelling the previous timer keeps two timers from both updating the counter and both
        // calling setLayoutGone.
        if(timer!=null){
            timer.cancel();
        }
        time.setText(1+"s");
        // The counter shows seconds elapsed. For example, a tick with 57,990 ms left gives 57
        // whole seconds, so 60 − 57 − 1 = 2s. After 59 s onFinish stops the recording.
        timer = new CountDownTimer(59000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time.setText(60 - (millisUntilFinished / 1000) - 1 + "s");
            }

            @Override
            public void onFinish() {
                setLayoutGone();
            }
        };
        timer.start();
    }

    private void setLayoutGone(){
        // Recording stops once: a later move outside, lift or timer end finds it stopped.
        if(layout.getVisibility()!=View.VISIBLE){
            return;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        // The recording stops before the length check, so a too-short press still ends the
        // capture. It only skips the dialog.
        audioRecorder.stopRecord();
        layout.setVisibility(View.GONE);
        if(System.currentTimeMillis()-startTime<1500){
            Toaster.toast("请长按说话");
            return;
        }
        dialog.myShow();
    }

    /**
     * The request code passed to the permission check in the touch listener.
     */
    private int code = 1104;

    @Override
    protected void onDestroy() {
        // Releases the recorder obtained in initView before the activity goes away.
        audioRecorder.release();
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()){
            case R.id.iv_speech_text_fz:
                DataUtils.copy(msg.getText().toString());
                Toaster.toast("复制成功");
                break;
        }
    }
}
