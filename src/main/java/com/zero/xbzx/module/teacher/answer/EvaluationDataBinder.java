/*
 * Presenter for sending an appeal against a test evaluation. submitRepresent passes its four
 * values to EvaluationApi. Both outcomes first close the shared loading dialog and then report to
 * the view, if one is attached.
 */
package com.zero.xbzx.module.teacher.answer;

import android.text.TextUtils;

import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.module.chat.ability.RepresentPresenter;

import org.json.JSONException;

public class EvaluationDataBinder extends BasePresenter<RepresentPresenter, EvaluationApi> {

    /**
     * A success shows the server message in a result dialog; a null response only closes the
     * dialog.
     */
    private void onRepresentResult(ResultResponse t) throws JSONException {
        LoadingDialogUtils.dismiss();
        if(null != viewDelegate && null != t){
            viewDelegate.showResultDialog(t.getMessage());
        }
    }

    private void onRepresentError(String errorMessage, ResultCode resultCode) {
        LoadingDialogUtils.dismiss();
        if(null != viewDelegate){
            // An empty error text falls back to a fixed appeal-failed message.
            if(TextUtils.isEmpty(errorMessage)){
                viewDelegate.showToast("申请申述失败！");
            }else{
                viewDelegate.showToast(errorMessage);
            }
        }
    }

    @Override
    protected EvaluationApi createApi() {
        return RetrofitHelper.create(EvaluationApi.class);
    }

    /**
     * 提交申述
     */
    public void submitRepresent(String gramId, String traitId, String remark, String url) {
        request(api.commentRepresent(gramId, traitId, remark, url),
                t -> onRepresentResult(t),
                (errorMessage, resultCode) -> onRepresentError(errorMessage, resultCode));
    }

}
