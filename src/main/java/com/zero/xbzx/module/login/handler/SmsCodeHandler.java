package com.zero.xbzx.module.login.handler;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Drives a "获取验证码" control: after a code is sent it counts down and can't be pressed until the
 * time is up.
 */
public class SmsCodeHandler {
    private final TextView sendView;
    private CountDownTimer timer;

    public SmsCodeHandler(TextView sendView) {
        this.sendView = sendView;
    }

    public void startCountDown(int seconds) {
        cancel();
        sendView.setEnabled(false);
        sendView.setText(seconds + "秒后重新获取");
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                timer = null;
                reset(true);
            }
        }.start();
    }

    /** Stops the countdown and frees the control: "重新获取" once a code went out, else "获取验证码". */
    public void reset(boolean sent) {
        cancel();
        sendView.setText(sent ? "重新获取" : "获取验证码");
        sendView.setEnabled(true);
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
