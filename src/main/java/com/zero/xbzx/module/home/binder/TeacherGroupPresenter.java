/*
 * Runs the teacher's study-group screen. Group lists from TeacherActivityApi are merged with local
 * unread counts, pending-action flags and the newest chat message, written to the StudyGroup
 * table, and then given to TeacherGroupView. The database work happens in map steps inside
 * BasePresenter.request, before the view callbacks. The class also keeps daily lists of background
 * and share picture URLs in CacheUtils and downloads each image into the alarm image cache. It
 * checks whether a group may be created before opening the creation screen, and it copies
 * certification details into LoginSettings and TeacherInfoCache.
 */
package com.zero.xbzx.module.home.binder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zero.xbzx.App;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.CacheUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ListUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.FileDownloader;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.alarm.AlarmHelper;
import com.zero.xbzx.module.home.view.TeacherGroupView;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.studygroup.presenter.CreatGroupDetailActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGroupPresenter extends BasePresenter<TeacherGroupView, TeacherActivityApi> {

    /**
     * Shared by updateLocalGroups and updateGroupsByTime, both to read a group's cached update
     * time and to store the merged group.
     */
    private StudyGroupDao studyGroupDao = GreenDaoManager
            .getInstance()
            .getDaoSession()
            .getStudyGroupDao();

    public TeacherGroupPresenter() {
        GreenDaoManager.getInstance().getDaoSession().getSystemNotifyDao();
    }

    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }

    /**
     * Downloads every study URL first and then every share URL. Each element must be a String, or
     * the cast throws and ends the loop.
     */
    private void syncDownloads(List study, List shares, ObservableEmitter<Object> e) throws Exception{
        for (int j = 0; j < study.size(); j++) {
            String sUrl = (String) study.get(j);
            downloadPicture(sUrl);
        }
        for (int j = 0; j < shares.size(); j++) {
            String sUrl = (String) shares.get(j);
            downloadPicture(sUrl);
        }
    }

    /**
     * Converts the Gson payload to an org.json object through its string form so it can read the
     * "bgs" and "shares" arrays. getJSONArray throws JSONException if either key is missing or is
     * not an array, and nothing is cached in that case. Each element is stored by its toString
     * form. Both lists are cached before any download starts.
     */
    private ResultResponse cacheGroupPictures(ResultResponse result) throws Exception{
        JsonObject res = (JsonObject) result.getResult();
        JSONObject obj = new JSONObject(res.toString());
        JSONArray bgs = obj.getJSONArray("bgs");
        JSONArray shares = obj.getJSONArray("shares");
        List<String> study = new ArrayList<>();
        for (int i = 0; i < bgs.length(); i++) {
            Object res_bgs = bgs.get(i);
            study.add(res_bgs.toString());
        }
        CacheUtils.put("group_study_picture", study);
        List<String> sshares = new ArrayList<>();
        for (int i = 0; i < shares.length(); i++) {
            Object res_share = shares.get(i);
            sshares.add(res_share.toString());
        }
        CacheUtils.put("group_shares_picture", sshares);
        // The server timestamp marks the day of this fetch; syncGroupPictures uses
        // DateUtils.isToday on it to skip the network for the rest of that day.
        LoginSettings.setGroupStudyLongTime(result.getTimestamp());
        // Passing true downloads every cached URL without the early-return check.
        checkPictureCache(true);
        return result;
    }

    /**
     * Gives GroupResponseMapper a method that declares no checked exception. Any throwable from
     * the caching step is rethrown as the same object, so the RxJava error path sees the original
     * JSONException or other failure.
     */
    public ResultResponse cacheGroupPicturesSafely(ResultResponse result) {
        try {
            cacheGroupPictures(result);
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so this cast performs no check and the original throwable is
        // thrown as is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }

    /**
     * Merges each non-null server group with local data and saves it with insertOrReplace. It does
     * not return the server list: it returns what GroupRepository.queryStudyGroups(0L, 15) reads
     * back from the local store after the merge.
     */
    private List updateLocalGroups(ResultResponse result) throws Exception{

        List<StudyGroup> response = (List<StudyGroup>) result.getResult();
        for (int i = 0; i < response.size(); i++) {
            StudyGroup groups = (StudyGroup) response.get(i);
            if (groups != null) {
                UnReadMessage unReadMessage = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getUnReadMessageDao()
                        .queryBuilder()
                        .where(UnReadMessageDao.Properties.StudyId.eq(groups.getStudyId()))
                        .limit(1)
                        .unique();
                // With no UnReadMessage row for the group, the unread count becomes 0.
                groups.setUnReadCount(unReadMessage == null ? 0 : unReadMessage.getCount());
                UnReadActionMessage unreadAction = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getUnReadActionMessageDao()
                        .queryBuilder()
                        .where(UnReadActionMessageDao.Properties.StudyId.eq(groups.getStudyId()))
                        .limit(1)
                        .unique();
                // The flag is true when any UnReadActionMessage row exists for the group, whatever
                // its content.
                groups.setHaveUnReadAction(unreadAction != null ? true : false);
                StudyGroupChatMessage message = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getStudyGroupChatMessageDao()
                        .queryBuilder()
                        .where(StudyGroupChatMessageDao.Properties.StudyId.eq(groups.getStudyId()))
                        .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                        .limit(1)
                        .build()
                        .unique();
                // Only the newest message by CreateTime is attached; with none, the group keeps
                // whatever the server sent.
                if (message != null) {
                    groups.setLastChatMessage(message);
                }
                StudyGroup cacheGroup = (StudyGroup) studyGroupDao.queryBuilder()
                        .where(StudyGroupDao.Properties.StudyId.eq(groups.getStudyId()))
                        .limit(1)
                        .unique();
                // Keeps the larger update time. For example, if the cached row has 200 and the
                // server sends 150, the group is saved with 200, so replacing the row does not
                // move a local update time backwards.
                if (cacheGroup != null && cacheGroup.getUpdateTime() > groups.getUpdateTime()) {
                    groups.setUpdateTime(cacheGroup.getUpdateTime());
                }
                studyGroupDao.insertOrReplace(groups);
            }
        }
        return GroupRepository.queryStudyGroups(0L, 15);
    }

    /**
     * Does nothing when no view is attached, so a response that arrives late is dropped.
     */
    private void showGroups(List groups) throws JSONException {
        if (view != null) {
            view.onGroupsLoaded(groups);
        }
    }

    /**
     * The load error is shown before the toast; both are skipped when no view is attached.
     */
    private void showGroupError(String message, ResultCode errorCode) {
        if (view != null) {
            view.showLoadError(errorCode);
            if (!TextUtils.isEmpty(message)) {
                view.showToast(message);
            }
        }
    }

    /**
     * Applies the same merge as updateLocalGroups to each group, saving each row and then saving
     * the whole list again in one transaction. Unlike updateLocalGroups, it returns the enriched
     * server list rather than a local query.
     */
    private List updateGroupsByTime(ResultResponse result) throws Exception{
        List<StudyGroup> response = (List<StudyGroup>) result.getResult();
        if (response != null) {
            for (StudyGroup groupsByTime : response) {
                UnReadMessage unReadMessage = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getUnReadMessageDao()
                        .queryBuilder()
                        .where(UnReadMessageDao.Properties.StudyId.eq(groupsByTime.getStudyId()))
                        .limit(1)
                        .unique();
                groupsByTime.setUnReadCount(unReadMessage == null ? 0 : unReadMessage.getCount());
                UnReadActionMessage unreadAction = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getUnReadActionMessageDao()
                        .queryBuilder()
                        .where(UnReadActionMessageDao.Properties.StudyId.eq(groupsByTime.getStudyId()))
                        .limit(1)
                        .unique();
                groupsByTime.setHaveUnReadAction(unreadAction != null ? true : false);
                StudyGroupChatMessage message = GreenDaoManager
                        .getInstance()
                        .getDaoSession()
                        .getStudyGroupChatMessageDao()
                        .queryBuilder()
                        .where(StudyGroupChatMessageDao.Properties.StudyId.eq(groupsByTime.getStudyId()))
                        .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                        .limit(1)
                        .build()
                        .unique();
                if (message != null) {
                    groupsByTime.setLastChatMessage(message);
                }
                StudyGroup cacheGroup = studyGroupDao.queryBuilder()
                        .where(StudyGroupDao.Properties.StudyId.eq(groupsByTime.getStudyId()))
                        .limit(1)
                        .unique();
                if (cacheGroup != null && cacheGroup.getUpdateTime() > groupsByTime.getUpdateTime()) {
                    groupsByTime.setUpdateTime(cacheGroup.getUpdateTime());
                }
                studyGroupDao.insertOrReplace(groupsByTime);
                StudyGroup cacheGroup2 = studyGroupDao.queryBuilder()
                        .where(StudyGroupDao.Properties.StudyId.eq(groupsByTime.getStudyId()))
                        .limit(1)
                        .build()
                        .unique();
                if (cacheGroup2 != null && cacheGroup2.getUpdateTime() > groupsByTime.getUpdateTime()) {
                    groupsByTime.setUpdateTime(cacheGroup2.getUpdateTime());
                }
            }
            studyGroupDao.insertOrReplaceInTx(response);
        } else {
            // A null payload becomes an empty list. showGroupsByTime then calls
            // fetchUpdatedGroups(time, 0) rather than finishLoadMore.
            return new ArrayList();
        }
        return response;
    }

    /**
     * Finds the largest update time among the returned groups, starting from the given time. For
     * example, with time 100 and groups updated at 120 and 90, the view gets
     * fetchUpdatedGroups(120, 2). If no group is newer, the given time is passed through
     * unchanged.
     */
    private void showGroupsByTime(long time, List groups) throws JSONException {
        if (view != null) {
            if (groups != null) {
                long lastTime = time;
                for (StudyGroup group : (List<StudyGroup>) groups) {
                    if (group.getUpdateTime() > lastTime) {
                        lastTime = group.getUpdateTime();
                    }
                }
                view.fetchUpdatedGroups(lastTime, groups.size());

            } else {
                view.finishLoadMore();
            }
        }
    }

    /**
     * finishLoadMore runs even when there is no message, so the load-more state always ends on
     * failure.
     */
    private void showTimeError(String message, ResultCode errorCode) {
        if (view != null) {
            if (!TextUtils.isEmpty(message)) {
                view.showToast(message);
            }
            view.finishLoadMore();
        }
    }

    /**
     * With isRefresh true, downloads every cached study and share URL and returns false. Otherwise
     * it returns true at once when ListUtils.checkIndex accepts the study list's last index (size
     * − 1, which is −1 for an empty list). If that check fails, it downloads both lists and
     * returns true.
     */
    private boolean checkPictureCache(boolean isRefresh){
        List<String> cacheStudy = CacheUtils.getList("group_study_picture", String.class);
        List<String> cacheShare = CacheUtils.getList("group_shares_picture", String.class);
        if (isRefresh) {
            for (int i = 0; i < cacheStudy.size(); i++) {
                downloadPicture(cacheStudy.get(i));
            }
            for (int i = 0; i < cacheShare.size(); i++) {
                downloadPicture(cacheShare.get(i));
            }
            return false;
        } else {
            if (ListUtils.checkIndex(cacheStudy,cacheStudy.size()-1)){
                return true;
            }
            for (int i = 0; i < cacheStudy.size(); i++) {
                downloadPicture(cacheStudy.get(i));
            }
            for (int i = 0; i < cacheShare.size(); i++) {
                downloadPicture(cacheShare.get(i));
            }
        }
        return true;
    }

    /**
     * Stores each image under the file name from the URL with its extension replaced by
     * AlarmHelper's suffix. For example, "a/b/bg01.png" becomes "bg01" plus the suffix, and is
     * downloaded first to "bg01.temp". A URL ending in "/" gives an empty name and is skipped. If
     * the final file already exists, nothing is downloaded.
     */
    private void downloadPicture(String url){
        File directory = new File(AlarmHelper.instance.getImageCachePath());
        // With no "/" present, lastIndexOf returns −1 and the whole URL becomes the name.
        String localFileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(localFileName)) {
            return;
        }
        String suffix = AlarmHelper.instance.getTimingSuffix();
        if (localFileName.contains(".")) {
            localFileName = localFileName.substring(0, localFileName.lastIndexOf("."));
        }
        File destinationFile = new File(directory, localFileName + suffix);
        if (destinationFile.exists()) {
            return;
        }

        // A leftover temp file from an earlier attempt is removed so the new download starts from
        // an empty file.
        File temp = new File(directory, localFileName + ".temp");
        if (temp.exists()) {
            temp.delete();
        }
        String finalLocalFileName = localFileName;
        FileDownloader.instance.retryDownload(url, temp, () -> {
            // The target is deleted before the rename because it may have been created while this
            // download ran. The final name only ever refers to a finished file.
            File file = new File(directory, finalLocalFileName + suffix);
            if (file.exists()) {
                file.delete();
            }
            temp.renameTo(new File(directory, finalLocalFileName + suffix));
            return null;
        }, () -> {
            return null;
        });
    }

    /**
     * Opens the group-creation screen only when the response list is non-empty and a view is
     * attached. A null or empty list means nothing happens. The current activity starts the screen
     * with FLAG_ACTIVITY_NEW_TASK and the group type under groupTypeKey.
     */
    private void openGroupDetail(int grouptype, ResultResponse result) throws JSONException{
        List response = (List) result.getResult();
        if (response == null || response.size() <= 0) {
            return;
        }
        if (view != null) {
            Intent intent = new Intent(App.getInstance().getCurrentActivity(), CreatGroupDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(CreatGroupDetailActivity.groupTypeKey, grouptype);
            App.getInstance().getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Errors are shown through ToastUtils rather than the view, so they appear even with no view
     * attached.
     */
    public void checkCanCreateGroup(int grouptype) {
        request(api.canCreatGroup(grouptype),
                result -> openGroupDetail(grouptype, result),
                (message, errorCode) -> {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * The map step does all database work for the page, and its locally read result reaches
     * showGroups.
     */
    public void loadGroupList() {
        request(api.groupList(1).map(result
                        -> updateLocalGroups(result)),
                groups -> showGroups(groups),
                (s, e) -> showGroupError(s, e));
    }


    /**
     * time is sent to the server as the query point. timeLock is only the starting value for the
     * largest update time reported to the view.
     */
    public void loadGroupsByTime(long time, long timeLock) {
        request(api.getGroupsByTime(time).map(result
                        -> updateGroupsByTime(result)),
                groups -> showGroupsByTime(timeLock, groups),
                (s, e) -> showTimeError(s, e));
    }

    /**
     * Copies status, ID number, update time, real name and result description from a non-null
     * result into the stored settings. A null result or an error leaves the stored values
     * unchanged.
     */
    public void checkCollegeCertification() {
        request(RetrofitHelper.create(CertificateApi.class).checkCollegeStudentCertification(),
                result -> {
                    if (result.getResult() != null) {
                        LoginSettings.setCheckState(
                                ((CertificatingParams) result.getResult()).getStatus());
                        LoginSettings.setIcNumber(
                                ((CertificatingParams) result.getResult()).getIdNumber());
                        TeacherInfoCache.setAntonymTime(
                                ((CertificatingParams) result.getResult()).getUpdateTime());
                        LoginSettings.setRealName(
                                ((CertificatingParams) result.getResult()).getRealname());
                        LoginSettings.setTeacherTestResultDescribe(
                                ((CertificatingParams) result.getResult()).getResult());
                    }
                },
                (s, errorCode) -> {
                });
    }

    /**
     * Stores the same five values as checkCollegeCertification, but from the career-teacher
     * endpoint.
     */
    public void checkCareerCertification() {
        request(RetrofitHelper.create(CertificateApi.class).checkCareerTeacherCertification(),
                result -> {
                    if (result.getResult() != null) {
                        LoginSettings.setCheckState(
                                ((CertificatingParams) result.getResult()).getStatus());
                        TeacherInfoCache.setAntonymTime(
                                ((CertificatingParams) result.getResult()).getUpdateTime());
                        LoginSettings.setIcNumber(
                                ((CertificatingParams) result.getResult()).getIdNumber());
                        LoginSettings.setTeacherTestResultDescribe(
                                ((CertificatingParams) result.getResult()).getResult());
                        LoginSettings.setRealName(
                                ((CertificatingParams) result.getResult()).getRealname());
                    }
                },
                (s, errorCode) -> {
                });
    }

    /**
     * 当天已获取过背景图时只从缓存下载图片，否则重新请求背景图
     */
    @SuppressLint("CheckResult")
    public void syncGroupPictures() {

        // If either cached list is empty, the method returns without downloading and without
        // requesting again. The cache is then not refilled until the stored time is no longer
        // today.
        if (DateUtils.isToday(LoginSettings.getGroupStudyLongTime())) {
            try {
                List<String> cacheStudy = CacheUtils.getList("group_study_picture", String.class);
                List<String> cacheShare = CacheUtils.getList("group_shares_picture", String.class);

                if (cacheStudy.isEmpty() || cacheShare.isEmpty()) {
                    return;
                }

                // Downloads run on the io scheduler. An exception from any download ends the loop
                // and reaches the empty error handler.
                Observable.create(e -> syncDownloads(cacheStudy,cacheShare,e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {

                        }, t -> {

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // GroupResponseMapper caches the new lists, records the time and downloads the pictures
        // inside the map step. Results and errors are then ignored.
        request(RetrofitHelper.create(StudentActivityApi.class).acquireBg()
                        .map(new GroupResponseMapper(this)),
                response -> {

                }, (s, e) -> {

                });
    }

}
