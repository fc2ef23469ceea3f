// Stand-in for Alipay's PayTask (billing is not rebuilt): no pay page, no payment. It answers unpaid (6001)
// unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + (paid ? "9000" : "6001") + "}";
    }
}
