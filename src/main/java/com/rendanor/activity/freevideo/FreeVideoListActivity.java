/*
 * Hosts two free-video list tabs that share one container, swapping a FreeVideoListFragment for
 * each node id in and out with fragment replace transactions. onCreate shows the first tab
 * highlighted, and when the intent carries a numeric freevideo_id it also opens FreeVideoActivity
 * for that video at once. The header buttons either close this screen or return to
 * MainTabActivity's home tab. Pending requests tagged with TAG are cancelled in onDestroy.
 */
package com.rendanor.activity.freevideo;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.util.StringUtils;

/**
 * 公益课堂
 */
public class FreeVideoListActivity extends BaseActivity {
	/**
	 * Public tag under which this screen's requests are cancelled in onDestroy.
	 */
	public static final String TAG = "free_video_list";
	/**
	 * Node ids handed to FreeVideoListFragment; the fragment compares its own id against these to
	 * pick its tracking label.
	 */
	static final int WEIKETANG_NODE_ID = 2144;
	static final int WEIFANGTAN_NODE_ID = 2145;
	@ViewInject(R.id.go_back)
	private ImageView go_back;
	@ViewInject(R.id.go_home)
	private ImageView go_home;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.weiketang_btn)
	private TextView weiketang_btn;
	@ViewInject(R.id.weifangtan_btn)
	private TextView weifangtan_btn;

	/**
	 * Each tab's fragment is kept once created, so switching back can reuse it instead of building
	 * a new instance.
	 */
	private FreeVideoListFragment weiketangListFragment;
	private FreeVideoListFragment weifangtanListFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setText(R.string.video);
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		weiketangListFragment = FreeVideoListFragment
				.getInstance(WEIKETANG_NODE_ID);
		// The selected tab gets the switch_selected drawable, and resource 0 clears the other
		// tab's background.
		weiketang_btn.setBackgroundResource(R.drawable.switch_selected);
		weifangtan_btn.setBackgroundResource(0);
		transaction.replace(R.id.freevideo_list_fragment, weiketangListFragment);
		transaction.commit();

		// Deep-link path: a non-empty id is parsed to an int, and a non-numeric value throws
		// inside the try, so only the list is shown.
		String freevideo_id = getIntent().getStringExtra("freevideo_id");
		if(!StringUtils.isEmpty(freevideo_id)){
			try{
				int id = Integer.valueOf(freevideo_id);
				Intent articleIntent = new Intent(this, FreeVideoActivity.class);
				articleIntent.putExtra("id", id);
				startActivityForResult(articleIntent, 1024);
				
			}catch(Exception e){
			}
		}		
		
	}

	@OnClick({ R.id.go_back, R.id.go_home, R.id.weiketang_btn,
			R.id.weifangtan_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			Intent main = new Intent(this, MainTabActivity.class);
			// 清除Activity栈链中已经浮在上面的activity,以及自己
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");// 通知到达activity你要显示哪个tab
			startActivity(main);
			finish();
			break;
		case R.id.weiketang_btn:
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (weiketang_btn == null)
				weiketangListFragment = FreeVideoListFragment
						.getInstance(WEIKETANG_NODE_ID);
			weifangtan_btn.setBackgroundResource(0);
			weiketang_btn.setBackgroundResource(R.drawable.switch_selected);
			transaction.replace(R.id.freevideo_list_fragment,
					weiketangListFragment);
			transaction.commit();
			break;
		case R.id.weifangtan_btn:
			FragmentTransaction transaction1 = fragmentManager
					.beginTransaction();
			// The second tab's fragment is created on its first click and reused on every later
			// click.
			if (weifangtanListFragment == null)
				weifangtanListFragment = FreeVideoListFragment
						.getInstance(WEIFANGTAN_NODE_ID);
			weiketang_btn.setBackgroundResource(0);
			weifangtan_btn.setBackgroundResource(R.drawable.switch_selected);
			transaction1.replace(R.id.freevideo_list_fragment,
					weifangtanListFragment);
			transaction1.commit();
			break;
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_free_video_list;
	}

	/**
	 * This flag and the two below all answer false for this screen; how each one is used is up to
	 * BaseActivity.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
