package com.zero.xbzx.module.im.session.listener;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/** An action on a session picked in a chat's menus (question detail, report, give up, meet...), by its code. */
public interface ChatActionListener {
    void onAction(int action, AoGroup group);
}
