/*
 * Pages through the user's homework records and decides whether the content area shows a list or
 * an empty-state fragment. The activity owns the shared record list and the page and totalPage
 * counters, which ClassWorkListFragment and its adapter read. onCreate, every onResume and
 * loadItems call ClassWorkService.loadClassWorkList with this activity. The public methods
 * goListPage/goNonePage switch the fragment, firstLoad replaces the rows, addItems appends them
 * and setTotalPage stores the page count. A result with request code 1024 and RESULT_OK closes the
 * activity.
 */
package com.rendanor.activity.personcenter.classwork;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.ClassWorkRecordBean;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ClassWorkService;

import java.util.ArrayList;
import java.util.List;

public class ClassWorksActivity extends BaseActivity {

	// 标签
	public static final String TAG = "class_work_list";
	// 标题
	@ViewInject(R.id.title)
	private TextView title;

	private FragmentManager fragmentManager;

	// 当前页
	private int page = 1;
	// 总页数
	private int totalPage;

	private ClassWorkListFragment classWorkListFragment;

	/**
	 * The adapter holds this same object, so rows must be changed in place with clear and addAll
	 * for the list to see them.
	 */
	private ArrayList<ClassWorkRecordBean> classWorkList = new ArrayList<ClassWorkRecordBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.study_card_register);
		title.setText(R.string.class_work_comment);
		// 初始化fragmentManager
		fragmentManager = getFragmentManager();
		// 加载作业列表并根据结果跳转页面
		ClassWorkService.loadClassWorkList(this);
	}

	/**
	 * Replaces the content area with the empty-state fragment.
	 */
	public void goNonePage() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment classWorkNoneFragment = new ClassWorkNoneFragment();
		// 填入主布局
		transaction.replace(R.id.calss_work_list_area, classWorkNoneFragment);
		transaction.commit();
		// the list fragment is gone: the next load with rows adds a new one
		classWorkListFragment = null;
	}

	/**
	 * A fragment is created only when none exists, so repeated calls keep the current list
	 * fragment.
	 */
	public void goListPage() {
		if (classWorkListFragment == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			classWorkListFragment = new ClassWorkListFragment();
			// 填入主布局
			transaction.replace(R.id.calss_work_list_area,
					classWorkListFragment);
			transaction.commit();
			// The list's adapter exists from here on, for the next answer's notifyDataChange.
			fragmentManager.executePendingTransactions();
		}

	}

	@OnClick({ R.id.go_back })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			this.finish();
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
		return R.layout.activity_class_works;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Notifies after clearing and again after adding. For example, 10 old rows and 5 new ones end
	 * as exactly 5. Without a fragment only the list changes, and the adapter reads it once
	 * created.
	 */
	public void firstLoad(List<ClassWorkRecordBean> tempList) {
		classWorkList.clear();
		if (classWorkListFragment != null) {
			classWorkListFragment.notifyDataChange();
		}
		classWorkList.addAll(tempList);
		if (classWorkListFragment != null) {
			classWorkListFragment.notifyDataChange();
		}
	}

	/**
	 * Appends a further page to the rows already shown.
	 */
	public void addItems(List<ClassWorkRecordBean> tempList) {
		classWorkList.addAll(tempList);
		if (classWorkListFragment != null) {
			classWorkListFragment.notifyDataChange();
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<ClassWorkRecordBean> getClassWorkList() {
		return classWorkList;
	}

	public void setClassWorkList(ArrayList<ClassWorkRecordBean> classWorkList) {
		this.classWorkList = classWorkList;
	}

	public void loadItems() {
		ClassWorkService.loadClassWorkList(this);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with RESULT_OK closes the list; other results are ignored.
		if(requestCode == 1024 && resultCode == RESULT_OK){
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消回调
		RequestManager.cancelAll(TAG);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 重置页面
		page = 1;
		// 加载作业列表并根据结果跳转页面
		ClassWorkService.loadClassWorkList(this);
	}
}
