/*
 * Handles WeChat callbacks for sharing and authorization. Successful share results and auth
 * responses are turned into app EventBus events, and the activity then closes.
 */
package com.zero.xbzx.teacher.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.config.AppConfig;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, true, turns on signature checking; handleIntent dispatches the
        // response to onResp.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK responses are processed; any other code goes straight to finish.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (!TextUtils.isEmpty(resp.transaction)) {
                // The transaction tag identifies a card-share result, which is announced as
                // share_pic_result.
                if ("weixin_share_card".equals(resp.transaction)) {
                    EventBus.getDefault().post(new Event("share_pic_result"));
                }
            }
            // The auth state string decides where the code goes: a login posts
            // login_by_3rd_platform with 1, and a recharge posts pay_password_update_event with 0;
            // any other state posts nothing.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp newResp = (SendAuth.Resp) resp;
                String state = newResp.state;
                Log.d("wxdebug", "返回结果：" + state);
                //登录
                if ("wechat_sdk_login".equals(state)) {
                    String code = ((SendAuth.Resp) resp).code;
                    EventBus.getDefault().post(new Event("login_by_3rd_platform", code, 1));

                } else if ("wechat_sdk_recharge".equals(state)) {//充值
                    String code = newResp.code;
                    EventBus.getDefault().post(new Event("pay_password_update_event", code, 0));
                }
            }
        }
        // Runs for every response, so this activity never stays on screen.
        finish();
    }
}
