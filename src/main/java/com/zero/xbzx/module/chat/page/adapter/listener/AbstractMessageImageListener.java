package com.zero.xbzx.module.chat.page.adapter.listener;

/** An AdapterCallback that hears nothing until a screen overrides what it wants. */
public abstract class AbstractMessageImageListener implements AdapterCallback {
}
