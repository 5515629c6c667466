/*
 * Shows and edits the user's profile: name, gender, phone, address, email and avatar. On creation
 * setDeatil fills the fields from the app's cached UserInfo and loads any remote avatar with
 * Picasso. The choose button starts a gallery pick whose result goes to the host activity, and
 * setLocalPortait then previews a chosen file and records its path in picturePath. Submitting
 * passes the activity and this fragment to UserService.improveUserInfo, which can read the views
 * and picturePath through the public getters. Requests tagged with TAG are cancelled when the
 * fragment is destroyed.
 */
package com.rendanor.activity.personcenter.info;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImproveInfoFragment extends Fragment implements View.OnClickListener {
	private BaseActivity activity;
	private EditText user_name;// 用户名称
	private Spinner grender;// 性别
	private EditText mobile_phone;// 手机号码
	private EditText address;// 地址
	private EditText email;// 电子邮件
	private Button choose_portrait;// 选择头像
	private TextView head_portrait_tip;// 头像提示
	private ImageView head_portrait_pre;// 头像图像
	private Button improve_info_submit;// 提交
	/**
	 * Set only by setLocalPortait after the size check passes, or through its setter; it stays
	 * null until then.
	 */
	private String picturePath;// 图片地址

	/**
	 * Shared tag for this screen's requests; onDestroy cancels everything under it.
	 */
	public final static String TAG = "improve_user_info";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.improve_info_fragment, null);
		user_name = view.findViewById(R.id.user_name);
		grender = view.findViewById(R.id.grender);
		mobile_phone = view.findViewById(R.id.mobile_phone);
		address = view.findViewById(R.id.address);
		email = view.findViewById(R.id.email);
		choose_portrait = view.findViewById(R.id.choose_portrait);
		head_portrait_tip = view
				.findViewById(R.id.head_portrait_tip);
		head_portrait_pre = view
				.findViewById(R.id.head_portrait_pre);
		improve_info_submit = view
				.findViewById(R.id.improve_info_submit);
		choose_portrait.setOnClickListener(this);
		improve_info_submit.setOnClickListener(this);
		// Runs after every view is bound, since setDeatil writes into them.
		setDeatil();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:资料编辑:完善信息");
	}

	public void setDeatil() {
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		if (userInfo != null) {
			user_name.setText(userInfo.getFull_name());
			Integer genderInt = userInfo.getGender();
			if (genderInt != null) {
				// Stored gender is one-based while spinner positions start at zero, so gender 1
				// selects position 0 and gender 2 selects position 1.
				int position = genderInt.intValue() - 1;
				grender.setSelection(position, true);
			}
			String phone = userInfo.getMobile_phone();
			// A known phone number is shown but made non-focusable with no cursor, so it can't be
			// edited here; an empty one leaves the field editable.
			if (!StringUtils.isEmpty(phone)) {
				mobile_phone.setText(userInfo.getMobile_phone());
				mobile_phone.setCursorVisible(false);
				mobile_phone.setFocusable(false);
			}
			address.setText(userInfo.getAddress());
			email.setText(userInfo.getEmail());
			String avatarPath = userInfo.getAvatar_path();
			if (!StringUtils.isEmpty(avatarPath)) {
				String avatar = "http://downloads.example"
						+ avatarPath;
				head_portrait_tip.setVisibility(View.GONE);
				// Copying the height into the width makes the preview square before it is shown.
				head_portrait_pre.getLayoutParams().width = head_portrait_pre
						.getLayoutParams().height;
				head_portrait_pre.setVisibility(View.VISIBLE);
				Picasso.with(activity).load(avatar).into(head_portrait_pre);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_portrait:
			// 选择头像
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Started through the activity, so the picked image's result is delivered to the
			// host's onActivityResult with request code 1, not to this fragment.
			activity.startActivityForResult(i, 1);
			break;
		case R.id.improve_info_submit:
			// 提交
			UserService.improveUserInfo(activity, this);
			break;

		default:
			break;
		}
	}

	/* 设置用户的本地头像 */
	public void setLocalPortait(String path) {
		File file = new File(path);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// available() on a fresh file stream is taken as the size; anything above 1 MiB
			// (1,048,576 bytes) shows a toast and returns before picturePath or the preview
			// change.
			if (fis.available() > 1 * 1024 * 1024) {
				ToastUtils.showToast(activity, "您选择的图片大小查过了1M，请重新选择图片！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		picturePath = path;
		// decodeFile with no options loads the full image with no scaling.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		head_portrait_tip.setVisibility(View.GONE);
		// Same square sizing as the remote avatar preview in setDeatil.
		head_portrait_pre.getLayoutParams().width = head_portrait_pre
				.getLayoutParams().height;
		head_portrait_pre.setVisibility(View.VISIBLE);
		head_portrait_pre.setImageBitmap(bitmap);
	}

	public EditText getUser_name() {
		return user_name;
	}

	public void setUser_name(EditText user_name) {
		this.user_name = user_name;
	}

	public Spinner getGrender() {
		return grender;
	}

	public void setGrender(Spinner grender) {
		this.grender = grender;
	}

	public EditText getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(EditText mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public EditText getAddress() {
		return address;
	}

	public void setAddress(EditText address) {
		this.address = address;
	}

	public EditText getEmail() {
		return email;
	}

	public void setEmail(EditText email) {
		this.email = email;
	}

	public Button getChoose_portrait() {
		return choose_portrait;
	}

	public void setChoose_portrait(Button choose_portrait) {
		this.choose_portrait = choose_portrait;
	}

	public TextView getHead_portrait_tip() {
		return head_portrait_tip;
	}

	public void setHead_portrait_tip(TextView head_portrait_tip) {
		this.head_portrait_tip = head_portrait_tip;
	}

	public ImageView getHead_portrait_pre() {
		return head_portrait_pre;
	}

	public void setHead_portrait_pre(ImageView head_portrait_pre) {
		this.head_portrait_pre = head_portrait_pre;
	}

	public Button getImprove_info_submit() {
		return improve_info_submit;
	}

	public void setImprove_info_submit(Button improve_info_submit) {
		this.improve_info_submit = improve_info_submit;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
