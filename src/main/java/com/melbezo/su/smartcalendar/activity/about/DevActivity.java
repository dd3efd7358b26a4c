/*
 * Shows developer information: any cached text appears at once, then a fresh copy is requested. On
 * success the new text is cached and posted through a handler, which updates the view and shows a
 * toast on the thread that ran onCreate. The left action bar button closes the screen; the right
 * one opens the feedback screen and logs an "advice" analytics event.
 */
package com.melbezo.su.smartcalendar.activity.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.InfoAction;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.ZtCache;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 开发者信息Activity
 *
 */
@AnnotationView(R.layout.activity_dev)
public class DevActivity extends BaseFragmentActivity {
	@AnnotationView(R.id.dev)
	private TextView dev;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the request starts so the success callback always finds a handler; with no
		// Looper argument it binds to the looper of the thread running onCreate.
		handler = new MyHandler(this);
		initActionBar(R.layout.actionbar_back,
				getString(R.string.ab_dev_title),
				getString(R.string.ab_advice));
		dev = (TextView) findViewById(R.id.dev);
		// Shows the last fetched text at once; a missing or empty cache entry leaves the layout's
		// own text.
		String devmessgae = ZtCache.get(this).getAsString("dev_message");
		if (!StringUtil.isEmpty(devmessgae)) {
			dev.setText(devmessgae);
		}
		
		InfoAction.getDevInfo(new BaseAction.ActionSuccessResponse<String>() {

			@Override
			public void success(String object) {
				// 更新后的消息更新UI
				Bundle bundle = new Bundle();
				bundle.putString("message", object);
				// What code 1 is the one case handleMessage acts on, and the text travels in the
				// bundle under "message".
				SystemUtil.sendMessage(handler, 1, bundle);
				// Cached so the next launch shows this text before its own request returns.
				ZtCache.get(DevActivity.this).put("dev_message", object);
			}

			// On failure the cached or layout text simply stays in place.
			@Override
			public void failure(int code, String message) {
				// do nothing
			}
		});
	}

	/**
	 * Reached only through MyHandler; any code other than 1 is ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			SystemUtil.toastMessage(this,
					getString(R.string.message_update_success));
			dev.setText(msg.getData().getString("message"));
			break;
		default:
			break;
		}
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

	/**
	 * Holds the activity weakly, so a pending message cannot keep a finished screen in memory;
	 * once it is collected the message is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<DevActivity> mActivity;

		public MyHandler(DevActivity fragment) {
			mActivity = new WeakReference<DevActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DevActivity activity = mActivity.get();
			// Activity可能已被回收
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
