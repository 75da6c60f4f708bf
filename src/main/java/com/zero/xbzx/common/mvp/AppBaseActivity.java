package com.zero.xbzx.common.mvp;

import com.zero.xbzx.common.mvp.view.ViewDelegate;

/** The app's screen activity. */
public abstract class AppBaseActivity<V extends ViewDelegate, B> extends BaseActivity<V, B> {
}
