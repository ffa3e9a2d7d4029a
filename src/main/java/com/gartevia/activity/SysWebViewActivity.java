/*
 * Shows one web page under the action bar, with its title and address passed as launch extras.
 * Once the views are bound, initView sets up the bar, turns on JavaScript, keeps followed links
 * inside this view and loads the address.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartevia.app.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页（游戏、抽奖、优惠券）
 */
@EActivity(R.layout.sys_webview)
public class SysWebViewActivity extends BaseFragmentActivity {

	@ViewById
	WebView webView;

	@Extra
	String title;

	@Extra
	String url;

	@Override
	@AfterViews
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		mActionBar.setTitle(title);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
