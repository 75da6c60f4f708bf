package com.zero.xbzx.module.login.handler;

import com.zero.xbzx.module.account.LoginSettings;

/** Ends the stored login: the tokens, the login flag and the cached user go. */
public class LoginHandler implements Runnable {
    @Override
    public void run() {
        LoginSettings.clear();
    }
}
