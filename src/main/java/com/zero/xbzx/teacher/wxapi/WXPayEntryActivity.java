/*
 * Receives WeChat Pay results, turns them into app events and closes itself.
 */
package com.zero.xbzx.teacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.config.AppConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // If the activity is reused, the new intent replaces the old one and is handled again, so
        // later payment results still reach onResp.
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK posts receive_pay_sucess. User cancel and ERR_COMM each show a toast and post
        // receive_pay_fail. Any other code posts nothing.
        int errCode = resp.errCode;
        if (errCode == BaseResp.ErrCode.ERR_OK) {//支付成功
            EventBus.getDefault().post(new Event("receive_pay_sucess"));
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new Event("receive_pay_fail"));
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new Event("receive_pay_fail"));
        }
        // Runs for every result, whatever the code.
        finish();
    }
}
