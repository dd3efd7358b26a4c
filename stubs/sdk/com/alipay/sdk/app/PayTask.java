package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (see README): a billing service that takes no money. payV2
 * answers resultStatus "6001" (the user left without paying) unless a test has called
 * {@link #answerPaidOnce()}, which makes the next payV2 answer "9000" (paid). The order itself is
 * only confirmed by the app's server.
 */
public class PayTask {
    private static boolean paidOnce = false;

    public PayTask(Activity activity) {
    }

    /**
     * Unlike Alipay's payV2, which runs the payment service, this answers at once with only
     * resultStatus set.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = paidOnce ? "9000" : "6001";
            paidOnce = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }

    /** For a test's own use only: the next payV2 answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }
}
