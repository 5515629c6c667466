/*
 * Shows one of two article lists under a pair of tab buttons, each list being an
 * ArticlesListFragment for one node id. The "isInfo" extra picks the title and which pair of node
 * ids the tabs use. The ids are kept in static fields, which the click handler reads later when it
 * builds the second tab's fragment. The optional "article_id" extra opens ArticleActivity straight
 * on top of the list. Pending requests under TAG are cancelled when the screen is destroyed.
 */
package com.rendanor.activity.article;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.util.StringUtils;

public class ArticlesListActivity extends BaseActivity {
	public static final String TAG = "articles_list";

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.test_info_btn)
	private TextView test_info_btn;

	@ViewInject(R.id.test_prepare_btn)
	private TextView test_prepare_btn;

	@ViewInject(R.id.go_back)
	private ImageView go_back;

	@ViewInject(R.id.go_home)
	private ImageView go_home;

	private FragmentManager fragmentManager;

	private ArticlesListFragment testInfoListFragment;

	private ArticlesListFragment testPrepareListFragment;

	/**
	 * Static, so the value is shared by every instance of this activity; each onCreate overwrites
	 * it before any fragment is built from it.
	 */
	private static int JSZG_NODE_ID = 3363;

	private static int JSZK_NODE_ID = 3364;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as false, which selects the 3363/3364 pair and the R.string.info
		// title.
		boolean isInfo = getIntent().getBooleanExtra("isInfo", false);
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!isInfo) {
			// 资讯页面加载
			title.setText(R.string.info);
			JSZG_NODE_ID = 3363;
			JSZK_NODE_ID = 3364;
		} else {
			// 资料页面加载
			title.setText("资料");
			JSZG_NODE_ID = 3367;
			JSZK_NODE_ID = 3368;
		}
		// The first tab is always the one shown at start. Its button gets the selected background
		// and the other button's background is cleared.
		testInfoListFragment = ArticlesListFragment.getInstance(JSZG_NODE_ID);
		test_info_btn.setBackgroundResource(R.drawable.switch_selected);
		test_prepare_btn.setBackgroundResource(0);
		transaction.replace(R.id.info_list_fragment, testInfoListFragment);
		transaction.commit();

		String article_id = getIntent().getStringExtra("article_id");
		if (!StringUtils.isEmpty(article_id)) {
			try {
				// A value that is not an integer makes Integer.valueOf throw
				// NumberFormatException; the empty catch swallows it, so only the list is shown.
				int id = Integer.valueOf(article_id);
				Intent articleIntent = new Intent(ArticlesListActivity.this,
						ArticleActivity.class);
				articleIntent.putExtra("id", id);
				startActivityForResult(articleIntent, 1024);
			} catch (Exception e) {
			}

		}

		// Reports an app start to the push library each time this activity is created.
		PushAgent mPushAgent = PushAgent.getInstance(MyApp.getContext());
		mPushAgent.onAppStart();
	}

	@OnClick({ R.id.go_back, R.id.go_home, R.id.test_info_btn,
			R.id.test_prepare_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			Intent main = new Intent(this, MainTabActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainTabActivity in the task is brought
			// forward and the activities above it are closed. The "tag" extra of "HOME" goes with
			// the intent, and this screen then finishes itself.
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;
		case R.id.test_info_btn:
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// The fragment is kept in a field, so switching back reuses the same instance.
			// Replacing it destroys only its view, and onCreateView then reloads the rows from
			// page 1.
			if (testInfoListFragment == null) {
				testInfoListFragment = ArticlesListFragment
						.getInstance(JSZG_NODE_ID);
			}
			test_prepare_btn.setBackgroundResource(0);
			test_info_btn.setBackgroundResource(R.drawable.switch_selected);
			transaction.replace(R.id.info_list_fragment, testInfoListFragment);
			transaction.commit();
			break;
		case R.id.test_prepare_btn:
			FragmentTransaction prepareTransaction = fragmentManager
					.beginTransaction();
			// Built on first click only, from whatever JSZK_NODE_ID holds at that moment.
			if (testPrepareListFragment == null) {
				testPrepareListFragment = ArticlesListFragment
						.getInstance(JSZK_NODE_ID);
			}
			test_info_btn.setBackgroundResource(0);
			test_prepare_btn.setBackgroundResource(R.drawable.switch_selected);
			prepareTransaction.replace(R.id.info_list_fragment,
					testPrepareListFragment);
			prepareTransaction.commit();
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
		return R.layout.activity_info_list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests queued under "articles_list" so none finish after the screen is gone.
		RequestManager.cancelAll(TAG);
	}
}
