/*
 * Hosts a feedback fragment for the conversation whose id arrives in the "conversation_id" extra,
 * which `SettingActivity` fills in. `onCreate` either adds a new fragment or picks up the one
 * restored after recreation, so `mFeedbackFragment` is set in both cases. `onNewIntent` reuses
 * that fragment and refreshes it instead of building a new one. The remaining methods set up the
 * layout and navigation buttons.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.fragment.FeedbackFragment;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.R;
import com.rendanor.util.GoogleUtils;

public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView titleText;
	private FeedbackFragment mFeedbackFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.setting_advice);
		// The fragment is added only on first creation. After a recreation the fragment manager
		// restores it, so adding it again would stack a second copy; the field takes the restored one.
		if (savedInstanceState == null) {
			// A missing extra passes null to `newInstance`.
			String conversation_id = getIntent().getStringExtra("conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().add(R.id.feed_back_fragment, mFeedbackFragment).commit();
		} else {
			mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.feed_back_fragment);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:意见反馈");
	}
	
	/**
	 * The new intent's extras are not read, and the existing conversation fragment is simply
	 * refreshed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		/**
		 * 打开Fragment，开发者需要手动刷新对话
		 */
		mFeedbackFragment.refresh();
	}
	@OnClick({ R.id.go_back, R.id.go_home})
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			// Clears the activities above the main tab screen, asks it for "HOME" and closes this
			// one.
			Intent main = new Intent(this, MainTabActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;
		default:
			break;
		}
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
		return R.layout.activity_feed_back;
	}

}
