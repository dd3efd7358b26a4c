/*
 * Shows the static help layout under an action bar. The left button closes the screen; the right
 * one opens the feedback screen and logs an "advice" analytics event, the same as the developer
 * screen.
 */
package com.melbezo.su.smartcalendar.activity.about;

import android.os.Bundle;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 帮助Activity
 * 
 */
@AnnotationView(R.layout.activity_help)
public class HelpActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the button-style action bar layout, where the developer screen uses the back-style
		// one.
		initActionBar(R.layout.actionbar_button,
				getString(R.string.ab_help_title),
				getString(R.string.ab_advice));
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
		MobclickAgent.onEvent(this, "advice");
	}
}
