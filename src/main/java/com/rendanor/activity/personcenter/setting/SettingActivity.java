/*
 * The settings hub. It has two switches, data protection and push notifications, stored through
 * `MyApp`, and rows for share, about, change-phone and feedback screens, a direct call and logout.
 * `onCreate` registers this activity as the listener for both switches and then restores their
 * checked state from `MyApp`. `OnChanged` writes each switch change back to `MyApp`. The click
 * handler routes every row by view id, and logout resets the task to the login screen.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.FeedbackAgent;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.common.widget.WiperSwitch;
import com.rendanor.util.GoogleUtils;

public class SettingActivity extends BaseActivity implements WiperSwitch.OnChangedListener {
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.setting_make_money)
	private RelativeLayout setting_make_money;
	@ViewInject(R.id.setting_cunstom_phone)
	private RelativeLayout setting_cunstom_phone;
	// 拨打的手机号
	@ViewInject(R.id.phone_numner)
	private TextView phone_numner;
	@ViewInject(R.id.data_protect_switch)
	private WiperSwitch data_protect_switch;
	@ViewInject(R.id.receive_notice_switch)
	private WiperSwitch receive_notice_switch;
	@ViewInject(R.id.receive_notice_tip)
	private TextView receive_notice_tip;
	@ViewInject(R.id.setting_about_us)
	private RelativeLayout setting_about_us;
	@ViewInject(R.id.setting_change_phone)
	private RelativeLayout setting_change_phone;
	@ViewInject(R.id.setting_advice)
	private RelativeLayout setting_advice;
	@ViewInject(R.id.logout_account)
	private TextView logout_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.setting_title);
		data_protect_switch.setOnChangedListener(this);
		receive_notice_switch.setOnChangedListener(this);
		// Only switches that are on are set here; switches that are off keep the layout's default
		// state.
		if (MyApp.getInstance().isPushOn()) {
			receive_notice_switch.setChecked(true);
		}
		if (MyApp.getInstance().isDataProtectedOn()) {
			data_protect_switch.setChecked(true);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:设置");
	}

	@OnClick({ R.id.go_back, R.id.go_home, R.id.setting_make_money,R.id.setting_cunstom_phone,R.id.setting_about_us,R.id.setting_change_phone,R.id.setting_advice,R.id.logout_account})
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.setting_make_money:
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.go_home:
			Intent main = new Intent(this, MainTabActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;
		case R.id.setting_cunstom_phone:
			//直接拨打电话
			String phoneNumber = phone_numner.getText().toString().trim();
			// `ACTION_CALL` dials straight away, without the dialer's confirmation, and needs the
			// call-phone permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
			break;
		case R.id.setting_about_us:
			Intent aboutIntent = new Intent(this,AboutusActivity.class);
			// About, change-phone and feedback all share request code 1024, so a result cannot
			// tell them apart by code.
			startActivityForResult(aboutIntent, 1024);
			break;
		case R.id.setting_change_phone:
			Intent changePhoneIntent = new Intent(this,ChangePhoneActivity.class);
			startActivityForResult(changePhoneIntent, 1024);
			break;
		case R.id.setting_advice:
			Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
			// The default conversation's id from a new `FeedbackAgent` becomes the
			// "conversation_id" extra that `FeedBackActivity` reads.
			String id = new FeedbackAgent(this).getDefaultConversation().getId();
			feedbackIntent.putExtra("conversation_id", id);
			startActivityForResult(feedbackIntent, 1024);
			break;
		case R.id.logout_account:
			// State is cleared first. `NEW_TASK` | `CLEAR_TASK` then replaces the whole task, this
			// screen included, with the login screen, so no finish call is needed.
			MyApp.getInstance().logout();
			Intent loginIntent = new Intent(this, LoginIndexActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);
			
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
		return R.layout.activity_setting;
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// Both switches share this callback and are told apart by view id.
		int id = wiperSwitch.getId();
		switch (id) {
		case R.id.data_protect_switch:
			if (checkState) {
				MyApp.getInstance().turnOnDataProtect();
			} else {
				MyApp.getInstance().turnOffDataProtect();
			}
			break;
		case R.id.receive_notice_switch:
			if (checkState) {
				// Enabling push also swaps the tip text to match, and the off branch sets the
				// opposite message.
				MyApp.getInstance().turnOnPush();
				receive_notice_tip.setText("您目前已开启接收消息通知，我们将定期发布考试通知及课程提醒等");
			} else {
				MyApp.getInstance().turnOffPush();
				receive_notice_tip
						.setText("您目前关闭接收消息通知，会错过考试报名通知以及课程提醒等，强烈建议开启。");
			}
			break;
		default:
			break;
		}

	}

}
