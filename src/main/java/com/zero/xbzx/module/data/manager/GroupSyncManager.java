/*
 * Singleton that copies study-group chat held on the server into the local GreenDAO tables.
 * syncGroups requests the groups one after another off the main thread, and keep stores each
 * response on the main thread. The syncing field holds the subscription and also blocks a second
 * sync until the first one completes or fails.
 */
package com.zero.xbzx.module.data.manager;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.question.cache.GroupRepository;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Brings the messages the user's study groups got while the app was away: each stored group's
 * newest page of chat is fetched; messages not yet stored are kept, and the others' count as
 * unread. With notify, the group lists hear of it ("inform_group_update").
 */
public class GroupSyncManager {
    private static final GroupSyncManager instance = new GroupSyncManager();
    /**
     * Non-null while a sync runs; only the completion and error handlers set it back to null.
     */
    private Disposable syncing;

    public static GroupSyncManager getInstance() {
        return instance;
    }

    public void syncGroups(String username, boolean notify) {
        // An empty username or a sync already running makes the call a no-op, so repeated calls
        // never start parallel syncs.
        if (TextUtils.isEmpty(username) || syncing != null) {
            return;
        }
        // The group list is read from the local store on the calling thread, before subscribeOn
        // moves the requests to the io scheduler.
        List<StudyGroup> groups = GroupRepository.queryStudyGroups(0L, 100);
        // concatMap sends one request at a time, in list order. onErrorResumeNext turns a failing
        // group's request into an empty stream, so one failure skips only that group.
        syncing = Observable.fromIterable(groups)
                .concatMap(group -> RetrofitHelper.create(UserChatApi.class).getGroupChatMessageList(group.getStudyId(), 1)
                        .onErrorResumeNext(Observable.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        keep(username, response.getResult());
                    }
                }, t -> syncing = null, () -> {
                    // Completion clears the guard before posting, so a listener that reacts by
                    // calling syncGroups can start a new sync. The error path also clears it but
                    // never posts the update.
                    syncing = null;
                    if (notify) {
                        EventBus.getInstance().post(new Event("inform_group_update"));
                    }
                });
    }

    private static void keep(String username, List<StudyGroupChatMessage> messages) {
        StudyGroupChatMessageDao dao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao();
        UnReadMessageDao unreadDao = GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao();
        for (StudyGroupChatMessage message : messages) {
            // Messages already stored under their id are skipped, so repeated syncs do not insert
            // duplicates or count them as unread twice.
            if (dao.load(message.getId()) != null) {
                continue;
            }
            // Ownership is decided by comparing the sender with the username passed in.
            message.setMyChat(TextUtils.equals(message.getUsername(), username));
            dao.insert(message);
            if (!message.isMyChat()) {
                // The group's unread row is read and rewritten for each new message from others.
                // For example, a stored count of 2 and three such messages give 5, and a group
                // with no row starts at 1.
                UnReadMessage unread = unreadDao.load(message.getStudyId());
                unreadDao.insertOrReplace(new UnReadMessage(message.getStudyId(), unread == null ? 1 : unread.getCount() + 1));
            }
        }
    }
}
