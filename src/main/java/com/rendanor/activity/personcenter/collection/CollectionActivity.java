/*
 * Runs the "my collection" screen, where four tab labels each swap a CollectionListFragment for
 * one collection type into the collections_list_area container. onCreate highlights the first tab
 * and shows its fragment. After that, click moves the highlight background to the tapped tab's
 * parent layout and creates that tab's fragment the first time it is needed, so each type keeps
 * one fragment instance for as long as the activity lives. Rows and empty-state buttons open other
 * screens with request code 1024 on this activity, and a RESULT_OK reply closes it.
 */
package com.rendanor.activity.personcenter.collection;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.util.RendanorUtils;

public class CollectionActivity extends BaseActivity {
	/**
	 * Shared request tag, which onDestroy passes to RequestManager.cancelAll when the screen goes
	 * away.
	 */
	public final static String TAG ="collection_list";
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.collection_zx)
	private TextView collection_zx;
	@ViewInject(R.id.collection_sp)
	private TextView collection_sp;
	@ViewInject(R.id.collection_wx)
	private TextView collection_wx;
	@ViewInject(R.id.collection_ts)
	private TextView collection_ts;
	
	/**
	 * Parent layout of the tab label that is highlighted now; click clears its background before
	 * pointing it at the new tab, so only one tab carries collection_selected at a time.
	 */
	private LinearLayout selectedLayout;


	private FragmentManager fragmentManager;
	/**
	 * Cached per-tab fragments; onCreate builds only zxFragment, and the other three stay null
	 * until their tab is first tapped.
	 */
	private CollectionListFragment zxFragment;
	private CollectionListFragment spFragment;
	private CollectionListFragment wxFragment;
	private CollectionListFragment tsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected view fields are used right after this call, so they must already be bound
		// when super.onCreate returns.
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.my_collection);
		selectedLayout = (LinearLayout)collection_zx.getParent();
		selectedLayout.setBackgroundResource(R.drawable.collection_selected);
		fragmentManager = getFragmentManager();
		zxFragment = CollectionListFragment.getInstance(RendanorUtils.CollectType.zixun.getType());
		replaceFragment(zxFragment);
		
	}
	@OnClick({R.id.go_back,R.id.go_home
		,R.id.collection_zx,R.id.collection_sp  	//单独的点击事件
		,R.id.collection_wx ,R.id.collection_ts
		})
	public void click(View v){
		switch (v.getId()) {
			case R.id.go_back:
				finish();
				break;
			case R.id.go_home:
				Intent main=new Intent(this,MainTabActivity.class);
				// CLEAR_TOP removes any activities above an existing MainTabActivity in the task
				// instead of stacking a new copy on top.
				main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				main.putExtra("tag", "HOME");
				startActivity(main);
				finish();
				break;
			case R.id.collection_zx: {
				selectedLayout.setBackgroundResource(0);
				selectedLayout = (LinearLayout)collection_zx.getParent();
				selectedLayout.setBackgroundResource(R.drawable.collection_selected);
				// onCreate has already set zxFragment, so this branch only reuses that instance.
				if (zxFragment == null) {
					zxFragment = CollectionListFragment.getInstance(RendanorUtils.CollectType.zixun.getType());
				}
				replaceFragment(zxFragment);
				break;
			}
			case R.id.collection_sp: {
				selectedLayout.setBackgroundResource(0);
				selectedLayout = (LinearLayout)collection_sp.getParent();
				selectedLayout.setBackgroundResource(R.drawable.collection_selected);
				if (spFragment == null) {
					spFragment = CollectionListFragment.getInstance(RendanorUtils.CollectType.shipin.getType());
				}
				replaceFragment(spFragment);
				break;
			}
			case R.id.collection_wx: {
				selectedLayout.setBackgroundResource(0);
				selectedLayout = (LinearLayout)collection_wx.getParent();
				selectedLayout.setBackgroundResource(R.drawable.collection_selected);
				if (wxFragment == null) {
					wxFragment = CollectionListFragment.getInstance(RendanorUtils.CollectType.wangxiao.getType());
				}
				replaceFragment(wxFragment);
				break;
			}
			case R.id.collection_ts: {
				selectedLayout.setBackgroundResource(0);
				selectedLayout = (LinearLayout)collection_ts.getParent();
				selectedLayout.setBackgroundResource(R.drawable.collection_selected);
				if (tsFragment == null) {
					tsFragment = CollectionListFragment.getInstance(RendanorUtils.CollectType.tushu.getType());
				}
				replaceFragment(tsFragment);
				break;
			}
		}
	}
	/**
	 * Puts the given fragment in the container in place of the current one; showing a cached
	 * instance again runs its onCreateView, which reloads its first page. commit() schedules the
	 * change on the main thread instead of applying it at once.
	 */
	private void replaceFragment(CollectionListFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.collections_list_area, fragment);
		transaction.commit();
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
		return R.layout.activity_collection;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1024 is the request code used by the adapter rows and the fragment's empty-state button;
		// any other code, or a cancelled result, leaves this screen open.
		if((requestCode == 1024) &&(resultCode == Activity.RESULT_OK)){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}


}
