/*
 * Every method has a do-nothing default, wired in chained pairs: getEventNames calls actions,
 * acceptsType calls accepts, onPushMessage calls onPush. By default a listener names no action and
 * accepts no type, so PushManager.dispatch never calls it until both tests are overridden.
 */
package com.zero.xbzx.common.push.listener;

import com.zero.xbzx.common.push.listener.model.PushMessage;

/**
 * Hears the pushes of the actions it names and the types it accepts. A listener overrides either
 * getEventNames/acceptsType/onPushMessage or actions/accepts/onPush.
 */
public abstract class PushListener {
    public String[] getEventNames() {
        return actions();
    }

    public String[] actions() {
        return new String[0];
    }

    public boolean acceptsType(String type) {
        return accepts(type);
    }

    public boolean accepts(String type) {
        return false;
    }

    /** account: the logged-in user the push came for. */
    public void onPushMessage(String account, String eventName, PushMessage pushMessage) {
        // The account is dropped on this path; a listener that needs it overrides onPushMessage
        // itself.
        onPush(eventName, pushMessage.getType(), pushMessage);
    }

    public void onPush(String action, String type, PushMessage message) {
    }
}
