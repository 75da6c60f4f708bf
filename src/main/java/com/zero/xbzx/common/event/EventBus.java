/*
 * Keeps the registered listeners in a list guarded by the bus's lock and delivers each posted
 * event by name. A post from another thread posts itself again on the main thread through App's
 * handler. On the main thread, post copies the list under the lock, then calls every listener
 * whose event name equals the event's, outside the lock.
 */
package com.zero.xbzx.common.event;

import android.os.Looper;

import com.zero.xbzx.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: listeners register for an event name and hear each event of that name on
 * the main thread, in the order they registered.
 */
public class EventBus {
    /** The bus, for callers that read it as a field (Kotlin's EventBus.instance). */
    public static final EventBus instance = new EventBus();
    private final List<EventListener> listeners = new ArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public static EventBus instance() {
        return instance;
    }

    public synchronized void register(EventListener listener) {
        // A listener is added only once, so registering it again keeps its first position; null is
        // ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void addListener(EventListener listener) {
        register(listener);
    }

    public void removeListener(EventListener listener) {
        unregister(listener);
    }

    public void post(Event event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            App.getInstance().getHandler().post(() -> post(event));
            return;
        }
        List<EventListener> targets;
        synchronized (this) {
            // Copied so that a listener may register or unregister during delivery without
            // upsetting the loop.
            targets = new ArrayList<>(listeners);
        }
        for (EventListener listener : targets) {
            // A listener whose event name is null never matches and hears nothing.
            if (event.getName().equals(listener.getEventName())) {
                listener.onEvent(event);
            }
        }
    }
}
