/*
 * Hosts the three-step reset flow in one container: phone check, then SMS code, then the new
 * password. The phone-check fragment stays added the whole time; the SMS step is added while the
 * phone-check step is hidden, the reset step replaces the SMS step by removing it, and popFragment
 * shows the phone-check step again and removes the current one. currentFragment tracks the visible
 * step and drives back handling and touch interception. The fields for removed steps are set to
 * null, so the next visit creates a new fragment.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;

public class SetPayPasswordActivity extends AppBaseActivity {


    /**
     * Created once per activity in showCheckPhoneFragment, or taken back from the fragment manager
     * after a restore; popFragment shows it again.
     */
    private RPPCheckPhoneFragment checkPhoneFragment;
    private RPPSmsCodeFragment smsCodeFragment;
    private ResetPayPasswordFragment resetPasswordFragment;
    /**
     * The step on screen; back handling and touch interception both branch on its type.
     */
    private Fragment currentFragment;

    /**
     * Called only on a fresh start, when no saved state exists.
     */
    private void showCheckPhoneFragment(FragmentManager fragmentManager) {
        checkPhoneFragment = new RPPCheckPhoneFragment();
        fragmentManager.beginTransaction().add(R.id.fl_reset_pay_password_container, checkPhoneFragment).commit();
        currentFragment = checkPhoneFragment;
    }


    // 触摸点落在当前输入区域内时不拦截
    @Override
    protected boolean shouldInterceptTouch(View view, MotionEvent ev) {
        // Touches inside the current step's input view return false; all other touches return
        // true. The view's bounds come from getLocationInWindow, and the comparisons are strict,
        // so a touch exactly on an edge counts as outside.
        View targetView = null;
        if (currentFragment instanceof RPPSmsCodeFragment) {
            targetView = smsCodeFragment.getViewDelegate().getCodeInputView();
        } else if (currentFragment instanceof ResetPayPasswordFragment) {
            targetView = resetPasswordFragment.getViewDelegate().getPasswordInputView();
        }
        if (targetView != null) {
            int[] l = {0, 0};
            targetView.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + targetView.getHeight(), right = left + targetView.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
        }
        return true;
    }

    public void popFragment() {
        if (currentFragment instanceof ResetPayPasswordFragment) {
            // The phone-check step is shown again and the current step removed, so returning
            // always lands on the first step.
            getSupportFragmentManager().beginTransaction().show(checkPhoneFragment).remove(currentFragment).commit();
            resetPasswordFragment = null;
            currentFragment = checkPhoneFragment;
        } else if (currentFragment instanceof RPPSmsCodeFragment) {
            getSupportFragmentManager().beginTransaction().show(checkPhoneFragment).remove(currentFragment).commit();
            smsCodeFragment = null;
            currentFragment = checkPhoneFragment;
        }
    }

    public void showSmsCodeFragment(String phoneNumber) {
        // An existing instance is reused, and its phone number is then not updated; the number is
        // used only when a new fragment is created.
        if (smsCodeFragment == null) {
            smsCodeFragment = RPPSmsCodeFragment.newInstance(phoneNumber);
        }
        // Hides rather than removes the current step, so the phone-check fragment stays for
        // popFragment to show.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_reset_pay_password_container, smsCodeFragment).hide(currentFragment).commit();
        currentFragment = smsCodeFragment;
    }

    public void showResetFragment(String phoneNumber, String smsCode) {
        if (resetPasswordFragment == null) {
            resetPasswordFragment = ResetPayPasswordFragment.newInstance(phoneNumber, smsCode);
        }
        // The SMS step is removed and its field cleared, so going back and forward again creates a
        // new code fragment with its own countdown.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_reset_pay_password_container, resetPasswordFragment).remove(currentFragment).commit();
        currentFragment = resetPasswordFragment;
        smsCodeFragment = null;
    }

    @Override
    public void onBackPressed() {
        // At the first step, back leaves the activity; at later steps it returns to the phone
        // check.
        if(currentFragment instanceof RPPCheckPhoneFragment){
            super.onBackPressed();
        }else {
            popFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_set);
        if (savedInstanceState == null) {
            showCheckPhoneFragment(getSupportFragmentManager());
        } else {
            // The fragment manager has restored the steps; pick them up again instead of adding new ones.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RPPCheckPhoneFragment) {
                    checkPhoneFragment = (RPPCheckPhoneFragment) fragment;
                } else if (fragment instanceof RPPSmsCodeFragment) {
                    smsCodeFragment = (RPPSmsCodeFragment) fragment;
                } else if (fragment instanceof ResetPayPasswordFragment) {
                    resetPasswordFragment = (ResetPayPasswordFragment) fragment;
                } else {
                    continue;
                }
                // The visible restored step becomes current; hidden ones, such as the phone check
                // behind the SMS step, do not.
                if (!fragment.isHidden()) {
                    currentFragment = fragment;
                }
            }
        }
    }
}
