package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

/**
 * Stand-in for the Alibaba feedback SDK (see README): there is no feedback service here, so
 * nothing is set up and no feedback screen opens.
 */
public class FeedbackAPI {
    public static void init(Application application, String appKey) {
    }

    /**
     * No screen opens here; the SDK opens its feedback page.
     */
    public static void openFeedbackActivity() {
    }
}
