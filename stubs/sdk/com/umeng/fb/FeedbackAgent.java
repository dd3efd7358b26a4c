package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK (see README): there is no feedback service here, so no
 * feedback screen opens.
 */
public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
