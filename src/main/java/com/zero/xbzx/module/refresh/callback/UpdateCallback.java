/*
 * Event-bus listener that turns its event into one int for the OnUpdate given at construction: the
 * first parameter if it is an Integer, otherwise 0.
 */
package com.zero.xbzx.module.refresh.callback;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventListener;

/**
 * Hears that the user's own data changed on the server (event_refresh_my_success, e.g. an answer
 * paid) and hands the event's number (0 without one) to the screen to refresh itself.
 */
public class UpdateCallback implements EventListener {
    private final OnUpdate onUpdate;

    public interface OnUpdate {
        void onUpdate(int result);
    }

    public UpdateCallback(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }

    @Override
    public String getEventName() {
        return "event_refresh_my_success";
    }

    @Override
    public void onEvent(Event event) {
        Object[] params = event.getParams();
        // For example, params [3] gives 3, while params ["3"] or no params give 0.
        onUpdate.onUpdate(params.length > 0 && params[0] instanceof Integer ? (Integer) params[0] : 0);
    }
}
