/*
 * Loads a paged list of payment records into a PaymentRecordView through the base presenter's
 * request helper. requestRecords picks an API call by type and by the current page. The success
 * handler replaces or appends the list and advances the page only when data came back. Errors show
 * a full error state only on the first page.
 */
package com.zero.xbzx.module.money.model;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.wallet.view.PaymentRecordView;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;

public class PaymentRecordPresenter extends BasePresenter<PaymentRecordView, PayApi> {

    /**
     * Next page to fetch, starting at 1; it advances only after a non-empty page, so an empty or
     * failed page is asked for again on the next call.
     */
    private int page = 1;

    @Override
    protected PayApi createModel() {
        PayApi payApi = RetrofitHelper.create(PayApi.class);
        return payApi;
    }

    public void requestRecords(boolean refresh, int type) {
        if (refresh) {
            page = 1;
        }
        loadRecords(page, type);

    }

    private void loadRecords(int page, int type) {
        Observable ob = null;
        // Type 1 queries order details, type 2 uses the teacher call when the app runs as a
        // teacher, and type 3 uses the general record call; any other type builds nothing and
        // returns silently.
        if (type == 1){
            ob = api.queryOrderDetail(page);
        } else if (type == 2){
            if (AppConfig.isTeacher()) {
                ob = api.paymentRecordTeacher(page);
            } else {
                ob = api.paymentRecord(page);
            }
        } else if (type == 3){
            ob = api.paymentRecord(page);
        }

        if (ob == null ){
            return;
        }

        request(ob, response -> onRecordsLoaded((ResultResponse) response), (msg, code) -> onRecordsError(msg, code));
    }

    private void onRecordsLoaded(ResultResponse result) throws JSONException {
        List list = (List) result.getResult();
        boolean noData = list == null || list.isEmpty();

        if (viewDelegate != null) {
            ((PaymentRecordView) viewDelegate).stopRefreshing();

            // Example: after a refresh page is 1; a non-empty reply calls setRecords and sets page
            // to 2, so the next call without refresh appends page 2.
            if (page == 1) {
                if (noData) {
                    viewDelegate.showEmpty();
                } else {
                    ((PaymentRecordView) viewDelegate).setRecords(list);
                    page++;
                }
            } else {
                if (noData) {
                    viewDelegate.stopLoadingMore();
                } else {
                    ((PaymentRecordView) viewDelegate).appendRecords(list);
                    page++;
                }
            }
        }
    }

    private void onRecordsError(String msg, ResultCode code) {
        if (viewDelegate != null) {
            ((PaymentRecordView) viewDelegate).stopRefreshing();
            if (!TextUtils.isEmpty(msg)) {
                viewDelegate.showToast(msg);
            }

            if (page == 1) {
                viewDelegate.showError(code);
            } else {
                viewDelegate.stopLoadingMore();
            }
        }
    }
}
