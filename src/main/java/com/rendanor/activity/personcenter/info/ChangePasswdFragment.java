/*
 * Builds a change-password form: it inflates the layout, shows the logged-in user's name, and on
 * the submit click hands both the host activity and itself to UserService.changePasswd. The old,
 * new and confirm fields are kept on the fragment and exposed through getters, so the submit
 * handler reads the typed values from here rather than receiving them as arguments.
 */
package com.rendanor.activity.personcenter.info;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendanor.activity.BaseActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;

public class ChangePasswdFragment extends Fragment implements View.OnClickListener{
	private BaseActivity activity;
	private TextView user_account;
	private EditText old_passwd;
	private EditText new_passwd;
	private EditText confirm_passwd;
	private Button change_passwd_submit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException here.
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.change_passwd_fragment, null);
		user_account = view.findViewById(R.id.user_account);
		old_passwd = view.findViewById(R.id.old_passwd);
		new_passwd = view.findViewById(R.id.new_passwd);
		confirm_passwd = view.findViewById(R.id.confirm_passwd);
		change_passwd_submit = view.findViewById(R.id.change_passwd_submit);
		change_passwd_submit.setOnClickListener(this);
		// With no stored user info the account label keeps whatever text the layout gives it.
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		if (userInfo != null) {
			user_account.setText(userInfo.getName());
		}
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:资料编辑:修改密码");
	}

	@Override
	public void onClick(View v) {
		// Only the submit button registers this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.change_passwd_submit:
			//修改密码
			UserService.changePasswd(activity, this);
			break;

		default:
			break;
		}
	}

	/**
	 * These getters and setters hand out the view references themselves, not their text.
	 */
	public TextView getUser_account() {
		return user_account;
	}

	public void setUser_account(TextView user_account) {
		this.user_account = user_account;
	}

	public EditText getOld_passwd() {
		return old_passwd;
	}

	public void setOld_passwd(EditText old_passwd) {
		this.old_passwd = old_passwd;
	}

	public EditText getNew_passwd() {
		return new_passwd;
	}

	public void setNew_passwd(EditText new_passwd) {
		this.new_passwd = new_passwd;
	}

	public EditText getConfirm_passwd() {
		return confirm_passwd;
	}

	public void setConfirm_passwd(EditText confirm_passwd) {
		this.confirm_passwd = confirm_passwd;
	}

	
}
