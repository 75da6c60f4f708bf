/*
 * Loads a study group's clock-in task, closes it, and pages through the finished clock-in
 * submissions for a fragment view. The two task calls each pass the response to a private handler
 * that updates the view. The submission list shares the currentPage counter between reloadList,
 * handleListPage and handleListError. Calling reloadList with isFill true starts again from page
 * 1, and each non-empty page moves the counter on, so a later call with isFill false fetches the
 * next page.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.ClockTask;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.view.StudyGroupClockFragment;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;

public class ClockTaskPresenter extends BasePresenter<StudyGroupClockFragment, TeacherActivityApi> {

    /**
     * Next page to request, starting at 1. It only advances after a non-empty page arrives, so an
     * empty or failed page is requested again on the next call.
     */
    private int currentPage = 1;


    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }

    
    // 获取打卡任务
    public void loadSelfClockTask(String studyId) {
        request(api.getSelfClockTask(studyId), response -> {
            handleClockTask(response);
        }, (m, code) -> ToastUtils.showMessage(m));
    }

    //结束打卡
    public void closeClockTask(String taskId) {
        request(api.clockTaskClose(taskId), response -> {
            handleCloseTaskSuccess(response);
        }, (m, code) -> ToastUtils.showMessage(m));
    }

    /**
     * Example: with isFill true the page resets to 1. If page 1 returns 10 items, the list is
     * replaced and the counter becomes 2, so a later call with isFill false requests page 2.
     */
    public void reloadList(boolean isFill, String studyId, String taskId) {
        if (isFill) {
            currentPage = 1;
        }
        loadCardPage(currentPage, studyId, taskId);
    }


    private void loadCardPage(int page, String studyId, String taskId) {

        Observable<ResultResponse<List<UploadGroupJob>>> observable = api.cardfinishedApi(page, studyId, taskId);

        // With no observable there is nothing to send, so the view and the page counter stay
        // untouched.
        if (observable == null) {
            return;
        }

        request(observable, response -> handleListPage(response), (m, code) -> {
            handleListError(m, code);

        });

    }


    private void handleCloseTaskSuccess(ResultResponse response) throws JSONException {
        // Only a response code of 200 shows the finished message and reveals the right title; any
        // other code passes silently.
        if (response.getCode().code() == 200) {
            ToastUtils.showMessage("已结束当前任务！");
            view.setRightTitleVisible(true);
        }

    }

    private void handleClockTask(ResultResponse response) throws JSONException {
        ClockTask task = (ClockTask) response.getResult();

        if (task != null) {

            if(view != null){

                ((StudyGroupClockFragment)view).setTask(task);

            }
        }
    }

    private void handleListPage(ResultResponse response) throws JSONException {

        List list = (List) response.getResult();

        boolean isEmpty = list == null || list.isEmpty();

        if (view != null) {

            // Page 1 either shows the empty state or replaces the whole list. Later pages append,
            // or only end the refresh when nothing more comes back.
            if (currentPage == 1) {

                if (isEmpty) {

                    view.showEmptyList();

                } else {

                    view.refreshDataList(list);

                    currentPage++;
                }
            } else {

                if (isEmpty) {
                    view.finishRefresh();
                } else {
                    view.appendDataList(list);
                    currentPage++;
                }

            }

        }


    }

    private void handleListError(String m, ResultCode code) {
        if (view != null) {

            if (!TextUtils.isEmpty(m)) {
                ToastUtils.showMessage(m);
            }

            // A failure on the first page leaves nothing to show, so the empty state appears; on
            // later pages the items already shown stay.
            if (currentPage == 1) {
                view.showEmptyList();
            } else {
                view.finishRefresh();
            }
        }
    }


}
