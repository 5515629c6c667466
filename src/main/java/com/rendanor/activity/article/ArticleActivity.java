/*
 * Shows one article chosen by the "id" extra, with its like and collect counts. onCreate hands
 * this activity to ArticlesService.loadArticleDetail, and RendanorUtils.collectCount fills the
 * collect count through the ZanAndCollect callbacks. Liking is sent at any time, but collecting
 * only once setArticleBean has stored a loaded article. Requests tagged TAG are cancelled in
 * onDestroy.
 */
package com.rendanor.activity.article;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ArticlDetailResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.inte.ZanAndCollect;
import com.rendanor.service.ArticlesService;
import com.rendanor.util.RendanorUtils;
import com.rendanor.util.ToastUtils;

/**
 * 文章详情: ArticlesService loads the article, its like count included, into the setters below;
 * like and collect it here.
 */
public class ArticleActivity extends BaseActivity implements ZanAndCollect {
	/**
	 * Tag of the collect-count request, cancelled in onDestroy.
	 */
	private static final String TAG = "article_detail";
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.article_title)
	private TextView article_title;
	@ViewInject(R.id.article_click)
	private TextView article_click;
	@ViewInject(R.id.article_author)
	private TextView article_author;
	@ViewInject(R.id.article_date)
	private TextView article_date;
	@ViewInject(R.id.article_content)
	private WebView article_content;
	@ViewInject(R.id.article_zambia)
	private TextView article_zambia;
	@ViewInject(R.id.article_collect)
	private TextView article_collect;

	private Integer id;
	/** statistics label of the list the article was opened from */
	private String type;
	private ArticlDetailResultBean articleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing; it is sent to the server as a string, so 0
		// becomes "0".
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getStringExtra("type");
		title.setText("文章详情");
		ArticlesService.loadArticleDetail(this);
		// Counts use the zixun collect type; FreeVideoActivity makes the same call with shipin.
		RendanorUtils.collectCount(RendanorUtils.CollectType.zixun.getType(), "" + id, this, serverErrorListener, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged TAG, so their callbacks do not update the views of this
		// finished screen.
		RequestManager.cancelAll(TAG);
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
		return R.layout.activity_article;
	}

	@OnClick({ R.id.go_back, R.id.layout_zambia, R.id.layout_collect })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.layout_zambia:
			// Unlike collecting, a like is sent even before the article has loaded.
			RendanorUtils.zan("" + id, this);
			break;
		case R.id.layout_collect:
			// articleBean stays null until the detail load calls setArticleBean, so an early tap
			// shows a failure toast and sends nothing.
			if (articleBean != null) {
				RendanorUtils.collect(RendanorUtils.CollectType.zixun.getType(), "" + id, this);
			} else {
				ToastUtils.showToast(MyApp.getContext(), "收藏失败");
			}
			break;
		}
	}

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setArticleTitle(String articleTitle) {
		article_title.setText(articleTitle);
	}

	public void setArticleClick(String click) {
		article_click.setText("浏览：" + click);
	}

	public void setArticleAuthor(String author) {
		article_author.setText(author);
	}

	public void setArticleDate(String date) {
		article_date.setText(date);
	}

	public void setArticleBean(ArticlDetailResultBean articleBean) {
		this.articleBean = articleBean;
	}

	public void setArticleContext(String content) {
		// The charset in the MIME type decides how the HTML text is decoded.
		article_content.loadData(content, "text/html; charset=UTF-8", null);
	}

	@Override
	public void setZambia(int zambiaNum) {
		// For example 12 likes shows the like label followed by "(12)".
		article_zambia.setText("赞" + "(" + zambiaNum + ")");
	}

	@Override
	public void setCollectNum(int collectNum) {
		article_collect.setText("收藏" + "(" + collectNum + ")");
	}

}
