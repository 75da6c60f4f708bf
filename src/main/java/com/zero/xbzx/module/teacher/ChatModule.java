/*
 * Tears down chat services on release: the store created here is unregistered from the default
 * event bus, push is stopped and the chat socket is closed with true.
 */
package com.zero.xbzx.module.teacher;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.lifecycle.Releasable;
import com.zero.xbzx.module.message.store.MessageStore;
import com.zero.xbzx.common.push.message.PushManager;
import com.zero.xbzx.module.socket.ChatSocket;

public class ChatModule implements Releasable {

    private MessageStore store = new MessageStore();

    @Override
    public void release() {
        EventBus.getDefault().unregister(store);
        PushManager.stop();
        ChatSocket.getInstance().close(true);
    }
}
