/*
 * Receives WeChat's reply to a pay request by passing its launch intent to a new WeChat API
 * object, which calls onReq or onResp. A pay reply settles the callback stored by
 * WXShareHelper.doWXPay: ERR_OK gives success, any other value gives an error with the code.
 */
package com.aldevio.cordova.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.aldevio.cordova.R;
import com.aldevio.cordova.WXShareHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;

// 微信支付结果回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        CallbackContext callbackContext = WXShareHelper.payCallbackContext;
        // A reply of another type, or one with no stored callback, only closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callbackContext != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callbackContext.success();
            } else {
                callbackContext.error(resp.errCode);
            }
        }
        // Runs after every response, so the activity never stays open.
        finish();
    }
}
