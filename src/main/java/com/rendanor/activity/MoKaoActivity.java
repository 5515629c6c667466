/*
 * Shows a fixed mock-exam page through WebViewActivity by overriding getUrl; a received page title
 * may later replace the title set here.
 */
package com.rendanor.activity;

import android.os.Bundle;

/**
 * 模考：在网页中打开模拟考试。
 */
public class MoKaoActivity extends WebViewActivity {
	private static final String MOKAO_URL = "https://mokao.school.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("模考");
	}

	@Override
	protected String getUrl() {
		return MOKAO_URL;
	}
}
