/*
 * Hosts two pages in the info_edit_content container and swaps them with a replace transaction.
 * Each page fragment is created on first use and then reused, so moving between the tabs shows the
 * same instance each time. onCreate picks the starting page from the random_code extra. onStart
 * then reaches into the change-password page's views to fill and hide the old-password field.
 * onActivityResult turns a picked image's Uri into a file path and hands it to the improve-info
 * page.
 */
package com.rendanor.activity.personcenter.info;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.util.StringUtils;

/**
 * 资料编辑：完善信息与修改密码两页。由找回密码进入时（extra "random_code"）直接打开修改密码页，
 * 验证码代替原密码。
 */
public class InfoEditActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView title;

	/**
	 * Both stay null until their getter first runs; onActivityResult relies on this and drops the
	 * avatar result if the improve-info page was never created.
	 */
	private ImproveInfoFragment improveInfoFragment;
	private ChangePasswdFragment changePasswdFragment;
	// 找回密码时的验证码，页面显示后填入原密码
	private String randomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("资料编辑");
		// A missing or empty extra opens the improve-info page; any other value opens the
		// change-password page, and onStart fills it in.
		randomCode = getIntent().getStringExtra("random_code");
		if (StringUtils.isEmpty(randomCode)) {
			showFragment(getImproveInfoFragment());
		} else {
			showFragment(getChangePasswdFragment());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!StringUtils.isEmpty(randomCode)) {
			// The fragment's views exist once its transaction has run in the started activity.
			getFragmentManager().executePendingTransactions();
			changePasswdFragment.getOld_passwd().setText(randomCode);
			changePasswdFragment.getOld_passwd().setVisibility(View.GONE);
			// Cleared so the prefill happens only on the first start; later restarts leave the
			// field as it is.
			randomCode = null;
		}
	}

	@OnClick({ R.id.go_back, R.id.improve_info_tab, R.id.change_passwd_tab })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.improve_info_tab:
			showFragment(getImproveInfoFragment());
			break;
		case R.id.change_passwd_tab:
			showFragment(getChangePasswdFragment());
			break;
		default:
			break;
		}
	}

	private ImproveInfoFragment getImproveInfoFragment() {
		if (improveInfoFragment == null) {
			improveInfoFragment = new ImproveInfoFragment();
		}
		return improveInfoFragment;
	}

	private ChangePasswdFragment getChangePasswdFragment() {
		if (changePasswdFragment == null) {
			changePasswdFragment = new ChangePasswdFragment();
		}
		return changePasswdFragment;
	}

	/**
	 * commit only schedules the swap, so the fragment's views do not exist right after this call;
	 * onStart forces the pending transaction for that reason.
	 */
	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.info_edit_content, fragment).commit();
	}

	/**
	 * Request 1 is the avatar picked in ImproveInfoFragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			String path = null;
			// A file Uri already carries the path. Other Uris are queried for the MediaStore DATA
			// column, and because only that column is projected it is read as column 0 of the
			// first row.
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				String[] columns = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
			}
			// path stays null when the query returns no cursor or an empty one, and then nothing
			// is set.
			if (path != null && improveInfoFragment != null) {
				improveInfoFragment.setLocalPortait(path);
			}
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
		return R.layout.activity_info_edit;
	}
}
