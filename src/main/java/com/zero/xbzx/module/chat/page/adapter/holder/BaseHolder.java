/*
 * Base for chat rows that TeacherImMessageAdapter binds through the abstract bind, which passes
 * the message, the shared callback and the row position. The constructor looks up the land_video
 * view once. landVideo therefore stays null for layouts without that view.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;

/** A row of a chat list that shows one message; landVideo is the row's video area, when it has one. */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    protected View landVideo;

    public BaseHolder(View itemView) {
        super(itemView);
        landVideo = itemView.findViewById(R.id.land_video);
    }

    public abstract void bind(AoMessage message, AdapterCallback callback, int position);
}
