/*
 * Event-bus listener that passes the first parameter of its event to the consumer given at
 * construction, when that parameter is an AoGroup.
 */
package com.zero.xbzx.module.question.listener;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventListener;

import java.util.function.Consumer;

/** Hears every changed session posted on the bus ("group_changed"). */
public class GroupListener implements EventListener {
    private final Consumer<AoGroup> onGroup;

    public GroupListener(Consumer<AoGroup> onGroup) {
        this.onGroup = onGroup;
    }

    @Override
    public String getEventName() {
        return "group_changed";
    }

    @Override
    public void onEvent(Event event) {
        // Anything other than an AoGroup, including null or an empty parameter list, is ignored.
        if (event != null && event.getParams().length > 0 && event.getParams()[0] instanceof AoGroup) {
            onGroup.accept((AoGroup) event.getParams()[0]);
        }
    }
}
