/*
 * Shows the user's balance and swaps one container between a charge-record list and a
 * consume-record list, each a fragment kept in a field once created. The two tab labels act as
 * toggles: the active one gets the red-line background and the other has its background cleared.
 * On each return to the screen, the balance is refreshed and each fragment created so far goes
 * back to page 1 and reloads. The screen closes through finish, either directly, after opening the
 * product list, or when a screen started with request code 1024 returns RESULT_OK.
 */
package com.rendanor.activity.personcenter.account;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.charge.ChargeActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.UserService;

public class AccountActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.my_balance)
	private TextView my_balance;

	@ViewInject(R.id.charge_info)
	private TextView charge_info;
	@ViewInject(R.id.consume_info)
	private TextView consume_info;

	@ViewInject(R.id.account_list_fragment)
	private FrameLayout account_list_fragment;

	private FragmentManager fragmentManager;

	/**
	 * Both stay null until their tab is first shown: the charge one is created in onCreate, the
	 * consume one on its first tab click, and onResume skips whichever is still null.
	 */
	private ChargeListFragment chargeFragment;
	private ConsumeListFragment consumeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setText(R.string.my_account);
		setUserInfoDetail(MyApp.getInstance().getUserInfo());
		charge_info.setBackgroundResource(R.drawable.white_bg_top_red_line);
		consume_info.setBackgroundResource(0);
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		chargeFragment = new ChargeListFragment();
		transaction.replace(R.id.account_list_fragment, chargeFragment);
		transaction.commit();
	}

	@Override
	public void setUserInfoDetail(UserInfo userinfo) {
		// With no user info or no balance the old text stays; otherwise a balance of 12.5 is shown
		// as "￥12.5".
		if (userinfo != null && userinfo.getBalance() != null) {
			String money = "￥" + userinfo.getBalance();
			my_balance.setText(money);
		}
	}

	@OnClick({ R.id.go_back, R.id.charge_info, R.id.consume_info, R.id.go_shop, R.id.charge_right })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_shop:
			Intent intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivity(intent);
			// Result code 1 goes back to the screen that started this one for a result, just
			// before this screen closes.
			setResult(1);
			finish();
			break;
		case R.id.charge_right:
			Intent chargeIntent = new Intent(this, ChargeActivity.class);
			// onActivityResult checks this same code 1024, so a charge that returns RESULT_OK
			// closes this screen.
			startActivityForResult(chargeIntent, 1024);
			break;
		case R.id.charge_info:
			charge_info.setBackgroundResource(R.drawable.white_bg_top_red_line);
			consume_info.setBackgroundResource(0);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The kept instance is re-added by replace, and its onCreateView then resets it to
			// page 1 and loads again.
			if (chargeFragment == null) {
				chargeFragment = new ChargeListFragment();
			}
			transaction.replace(R.id.account_list_fragment, chargeFragment);
			transaction.commit();
			break;
		case R.id.consume_info:
			charge_info.setBackgroundResource(0);
			consume_info.setBackgroundResource(R.drawable.white_bg_top_red_line);
			FragmentTransaction consumeTransaction = fragmentManager.beginTransaction();
			if (consumeFragment == null) {
				consumeFragment = new ConsumeListFragment();
			}
			consumeTransaction.replace(R.id.account_list_fragment, consumeFragment);
			consumeTransaction.commit();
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
		return R.layout.activity_account;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		setUserInfoDetail(userInfo);
		// The cached user info is shown at once, then loadUserInfo is called with this activity to
		// fetch it again.
		UserService.loadUserInfo(null, this);
		if (chargeFragment != null) {
			chargeFragment.setPage(1);
			chargeFragment.loadItems();
		}
		if (consumeFragment != null) {
			consumeFragment.setPage(1);
			consumeFragment.loadItems();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragments also open the product list with code 1024 through this activity, so a
		// RESULT_OK from there lands here and closes this screen too.
		if (requestCode == 1024 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
