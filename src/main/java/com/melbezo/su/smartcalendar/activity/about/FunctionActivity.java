/*
 * Shows a static function-description layout under a back-button action bar, and the back button
 * closes it.
 */
package com.melbezo.su.smartcalendar.activity.about;

import android.os.Bundle;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

@AnnotationView(R.layout.activity_function)
public class FunctionActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.actionbar_back, getResources().getString(R.string.about_function));
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}
}
