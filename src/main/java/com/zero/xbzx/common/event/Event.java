/*
 * Pairs an event name with its values for EventBus, which delivers the event to listeners
 * registered under that name. A null array becomes an empty one, so getParams never returns null;
 * getArgs and getData return the same array.
 */
package com.zero.xbzx.common.event;

/** A named in-app event and the values it carries. */
public class Event {
    private final String name;
    private Object[] params;

    public Event(String name, Object... params) {
        this.name = name;
        this.params = params == null ? new Object[0] : params;
    }

    public String getName() {
        return name;
    }

    public Object[] getParams() {
        return params;
    }

    public Object[] getArgs() {
        return params;
    }

    public Object[] getData() {
        return params;
    }

    public void setParams(Object... params) {
        setData(params);
    }

    /** Replaces the values the event carries (set before it is posted). */
    public void setData(Object... data) {
        params = data == null ? new Object[0] : data;
    }
}
