/*
 * Event-bus listener for the name that getEventName returns. It forwards the first event parameter
 * to the consumer given at construction, but only when that parameter is an AoStudentAppeal.
 */
package com.zero.xbzx.module.question.listener;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventListener;

import java.util.function.Consumer;

/** Hears a student's appeal of a session (a refund asked for), posted as "student_appeal". */
public class AppealListener implements EventListener {
    private final Consumer<AoStudentAppeal> onAppeal;

    public AppealListener(Consumer<AoStudentAppeal> onAppeal) {
        this.onAppeal = onAppeal;
    }

    @Override
    public String getEventName() {
        return "student_appeal";
    }

    @Override
    public void onEvent(Event event) {
        // Null events, empty parameters and other types are dropped silently. The consumer never
        // sees null, because instanceof is false for null.
        if (event != null && event.getParams().length > 0 && event.getParams()[0] instanceof AoStudentAppeal) {
            onAppeal.accept((AoStudentAppeal) event.getParams()[0]);
        }
    }
}
