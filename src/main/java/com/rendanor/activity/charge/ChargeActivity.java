/*
 * Lets the user top up their account balance. The balance is first shown from the app's cached
 * user info, and on every resume the activity passes itself to UserService.loadUserInfo. Confirm
 * turns the typed amount into a two-decimal string and opens SelectPayActivity with request 506.
 * The shop button opens the product list with request 1024. onActivityResult turns the results of
 * those screens into this activity's own result and closes it.
 */
package com.rendanor.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.NumberUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

public class ChargeActivity extends BaseActivity {

	@ViewInject(R.id.icharge_amount)
	private EditText icharge_amount;

	@ViewInject(R.id.my_old_balance)
	private TextView my_old_balance;

	@ViewInject(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.charge);
		setUserInfoDetail(MyApp.getInstance().getUserInfo());
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:我的账户:充值页");
	}

	@Override
	public void setUserInfoDetail(UserInfo userInfo) {
		// When the user info is null, the balance text is left unchanged.
		if (userInfo != null) {
			String balance = "￥" + userInfo.getBalance();
			my_old_balance.setText(balance);
		}
	}

	@OnClick({ R.id.go_back, R.id.charge_confirm, R.id.go_shop })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_shop:
			Intent intent = new Intent(ChargeActivity.this,
					ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivityForResult(intent, 1024);
			// The OK result is stored right after the product list opens, so it goes to this
			// activity's caller however this screen later closes.
			this.setResult(RESULT_OK);
			break;
		case R.id.charge_confirm:
			String chargeNumber = NumberUtils
					.twoDecimalNumberString((icharge_amount.getText()
							.toString()));
			// If the normalized amount is empty, only the alert toast shows and no payment screen
			// opens.
			if (StringUtils.isEmpty(chargeNumber)) {
				ToastUtils.showToast(ChargeActivity.this,
						getResources().getString(R.string.charge_number_alert));
			} else {
				Intent intentCharge = new Intent(this, SelectPayActivity.class);
				// The amount goes to the payment screen as a two-decimal string, marked with
				// isCharge true.
				intentCharge.putExtra("payNumber", chargeNumber);
				intentCharge.putExtra("isCharge", true);
				startActivityForResult(intentCharge, 506);
			}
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
		return R.layout.activity_charge;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also runs on return from the payment or product screens.
		UserService.loadUserInfo(null, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// An OK from the product list is passed on as this activity's result. A 505 from the
		// payment request 506 is passed on as 505, and both close the screen. Request 0 with
		// result 1 only closes it.
		if (requestCode == 1024 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 0 && resultCode == 1) {
			finish();
		} else if (requestCode == 506 && resultCode == 505) {
			setResult(505);
			finish();
		}
	}
}
