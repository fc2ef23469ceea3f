/*
 * Pays for an order through Alipay and settles a Cordova callback with the outcome. One shared
 * instance is built with the activity from the first getInstance call. It runs PayTask on a new
 * thread. Status 9000 becomes success, and any other status becomes an error that carries it.
 */
package com.aldevio.cordova;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.apache.cordova.CallbackContext;

// 支付宝支付单例
public class AlipayHelper {

    private static AlipayHelper instance;

    private Activity activity;

    private AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the first instance, and the activity they pass is not used.
     */
    public static AlipayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AlipayHelper(activity);
        }
        return instance;
    }

    public void pay(String product, String tradeNo, String price, final CallbackContext callbackContext) {
        final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + product + "\"&total_fee=\""
                + price + "\"";
        // 支付会阻塞，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                // Takes the text between the first '{' and the first '}', so resultStatus={6001}
                // gives 6001. If either brace is missing, substring throws on this thread and the
                // callback is never settled.
                String resultStatus = result.substring(result.indexOf('{') + 1, result.indexOf('}'));
                if ("9000".equals(resultStatus)) {
                    callbackContext.success();
                } else {
                    callbackContext.error(resultStatus);
                }
            }
        }).start();
    }
}
