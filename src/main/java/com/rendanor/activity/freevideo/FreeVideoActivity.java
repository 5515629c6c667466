/*
 * Shows a free video, which the server returns as an article that also carries a video id.
 * getVideo fetches it by the "id" extra, fills the title, click count and HTML body, and plays the
 * video with an IjkMediaPlayer at the ClassDetailActivity.getVideoUrl address. The collect count
 * comes from RendanorUtils.collectCount through setCollectNum, and the collect button sends a
 * collect of type shipin. The article and count requests share TAG and are cancelled in onDestroy,
 * which also releases the player. setZambia has an empty body, since only the collect count is
 * shown.
 */
package com.rendanor.activity.freevideo;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.classcentral.ClassDetailActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ArticlDetailResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.inte.ZanAndCollect;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RendanorUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频详情: the free video's article, its video played as a lesson is, and collecting it.
 */
public class FreeVideoActivity extends BaseActivity implements ZanAndCollect, IMediaPlayer.OnPreparedListener {
	private static final String TAG = "free_video";
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.sv_free_video)
	private SurfaceView sv_free_video;
	@ViewInject(R.id.video_title)
	private TextView video_title;
	@ViewInject(R.id.click_number)
	private TextView click_number;
	@ViewInject(R.id.video_content)
	private WebView video_content;
	@ViewInject(R.id.article_collect)
	private TextView article_collect;

	private int id;
	private IjkMediaPlayer player;

	/** a free video is an article that also carries the id of its video */
	private static class FreeVideoDetail {
		private String title;
		private Integer click;
		private String video_id;
		private ArticlDetailResultBean.ArticleText article_text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing; it is the article id that FreeVideoListAdapter
		// passes.
		id = getIntent().getIntExtra("id", 0);
		title.setText(R.string.video);
		getVideo();
		RendanorUtils.collectCount(RendanorUtils.CollectType.shipin.getType(), "" + id, this, serverErrorListener, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
		if (player != null) {
			player.release();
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
		return R.layout.activity_free_video;
	}

	@OnClick({ R.id.go_back, R.id.layout_collect })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.layout_collect:
			// Unlike ArticleActivity, collecting is sent without waiting for the detail to load.
			RendanorUtils.collect(RendanorUtils.CollectType.shipin.getType(), "" + id, this);
			break;
		}
	}

	@Override
	public void setZambia(int zambiaNum) {

	}

	@Override
	public void setCollectNum(int collectNum) {
		article_collect.setText("收藏" + "(" + collectNum + ")");
	}

	private void getVideo() {
		String url = "https://api.app.example/api/articles/" + id + "?access_token=" +
				MyApp.getInstance().getAccessToken();
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean<FreeVideoDetail> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<FreeVideoDetail>>() {
				}.getType());
				// A null parse result gets the network error toast; a parsed result with success
				// false shows the server's own message.
				if (result == null) {
					ToastUtils.showNetErrorToast();
				} else if (result.getSuccess()) {
					FreeVideoDetail detail = result.getResult();
					GoogleUtils.screenLoad("视频详情:" + detail.title);
					video_title.setText(detail.title);
					click_number.setText(String.valueOf(detail.click));
					// Without article_text the body WebView stays empty.
					if (detail.article_text != null) {
						video_content.loadData(detail.article_text.getContent(), "text/html; charset=UTF-8", null);
					}
					// With no video id no player is created, so onDestroy finds none to release.
					if (StringUtils.isEmpty(detail.video_id)) {
						ToastUtils.showToast(mContext, "视频ID为空！");
					} else {
						play(detail.video_id);
					}
				} else {
					ToastUtils.showToast(mContext, result.getMessage());
				}
			}
		}, serverErrorListener, TAG);
	}

	private void play(String vid) {
		// Called after a successful load; the player lives until onDestroy releases it.
		player = new IjkMediaPlayer();
		player.setOnPreparedListener(this);
		player.setScreenOnWhilePlaying(true);
		player.setDisplay(sv_free_video.getHolder());
		// Uses the same address scheme as class lessons.
		player.setDataSource(ClassDetailActivity.getVideoUrl(vid));
		player.prepareAsync();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Runs once prepareAsync has finished.
		player.start();
	}

}
