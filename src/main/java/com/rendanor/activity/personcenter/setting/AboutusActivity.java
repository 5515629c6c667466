/*
 * Shows the installed app's version name and offers back, home and update-check buttons.
 * `onCreate` sets the title and then calls `setDeatil`, which looks up package info for this app's
 * own package. If the lookup fails, the version tip is hidden. The update button hands this
 * activity to `UmengUpdateAgent.update`.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.R;
import com.rendanor.util.GoogleUtils;

public class AboutusActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.current_version)
	private TextView current_version;
	@ViewInject(R.id.current_version_tip)
	private TextView current_version_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.about_us);
		setDeatil();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:关于我们");
	}

	public void setDeatil() {
		PackageManager manager = this.getPackageManager();
		try {
			// Flags 0 ask for basic package info, which already includes `versionName`.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			current_version.setText(version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The version text stays at the layout's default, and only its tip line is hidden.
			current_version_tip.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.go_back, R.id.go_home, R.id.update_version })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.update_version:
			// 版本更新
			UmengUpdateAgent.update(this);
			break;
		case R.id.go_home:
			// Same pattern as the other setting screens: clear down to the main tab screen, ask
			// for "HOME", close this one.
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
		return R.layout.activity_aboutus;
	}

}
