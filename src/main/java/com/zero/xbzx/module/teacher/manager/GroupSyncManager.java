/*
 * Fetches a group's message record from the chat API on an io thread and, on a success code, hands
 * the list to the IM message store. The call is fire-and-forget: nothing is returned and the
 * subscription is not kept, so it can't be cancelled.
 */
package com.zero.xbzx.module.teacher.manager;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.im.provider.IMProvider;

import io.reactivex.schedulers.Schedulers;

/** Brings a 1:1 (or ability test) group's messages from the server into the local store. */
public final class GroupSyncManager {
    private static final GroupSyncManager instance = new GroupSyncManager();

    private GroupSyncManager() {
    }

    public static GroupSyncManager getInstance() {
        return instance;
    }

    public void syncGroup(String groupId) {
        // A null or empty id sends no request.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        RetrofitHelper.create(UserChatApi.class).getChatMessageRecordList(groupId)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Any other result code leaves the store as it was. Network errors reach the
                    // empty error handler, which also keeps RxJava from reporting them as
                    // unhandled.
                    if (response.getCode() == ResultCode.Success) {
                        // Runs on the io thread, since nothing moves the result to another
                        // scheduler.
                        IMProvider.getInstance().getMessageManager().saveMessages(response.getResult());
                    }
                }, t -> {
                });
    }
}
