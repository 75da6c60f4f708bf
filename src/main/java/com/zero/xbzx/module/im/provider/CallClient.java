/*
 * Hands the call straight to the CallManager singleton and returns its answer unchanged.
 */
package com.zero.xbzx.module.im.provider;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.module.rtc.CallManager;

/** Places video calls: opens the user's session room on the real-time server. */
public class CallClient {
    /** Calls into the room of user.getRoomId() (the session's groupId); false when the socket is down. */
    public boolean call(RoomUser user) {
        return CallManager.getInstance().call(user);
    }
}
