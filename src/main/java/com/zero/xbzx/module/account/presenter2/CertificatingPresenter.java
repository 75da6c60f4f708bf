/*
 * Certifies a user in two steps: the public upload methods send local image files as one multipart
 * form, and the upload handler turns the returned image URLs into CertificatingParams and submits
 * a college-student or teacher certification. On a successful submit, the handler stores the ID
 * number, update time and real name from the returned params in LoginSettings and
 * TeacherInfoCache, and posts "user_info_has_changed". It then finishes the top activity and opens
 * CertificatingResultActivity. Three Disposable fields serve as in-flight guards: a request starts
 * only while its field is null, and each handler sets it back to null. Both kinds of upload share
 * one guard, so only one upload of either kind can be pending at a time.
 */
package com.zero.xbzx.module.account.presenter2;

import android.content.Intent;

import com.zero.xbzx.R;
import com.zero.xbzx.App;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;

public class CertificatingPresenter implements BaseDataBinder {
    /**
     * Guard for the picture upload, shared by the college and teacher flows; it is null when no
     * upload is pending.
     */
    private Disposable uploadDisposable;
    /**
     * Guard for the college-student submit; it is cleared by the college success and error
     * handlers.
     */
    private Disposable collegeDisposable;
    /**
     * Guard for the teacher submit; it is cleared by the teacher success and error handlers.
     */
    private Disposable teacherDisposable;

    /**
     * Runs on the main thread only after processorResult has let the response through, so the
     * payload is read as the CertificatingParams echoed back by the server.
     */
    private void onCollegeSubmitSuccess(ResultResponse result) throws Exception {
        Logger.log("upload", "result=" + result);
        LoadingDialogUtils.dismiss();
        UIToast.show("提交成功！");
        // Marks local state as pending review: the fill-info tip is on, the user's new flag is 1
        // and the check state is 1, and listeners learn of the change through the posted event.
        LoginSettings.setFillInfoTip(true);
        UserInfo userInfo = LoginSettings.getUserInfo();
        if (userInfo != null) {
            userInfo.setNewFlag(1);
            LoginSettings.saveUserInfo(userInfo);
        }
        EventBus.getDefault().post(new Event("user_info_has_changed", true));
        LoginSettings.setCheckState(1);
        LoginSettings.setIcNumber(((CertificatingParams) result.getResult()).getIdNumber());
        TeacherInfoCache.setAntonymTime(((CertificatingParams) result.getResult()).getUpdateTime());
        LoginSettings.setRealName(((CertificatingParams) result.getResult()).getRealname());
        // The intent is built on the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context.
        Intent intent = new Intent(App.getInstance().getContext(), CertificatingResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The screen on top of the stack is closed before the result screen opens, so Back from
        // the result does not return to the filled-in form.
        ActivityStack.getInstance().getTopActivity().finish();
        App.getInstance().getContext().startActivity(intent);
        collegeDisposable = null;
    }

    private void onCollegeSubmitError(Throwable throwable) throws Exception {
        UIToast.show("提交失败！");
        LoadingDialogUtils.dismiss();
        Logger.log("unload", "error:" + throwable.getMessage());
        collegeDisposable = null;
    }

    /**
     * Same steps as the college handler, plus two more: it marks the user as having filled in
     * their info and as a real teacher, and it adds a "from_teacher_certifi" extra to the result
     * intent.
     */
    private void onTeacherSubmitSuccess(TeacherCertificatingActivity activity, ResultResponse result) throws Exception {
        Logger.log("upload", "result=" + result);
        LoadingDialogUtils.dismiss();
        UIToast.show("提交成功！");
        LoginSettings.setFillInfoTip(true);
        UserInfo userInfo = LoginSettings.getUserInfo();
        if (userInfo != null) {
            userInfo.setNewFlag(1);
            LoginSettings.saveUserInfo(userInfo);
        }
        EventBus.getDefault().post(new Event("user_info_has_changed", true));
        LoginSettings.setHasFilledUserInfo(true);
        LoginSettings.setCheckState(1);
        LoginSettings.setRealTeacher(true);
        LoginSettings.setIcNumber(((CertificatingParams) result.getResult()).getIdNumber());
        TeacherInfoCache.setAntonymTime(((CertificatingParams) result.getResult()).getUpdateTime());
        LoginSettings.setRealName(((CertificatingParams) result.getResult()).getRealname());
        Intent intent = new Intent(activity, CertificatingResultActivity.class);
        intent.putExtra("from_teacher_certifi", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStack.getInstance().getTopActivity().finish();
        App.getInstance().getContext().startActivity(intent);
        teacherDisposable = null;
    }

    private void onTeacherSubmitError(Throwable throwable) throws Exception {
        UIToast.show("提交失败！");
        LoadingDialogUtils.dismiss();
        Logger.log("unload", "error:" + throwable.getMessage());
        teacherDisposable = null;
    }

    /**
     * Receives the list of URLs for the uploaded images; the first URL becomes the ID picture and
     * the rest become qualifications. For example, [a, b, c] gives idPicture a and qualifications
     * [b, c].
     */
    private void onCollegePicturesUploaded(String realName, String idNumber, ResultResponse result) throws Exception {
        Logger.log("upload", "result=" + result);
        List<String> imgUrls = (List<String>) result.getResult();

        // With an empty list, no submit is made and only the upload guard is cleared.
        if (!imgUrls.isEmpty()) {
            String idPicture = imgUrls.get(0);
            CertificatingParams params = new CertificatingParams();
            params.setRealname(realName);
            params.setIdNumber(idNumber);
            params.setIdPicture(idPicture);
            // Removing entry 0 after reading it leaves only the qualification URLs for the array
            // conversion below.
            imgUrls.remove(0);
            params.setQualifications(imgUrls.toArray(new String[0]));

            // submit data
            submitCollegeCertification(params);
        }
        // Cleared after the submit has started; the submit uses its own guard, so this clearing
        // doesn't affect it.
        uploadDisposable = null;
    }

    /**
     * On an upload failure, the dialog is dismissed and a "data submit failed" toast is shown; no
     * submit is attempted.
     */
    private void onCollegePicturesUploadError(Throwable throwable) throws Exception {
        Logger.log("unload", "error:" + throwable.getMessage());
        uploadDisposable = null;
        LoadingDialogUtils.dismiss();
        ToastUtils.show("数据提交失败");
    }

    /**
     * Unlike the college flow, only the first two URLs are used: index 0 is the ID picture and
     * index 1 is the single qualification. For example, [a, b, c] sends a and b, and c is not
     * sent.
     */
    private void onTeacherPicturesUploaded(String realName, String idNumber, TeacherCertificatingActivity activity,
                                                  ResultResponse result) throws Exception {
        Logger.log("upload", "result=" + result);
        List<String> imgUrls = (List<String>) result.getResult();
        if (!imgUrls.isEmpty()) {
            String idPicture = imgUrls.get(0);

            CertificatingParams params = new CertificatingParams();
            params.setIdPicture(idPicture);
            params.setQualification(imgUrls.get(1));
            params.setRealname(realName);
            params.setIdNumber(idNumber);
            // submit data
            submitTeacherCertification(params ,activity);
        }
        uploadDisposable = null;
    }

    private void onTeacherPicturesUploadError(Throwable throwable) throws Exception {
        Logger.log("unload", "error:" + throwable.getMessage());
        LoadingDialogUtils.dismiss();
        ToastUtils.show("数据提交失败");
        uploadDisposable = null;
    }

    /**
     * A second call while a college submit is pending does nothing. processorResult sends any
     * failed result to onCollegeSubmitError.
     */
    private void submitCollegeCertification(CertificatingParams params) {
        if (collegeDisposable == null) {
            collegeDisposable = RetrofitHelper.create(CertificateApi.class)
                    .submitCollegeStudentCertification(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCollegeSubmitSuccess, this::onCollegeSubmitError);
        }
    }

    /**
     * Like the college submit, this response passes through ResultUtils.processorResult before
     * reaching the handler.
     */
    private void submitTeacherCertification(CertificatingParams params, TeacherCertificatingActivity activity) {
        if (teacherDisposable == null) {
            teacherDisposable = RetrofitHelper.create(CertificateApi.class)
                    .submitCareerTeacherCertification(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onTeacherSubmitSuccess(activity ,result), this::onTeacherSubmitError);
        }
    }

    /**
     * Shows the loading dialog on the current top activity; the dialog is dismissed by whichever
     * later handler ends the flow.
     */
    public void uploadCollegeCertifyImages(String realName, String idNumber, List<String> imgUrls) {
        LoadingDialogUtils.show(ActivityStack.getInstance().getTopActivity(), R.string.upload_data_processing);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Each path becomes a form part named "file", with type image/png and the file's own name
        // as its filename, added in list order.
        for (int i = 0; i < imgUrls.size(); i++) {
            File file = new File(imgUrls.get(i));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), requestFile);
        }
        MultipartBody requestBody = builder.build();

        List<MultipartBody.Part> parts = requestBody.parts();
        // The dialog is shown and the parts are built before this check, so a call made while an
        // upload is pending only shows the dialog and sends nothing.
        if (uploadDisposable == null) {
            uploadDisposable = RetrofitHelper.create(CertificateApi.class)
                    .uploadPicture(parts)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onCollegePicturesUploaded(realName, idNumber, result), this::onCollegePicturesUploadError);
        }
    }

    /**
     * Same upload as the college method; the activity is passed on through the upload handler and
     * the submit to build the result intent.
     */
    public void uploadTeacherCertifyImages(String realName, String idNumber, List<String> imgUrls, TeacherCertificatingActivity activity) {
        LoadingDialogUtils.show(ActivityStack.getInstance().getTopActivity(), R.string.upload_data_processing);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        for (int i = 0; i < imgUrls.size(); i++) {
            File file = new File(imgUrls.get(i));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), requestFile);
        }
        MultipartBody requestBody = builder.build();

        List<MultipartBody.Part> parts = requestBody.parts();
        if (uploadDisposable == null) {
            uploadDisposable = RetrofitHelper.create(CertificateApi.class).uploadPicture(parts)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onTeacherPicturesUploaded(realName, idNumber, activity, result), this::onTeacherPicturesUploadError);
        }
    }

}
