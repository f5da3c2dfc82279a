/*
 * Loads the page named by the "url" extra into an embedded WebView. The screen is titled by the
 * "title" extra, or by "帮助" (help) when no title is given.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velvatro.myapplication.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

	@ViewInject(R.id.webview)
	private WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutContenner(R.layout.activity_help);
		x.view().inject(this);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setMidTitle(title);
		} else {
			setMidTitle("帮助");
		}

		String url = getIntent().getStringExtra("url");

		myWebView.loadUrl(url);
	}

}
