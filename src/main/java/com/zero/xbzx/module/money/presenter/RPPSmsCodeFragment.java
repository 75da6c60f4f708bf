/*
 * Second reset step: sends an SMS code to the given phone number, runs a 60-second resend
 * countdown and asks the presenter to validate the entered code. startCountDown shares the
 * 60-second window with LoginSettings.getCodeDownTime: inside the window it only counts down the
 * remaining time, and outside it sends a new code. canResend gates the resend label. The public
 * resumeCountDown, stopCountDown and cancelCountDown let other code restart or end the countdown.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.common.analytics.EventTracker2;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.money.model.PayPasswordPresenter;
import com.zero.xbzx.module.wallet.view.SmsCodeDelegate;

public class RPPSmsCodeFragment extends BaseFragment<SmsCodeDelegate, PayPasswordPresenter> {

    private String phoneNumber;

    /**
     * Starts false, so the resend label ignores taps until a countdown finishes or is stopped.
     */
    private boolean canResend;

    private CountDownTimer countDownTimer;

    /**
     * The number travels in the arguments under "key_phone_number" and is read back in
     * onViewCreated.
     */
    public static RPPSmsCodeFragment newInstance(String phoneNumber) {
        RPPSmsCodeFragment fragment = new RPPSmsCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_phone_number", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            if (getActivity() instanceof SetPayPasswordActivity) {
                ((SetPayPasswordActivity) getActivity()).popFragment();
            }
        } else if (id == R.id.tv_retrieve_password_next) {
            //校验验证码
            mBinder.validateCode(phoneNumber, mViewDelegate);
        } else if (id == R.id.tv_send_verification_countdown) {
            // Ignored while a countdown runs; isFastClick also drops rapid repeat taps.
            if (canResend) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startCountDown();
                mViewDelegate.setCountdownVisible(false);
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        mViewDelegate.showSendingState();
        // Passes this fragment to the presenter together with the number.
        mBinder.sendSmsCode5(phoneNumber, this);
        EventTracker2.track("smscodeevent");
    }

    private void startCountDown() {
        long lastDownTime = LoginSettings.getCodeDownTime();
        long currentTime = System.currentTimeMillis();
        // Within 60 s of the last recorded send, the timer runs only for the rest of the window.
        // For example, a send 45,000 ms ago gives a 15,000 ms timer ticking each second. A stored
        // time of 0 or less, or an older one, sends a new code instead.
        if (0 < lastDownTime && currentTime - lastDownTime <= 60000L) {
            countDownTimer = new CountDownTimer(60000L - (currentTime - lastDownTime), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cleared on every tick so resend stays blocked until onFinish.
                    canResend = false;
                    mViewDelegate.showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    canResend = true;
                    mViewDelegate.showResendButton();
                }
            };
            countDownTimer.start();
        } else {
            sendSmsCode();
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(v -> onClick(v), R.id.iv_navigate_icon
                , R.id.tv_send_verification_countdown
                , R.id.tv_retrieve_password_next
        );
    }

    @Override
    protected Class<SmsCodeDelegate> getViewDelegateClass() {
        return SmsCodeDelegate.class;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to show the
            // resend button and re-enable resending.
            countDownTimer.cancel();
            countDownTimer.onFinish();
            canResend = true;
        }
    }

    @Override
    public PayPasswordPresenter getDataBinder() {
        return new PayPasswordPresenter();
    }

    public void resumeCountDown() {
        startCountDown();
    }

    @Override
    public void onDestroyView() {
        // The timer is stopped before the view goes away, so no tick reaches the delegate
        // afterwards.
        cancelCountDown();
        super.onDestroyView();
    }

    public void stopCountDown() {
        // Ends with canResend true whether or not a timer existed, so the resend button responds.
        canResend = true;
        cancelCountDown();
        mViewDelegate.showResendButton();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, no number is set and no code is sent.
        if (bundle != null) {
            phoneNumber = bundle.getString("key_phone_number");
            mViewDelegate.setPhoneNumber(phoneNumber);

            // On first display this either sends a code or resumes the remaining countdown.
            startCountDown();
            mViewDelegate.setCountdownVisible(false);
        }
    }

}
