/*
 * The presenter reads the typed code through getInputCode and reports a refusal back through
 * onValidateFailed.
 */
package com.zero.xbzx.module.security;

/** A page where the user types the SMS code that PasswordPresenter checks. */
public interface SmsCodeView {
    String getInputCode();

    /** The code was refused. */
    void onValidateFailed();
}
