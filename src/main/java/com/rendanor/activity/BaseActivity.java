package com.rendanor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.intf.XInterface;
import com.rendanor.util.ToastUtils;

/**
 * Base of the app's screens: sets the layout named by initPageLayoutID(), injects the
 * @ViewInject views and @OnClick handlers, and owns the loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity implements XInterface {

	protected Context mContext;

	/**
	 * For requests whose failure needs no more than closing the loading dialog and a toast.
	 */
	protected Response.ErrorListener serverErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadingDialog();
			ToastUtils.showToast(mContext, getResources().getString(R.string.server_error));
		}
	};

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(initPageLayoutID());
		ViewUtils.inject(this);
	}

	/**
	 * The layout resource of the screen.
	 */
	protected abstract int initPageLayoutID();

	/**
	 * Shows the loading dialog with message; cancelable lets Back close it.
	 */
	public void showLoadingDialog(String message, boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(message);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Called with fresh user info; screens that show it override this.
	 */
	public void setUserInfoDetail(UserInfo userInfo) {
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}
}
