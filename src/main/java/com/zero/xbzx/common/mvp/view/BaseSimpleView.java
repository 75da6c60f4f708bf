package com.zero.xbzx.common.mvp.view;

/** A plain view delegate. */
public abstract class BaseSimpleView extends ViewDelegate {
}
