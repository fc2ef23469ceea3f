/*
 * Shares text to WeChat and starts WeChat Pay through the WeChat open SDK. The single instance
 * registers the app id from resources once, when it is created, and sends every share or pay
 * request through that API object. A pay call stores its callback in a static field and reports
 * only a failure to send. The payment outcome reaches that callback later, through
 * WXPayEntryActivity.onResp.
 */
package com.aldevio.cordova;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.apache.cordova.CallbackContext;

// 微信分享与支付单例
public class WXShareHelper {

    private static WXShareHelper instance;

    // 微信支付结果由 WXPayEntryActivity 回调
    public static CallbackContext payCallbackContext;

    private Activity activity;

    private IWXAPI api;

    private WXShareHelper(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wx_app_id));
        api.registerApp(activity.getString(R.string.wx_app_id));
    }

    public static WXShareHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WXShareHelper(activity);
        }
        return instance;
    }

    /**
     * Timeline is the Moments feed; shareToFriend uses the chat session scene instead.
     */
    public void shareToGroup(String str) {
        share(str, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToFriend(String str) {
        share(str, SendMessageToWX.Req.WXSceneSession);
    }

    private void share(String str, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(str));
        // The same text serves as both the text object's content and the message description.
        msg.description = str;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void doWXPay(String prepayId, CallbackContext callbackContext) {
        payCallbackContext = callbackContext;
        PayReq req = new PayReq();
        req.appId = activity.getString(R.string.wx_app_id);
        req.partnerId = activity.getString(R.string.wx_mch_id);
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A 32-character nonce: the 36-character UUID string with its four hyphens removed.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The fields are joined as key=value with & in alphabetical key order (appid, noncestr,
        // package, partnerid, prepayid, timestamp). The API key is appended last as &key=.
        String str = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + activity.getString(R.string.wx_api_key);
        try {
            // MD5 of the UTF-8 bytes, written as 32 upper-case hex digits. Signum 1 keeps the
            // BigInteger positive, and %032X restores leading zeros. If this throws, sign stays
            // unset and the request is still sent.
            req.sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False fails the callback at once. True only means the request went out; the result comes
        // later.
        if (!api.sendReq(req)) {
            callbackContext.error("wx pay request failed");
        }
    }
}
