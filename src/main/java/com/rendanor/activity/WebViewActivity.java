/*
 * Shows the page named by the "url" extra in an in-app WebView with JavaScript on, and puts each
 * received page title in the header. Subclasses change the address by overriding getUrl, which
 * onCreate calls once after the views are injected.
 */
package com.rendanor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.app.R;

/**
 * 网页：加载 extra "url"，标题取网页标题。
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.title)
	protected TextView title;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// title is protected so subclasses can set it too; this callback overwrites their
				// text once the page reports its title.
				title.setText(pageTitle);
			}
		});
		webview.loadUrl(getUrl());
	}

	@OnClick(R.id.go_back)
	public void click(View v) {
		finish();
	}

	/**
	 * MoKaoActivity overrides this; without a "url" extra getStringExtra returns null.
	 */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public boolean isRequestHeadersAllowed() {
		return false;
	}

	@Override
	public boolean isRequestBodyAllowed() {
		return false;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_webview;
	}
}
