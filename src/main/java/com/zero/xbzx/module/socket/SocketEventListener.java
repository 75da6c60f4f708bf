/*
 * Base type for socket event handlers: getEventNames lists the events a handler wants, and onEvent
 * receives the event name, the socket and the raw payload arguments.
 */
package com.zero.xbzx.module.socket;

import io.socket.client.Socket;

/**
 * <p>注册到该事件上，当事件发生的时候，会收到相应的消息。</p>
 */
public abstract class SocketEventListener {
    /**
     * 返回需要响应的事件类型数组。
     */
    public abstract String[] getEventNames();

    /**
     * onEvent
     *
     * @param eventName SocketEvent名称
     * @param pushMessage  SocketEvent 数据
     */
    public abstract void onEvent(String eventName, Socket callback, Object... pushMessage);

    /**
     * Final and delegated to Object.equals, so listeners compare by identity and no subclass can
     * change that.
     */
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }
}
