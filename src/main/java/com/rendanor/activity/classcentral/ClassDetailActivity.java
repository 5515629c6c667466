/*
 * Plays a class's lessons with an IjkMediaPlayer on a SurfaceView and switches among three
 * fragments below it: catalogue, handouts and notes. The class id and name come from a serialized
 * ClassRecord extra or else from the "classId" and "className" extras, and isOver goes to each
 * fragment when it is first created. startPlay and the knowledge_id accessors are public entry
 * points. startPlay builds addresses with the static getVideoUrl, which FreeVideoActivity also
 * uses. The player is created on first use, reused through reset and released in onDestroy.
 */
package com.rendanor.activity.classcentral;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.ClassRecord;
import com.rendanor.util.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 听课详情页 (直播回放页 when isOver): the lesson player and the tabs 课程目录, 讲义下载 and 笔记.
 */
public class ClassDetailActivity extends BaseActivity implements IMediaPlayer.OnPreparedListener {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.sv_class_video)
	private SurfaceView sv_class_video;
	@ViewInject(R.id.tv_class_category)
	private TextView tv_class_category;
	@ViewInject(R.id.tv_class_handout)
	private TextView tv_class_handout;
	@ViewInject(R.id.tv_class_note)
	private TextView tv_class_note;

	private String classId;
	private String className;
	private boolean isOver;
	/** the lesson being played, which the notes belong to */
	private Long knowledge_id;

	/**
	 * Null until the first startPlay.
	 */
	private IjkMediaPlayer player;
	private FragmentManager fragmentManager;
	private NewCategoryFragment categoryFragment;
	private HandoutFragment handoutFragment;
	private NoteFragment noteFragment;

	/** address of a lesson video by its video id */
	public static String getVideoUrl(String vid) {
		// The vid is appended as is, with no escaping.
		return "http://downloads.example/videos/" + vid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// from my classes the class comes as a record, from the live list and by id as classId
		ClassRecord record = (ClassRecord) getIntent().getSerializableExtra("record");
		// A record, when present, wins over the classId and className extras.
		if (record != null) {
			classId = record.getId();
			className = record.getProductName();
		} else {
			classId = getIntent().getStringExtra("classId");
			className = getIntent().getStringExtra("className");
		}
		isOver = getIntent().getBooleanExtra("isOver", false);
		// A null or empty name falls back to the generic title.
		title.setText(StringUtils.isEmpty(className) ? "课程详情" : className);
		fragmentManager = getSupportFragmentManager();
		// Calling the click handler directly opens the catalogue tab on start, creating its
		// fragment and highlighting its tab.
		click(tv_class_category);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		return R.layout.activity_class_detail;
	}

	@OnClick({ R.id.go_back, R.id.tv_class_category, R.id.tv_class_handout, R.id.tv_class_note })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.tv_class_category:
			// Each fragment is created on first selection and kept, so returning to a tab reuses
			// the same instance.
			if (categoryFragment == null) {
				categoryFragment = NewCategoryFragment.newInstance(classId, className, isOver);
			}
			showTab(tv_class_category, categoryFragment);
			break;
		case R.id.tv_class_handout:
			if (handoutFragment == null) {
				handoutFragment = HandoutFragment.newInstance(classId, className, isOver);
			}
			showTab(tv_class_handout, handoutFragment);
			break;
		case R.id.tv_class_note:
			if (noteFragment == null) {
				noteFragment = NoteFragment.newInstance(classId, className, isOver);
			}
			showTab(tv_class_note, noteFragment);
			break;
		}
	}

	private void showTab(TextView tab, Fragment fragment) {
		// Clearing all three backgrounds before marking the chosen tab leaves just one looking
		// selected.
		tv_class_category.setBackgroundResource(0);
		tv_class_handout.setBackgroundResource(0);
		tv_class_note.setBackgroundResource(0);
		tab.setBackgroundResource(R.drawable.switch_selected);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace swaps out whatever fragment is in the container. Nothing is added to the back
		// stack, so Back leaves the screen rather than undoing tab switches.
		transaction.replace(R.id.class_detail_fragment, fragment);
		transaction.commit();
	}

	/** plays the lesson with this video id in the player on top */
	public void startPlay(String vid) {
		if (player == null) {
			player = new IjkMediaPlayer();
			player.setOnPreparedListener(this);
			player.setScreenOnWhilePlaying(true);
		} else {
			// reset returns the existing player to idle, the state in which setDisplay and
			// setDataSource below are accepted.
			player.reset();
		}
		player.setDisplay(sv_class_video.getHolder());
		player.setDataSource(getVideoUrl(vid));
		// prepareAsync returns at once; playback begins in onPrepared.
		player.prepareAsync();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Runs when the player registered in startPlay finishes preparing.
		player.start();
	}

	public Long getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(long knowledge_id) {
		this.knowledge_id = knowledge_id;
	}
}
