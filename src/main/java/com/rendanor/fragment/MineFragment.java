/*
 * Personal-center tab that shows the user's avatar and phone number and opens a separate screen
 * for each menu entry. onCreate reads routing hints from the hosting MainTabActivity: its
 * hostname, which is cleared after reading, and the intent extras class_id, code and go_my_class.
 * Based on these it may start the class or order screen right away. onCreateView inflates and
 * wires the layout once. On every call it fills the view from the cached UserInfo and asks
 * UserService to reload user info, and onResume fills it again. The host must be a
 * MainTabActivity, because onCreate casts to it.
 */
package com.rendanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.activity.personcenter.account.AccountActivity;
import com.rendanor.activity.personcenter.classwork.ClassWorksActivity;
import com.rendanor.activity.personcenter.collection.CollectionActivity;
import com.rendanor.activity.personcenter.info.InfoEditActivity;
import com.rendanor.activity.personcenter.order.OrderListActivity;
import com.rendanor.activity.personcenter.school.StateSchoolActivity;
import com.rendanor.activity.personcenter.setting.SettingActivity;
import com.rendanor.activity.personcenter.studycard.RegisterStudyCardActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.StringUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "mine_fragment";

	private View view;

	private ImageView mine_icon;
	private TextView mine_phone;

	/**
	 * Host captured in onCreate; onClick and setUserInfoDetail use it, so they rely on onCreate
	 * having run first.
	 */
	private MainTabActivity activity;

	public MineFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation and listener wiring happen only once; on later calls the cached view is reused
		// and detached from its old parent further down.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mine, null);

			mine_icon = view.findViewById(R.id.mine_icon);

			mine_phone = view.findViewById(R.id.mine_phone);

			TextView mine_edit = view.findViewById(R.id.mine_edit);
			mine_edit.setOnClickListener(this);

			TextView mine_account_charge = view
					.findViewById(R.id.mine_account_charge);
			mine_account_charge.setOnClickListener(this);

			TextView my_order = view.findViewById(R.id.my_order);
			my_order.setOnClickListener(this);

			TextView study_card = view.findViewById(R.id.study_card);
			study_card.setOnClickListener(this);

			TextView state_school = view
					.findViewById(R.id.state_school);
			state_school.setOnClickListener(this);

			TextView class_work = view.findViewById(R.id.class_work);
			class_work.setOnClickListener(this);

			TextView my_collections = view
					.findViewById(R.id.my_collections);
			my_collections.setOnClickListener(this);

			TextView my_setting = view.findViewById(R.id.my_setting);
			my_setting.setOnClickListener(this);

			view.findViewById(R.id.mine_class).setOnClickListener(this);

		}
		
		
		// Fills the view from the locally cached user info right away, before the reload requested
		// on the next line.
		setUserInfoDetail(MyApp.getInstance().getUserInfo());
		// 每次创建视图时请求个人信息
		UserService.loadUserInfo(this, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:首页");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (MainTabActivity) getActivity();
		// 根据activity中的hostname跳转，用后清空
		String hostname = activity.getHostname();
		// The hostname is consumed once, so a later creation of this fragment does not repeat the
		// jump.
		activity.setHostname(null);
		// useraccount opens My Class; order only clears the activity's code and starts no screen
		// here.
		if ("useraccount".equals(hostname)) {
			// 跳转到我的班级
			Intent classIntent = new Intent(activity, MyClassActivity.class);
			startActivity(classIntent);
		} else if ("order".equals(hostname)) {
			activity.setCode(null);
		}

		// 根据intent中的参数跳转
		Intent intent = activity.getIntent();
		String class_id = intent.getStringExtra("class_id");
		String code = intent.getStringExtra("code");
		String go_my_class = intent.getStringExtra("go_my_class");
		// Extras are checked in priority order class_id, then code, then go_my_class, and only the
		// first match starts a screen; for example, if both class_id and code are set, only
		// MyClassActivity opens, with classId.
		if (!StringUtils.isEmpty(class_id)) {
			Intent classIntent = new Intent(activity, MyClassActivity.class);
			classIntent.putExtra("classId", class_id);
			startActivity(classIntent);
		} else if (!StringUtils.isEmpty(code)) {
			// 跳转到订单
			Intent orderIntent = new Intent(activity, OrderListActivity.class);
			orderIntent.putExtra("code", code);
			startActivity(orderIntent);
		} else if ("true".equals(go_my_class)) {
			Intent classIntent = new Intent(activity, MyClassActivity.class);
			startActivity(classIntent);
		}
	}

	/**
	 * Each menu row opens its own screen, matched by view id; any other id falls to default and
	 * does nothing.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.mine_edit:
			intent = new Intent(activity, InfoEditActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_class:
			intent = new Intent(activity, MyClassActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_account_charge:
			intent = new Intent(activity, AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.my_order:
			intent = new Intent(activity, OrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.study_card:
			intent = new Intent(activity, RegisterStudyCardActivity.class);
			startActivity(intent);
			break;
		case R.id.class_work:
			intent = new Intent(activity, ClassWorksActivity.class);
			startActivity(intent);
			break;
		case R.id.my_collections:
			intent = new Intent(activity, CollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.state_school:
			intent = new Intent(activity, StateSchoolActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting:
			intent = new Intent(activity, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A null user is ignored, so the avatar and phone already on screen stay as they are.
	 */
	public void setUserInfoDetail(final UserInfo userInfo) {
		if (userInfo != null) {
			// 头像
			String avatar = userInfo.getAvatar_path();
			if (!StringUtils.isEmpty(avatar)) {
				// avatar_path is a path appended to the file host's base URL.
				String avatarStringUrl = "http://files.edu.example" + avatar;
				Picasso.with(activity).load(avatarStringUrl).into(mine_icon);
			} else {
				// With an empty path the default icon replaces any avatar shown earlier.
				mine_icon.setImageResource(R.drawable.default_mine_icon);
			}
			// 手机号
			if (!StringUtils.isEmpty(userInfo.getMobile_phone())) {
				mine_phone.setText(userInfo.getMobile_phone());
			} else {
				// Cleared explicitly so a previously shown number does not remain.
				mine_phone.setText("");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the cached UserInfo on every resume, so changes stored while another screen was
		// open show up on return.
		setUserInfoDetail(MyApp.getInstance().getUserInfo());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests queued under this public TAG, by this class or by others using it, are
		// cancelled when the fragment is destroyed.
		RequestManager.cancelAll(TAG);
	}

}
