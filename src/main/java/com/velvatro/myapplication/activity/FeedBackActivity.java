/*
 * Shows a feedback screen titled "意见反馈" (feedback) with a text box injected as feedText; tapping
 * the feedBack button closes the screen.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvatro.myapplication.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	@ViewInject(R.id.feedText)
	private EditText feedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutContenner(R.layout.activity_feedback);
		x.view().inject(this);
		setMidTitle("意见反馈");
	}

	@Event(R.id.feedBack)
	private void onClick(View v) {
		finish();
	}
}
