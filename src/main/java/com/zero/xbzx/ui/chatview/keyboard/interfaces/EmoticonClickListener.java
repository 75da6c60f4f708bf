package com.zero.xbzx.ui.chatview.keyboard.interfaces;

/** A tap on the emoticon panel: an emoticon (o), or the delete key (isDelBtn). */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
