/*
 * Keeps a local greenDAO table of avatar URL and nickname for each user name and user type, and
 * refreshes it from the user-info API. getAvatar and getNickname read only the table. On a miss
 * they return "" at once and call syncAvatar, which fetches on the RxJava io scheduler, passes the
 * response through saveAvatarIfChanged, then calls onSyncSuccess or onSyncError. The in-flight
 * list syncingUsers is touched by both the caller thread and the result thread, so every change to
 * it holds the instance lock. A caller that got "" can wait for the "avatar_sync_finish" event,
 * which is posted only when a row was written.
 */
package com.zero.xbzx.module.avatar;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.SysUser;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.AvatarInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.greendao.gen.AvatarInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

public class AvatarProvider {
    private final AvatarInfoDao avatarInfoDao;
    /**
     * Eagerly built singleton whose constructor opens the DAO, so GreenDaoManager must be ready
     * before this class is first touched.
     */
    private static final AvatarProvider instance = new AvatarProvider();
    /**
     * Holds the names whose fetch is in flight, keyed by name alone. A running sync for one user
     * type therefore also blocks a sync for the same name with another type.
     */
    private volatile List<String> syncingUsers = new ArrayList<>();

    private AvatarProvider() {
        avatarInfoDao = GreenDaoManager.getInstance().getDaoSession().getAvatarInfoDao();
    }

    public static AvatarProvider getInstance() {
        return instance;
    }

    /**
     * 对服务器获取的用户信息进行头像更新保存
     */
    private Boolean saveAvatarIfChanged(String userName, int userType, ResultResponse resultResponse) throws Exception {
        // Runs inside map on the result thread. The stored row is read first so the server values
        // can be compared; with no row both old values stay null, and any non-empty server avatar
        // counts as a change.
        List<AvatarInfo> avatarInfoList = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder().and(AvatarInfoDao.Properties.UserId.eq(userName),
                AvatarInfoDao.Properties.UserType.eq(userType))).limit(1).build().list();
        String avatar = null;
        String nickname = null;
        if (avatarInfoList != null && !avatarInfoList.isEmpty()) {
            AvatarInfo avatarInfo = avatarInfoList.get(0);
            avatar = avatarInfo.getUserAvatar();
            nickname = avatarInfo.getNickname();
        }
        //解析头像节点
        JsonObject resultAsJsonObject = (JsonObject) resultResponse.getResult();
        // Throws if the result is not a Gson JsonObject or lacks a "sysUser" object, and the error
        // then reaches onSyncError.
        JSONObject jsonObject = new JSONObject(resultAsJsonObject.toString());
        SysUser sysUser = GsonCreator.getGson().fromJson(jsonObject.getJSONObject("sysUser").toString(), SysUser.class);
        // An empty server avatar skips the write even when the nickname differs. Example: stored
        // "a.png"/"Tom" with server "a.png"/"Tommy" writes and returns true, while server
        // ""/"Tommy" returns false.
        if (sysUser != null && !TextUtils.isEmpty(sysUser.getAvatar())) {
            String newAvatar = sysUser.getAvatar();
            String newNickname = sysUser.getNickname();
            Logger.info("AvatarProvider", userName, "当前头像地址为===", newAvatar);
            if (!newAvatar.equals(avatar) || !TextUtils.equals(nickname, newNickname)) {
                AvatarInfo newAvatarInfo = new AvatarInfo();
                newAvatarInfo.setUserId(userName);
                newAvatarInfo.setUserType(userType);
                newAvatarInfo.setUserAvatar(sysUser.getAvatar());
                newAvatarInfo.setNickname(newNickname);
                avatarInfoDao.insertOrReplace(newAvatarInfo);
                return true;
            }
        }
        return false;
    }

    private static long lastSyncTime = 0;

    /**
     * Frees the name first so a later table miss can start a new fetch.
     */
    private void onSyncSuccess(String userName, Boolean insertOrReplaced) throws Exception {
        synchronized (this) { syncingUsers.remove(userName); }
        if (insertOrReplaced) {
            Logger.info("AvatarProvider", "同步", userName, "头像地址成功，已更新到最新===");
            //同步完成了，发送事件
            EventBus.getInstance().post(new Event("avatar_sync_finish", userName));
        } else {
            Logger.info("AvatarProvider", "同步", userName, "头像地址成功，本地头像没有发生变化===");
        }
    }

    /**
     * Only frees the name and logs; no event is posted, so a failed user is fetched again on its
     * next table miss.
     */
    private void onSyncError(String userName, Throwable throwable) throws Exception {
        synchronized (this) { syncingUsers.remove(userName); }
        Logger.info("AvatarProvider", "同步", userName, "头像地址失败==", throwable.getMessage());
    }


    /**
     * Returns "" both for an empty name and for a miss, so "" alone does not tell the caller
     * whether a sync was started.
     */
    public String getAvatar(String userName, int userType) {
        if (TextUtils.isEmpty(userName)) {
            Logger.warn("AvatarProvider", "传入用户名为空，获取头像失败");
            return "";
        }

        Logger.info("AvatarProvider", "获取===", userName, "头像");
        List<AvatarInfo> avatarInfoList = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder().and(AvatarInfoDao.Properties.UserId.eq(userName), AvatarInfoDao.Properties.UserType.eq(userType))).limit(1).build().list();
        if (null == avatarInfoList || avatarInfoList.isEmpty()) {
            Logger.info("AvatarProvider", "本地库中没有===", userName, "==头像信息===");
            if (userName != null) {
                syncAvatar(userName, userType);
            }
            return "";
        } else {
            Logger.info("AvatarProvider", "本地库中===", userName, "===头像为===", avatarInfoList.get(0).getUserAvatar());
            return avatarInfoList.get(0).getUserAvatar();
        }
    }

    public String getNickname(String userName, int userType) {
        return getNickname2(userName, userType);
    }

    /**
     * Same lookup and miss handling as getAvatar, but returns the stored nickname, which may be
     * null because the server nickname is saved unchecked.
     */
    public String getNickname2(String userName, int userType) {
        if (TextUtils.isEmpty(userName)) {
            Logger.warn("AvatarProvider", "传入用户名为空，获取名称失败");
            return "";
        }
        List<AvatarInfo> avatarInfoList = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder().and(AvatarInfoDao.Properties.UserId.eq(userName), AvatarInfoDao.Properties.UserType.eq(userType))).limit(1).build().list();
        if (null == avatarInfoList || avatarInfoList.isEmpty()) {
            Logger.info("AvatarProvider", "本地库中没有===", userName, "==名称信息===");
            if (userName != null) {
                syncAvatar(userName, userType);
            }
            return "";
        } else {
            Logger.info("AvatarProvider", "本地库中===", userName, "===头像为===", avatarInfoList.get(0).getUserAvatar());
            return avatarInfoList.get(0).getNickname();
        }
    }

    /**
     * Synchronized so the throttle check, the in-flight check and the add act as one step. The
     * fetch is only scheduled here, and the method returns before it completes.
     */
    @SuppressLint("CheckResult")
    public synchronized void syncAvatar(String userName, int userType) {
        long currentTimeMillis = System.currentTimeMillis();
        //距上次记录的时间不足450毫秒时直接返回
        if (currentTimeMillis - lastSyncTime < 450) {
            // A call within 450 ms of the recorded time is dropped and moves the recorded time
            // forward to now.
            lastSyncTime = currentTimeMillis;
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            Logger.warn("AvatarProvider", "同步头像的用户名为空不需要同步头像===");
            return;
        }
        // Repeated misses during one request cause only one network call.
        if (syncingUsers.contains(userName)) {
            Logger.info("AvatarProvider", userName, "===头像正在同步中===");
            return;
        }
        Logger.info("AvatarProvider", "开始同步===", userName, "===头像===");
        //放到同步队列里面
        syncingUsers.add(userName);
        // The subscription is not kept, so it cannot be cancelled here. With no observeOn, the
        // success and error handlers run on whatever thread delivers the result.
        RetrofitHelper.create(UserInfoApi.class)
                .queryUserInfo(userName, userType)
                .subscribeOn(Schedulers.io())
                .map(resultResponse -> saveAvatarIfChanged(userName, userType, resultResponse))
                .subscribe(insertOrReplaced -> onSyncSuccess(userName, insertOrReplaced), throwable -> onSyncError(userName, throwable));
    }
}
