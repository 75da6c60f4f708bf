package com.zero.xbzx.common.mvp.view;

/** A view delegate that any screen, activity or fragment, can host. */
public abstract class BaseFragment2 extends ViewDelegate {
}
