/*
 * Shows one homework record read-only, with the demand, the student's answer, the reply and an
 * optional reply attachment. The record id comes from the launching intent.
 * ClassWorkService.loadClassWorkDetail is called with this activity in onCreate and again in every
 * onResume. Public getId and setDetails give outside code the id and a way to fill the views.
 * Requests are cancelled by TAG when the activity is destroyed.
 */
package com.rendanor.activity.personcenter.classwork;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.ClassWorkBean;
import com.rendanor.bean.ClassWorkDetailBean;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ClassWorkService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.StringUtils;

import java.io.File;

public class CheckClassWorkActivity extends BaseActivity {
	// 标签
	public static final String TAG = "check_class_work";
	// 标题
	@ViewInject(R.id.title)
	private TextView title;
	// 作业要求
	@ViewInject(R.id.class_work_demand)
	private TextView class_work_demand;
	// 我的作业
	@ViewInject(R.id.my_class_work)
	private TextView my_class_work;
	// 批复意见
	@ViewInject(R.id.class_work_reply)
	private TextView class_work_reply;
	// 批复附件下载
	@ViewInject(R.id.reply_file_download)
	private TextView reply_file_download;
	// 批复附件下载提示
	@ViewInject(R.id.reply_file_download_tip)
	private TextView reply_file_download_tip;

	// 作业记录id
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取作业记录id
		id = getIntent().getIntExtra("id", 0);
		title.setText(R.string.class_work_update);
		ClassWorkService.loadClassWorkDetail(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:作业批改:查看");
	}

	@OnClick({R.id.go_back})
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
		return R.layout.activity_check_class_work;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * A null bean changes nothing, and a null classwork leaves the demand text as it was. The
	 * download link is made visible and given a listener only when reply_file is non-empty. Each
	 * call replaces the previous click listener.
	 */
	public void setDetails(final ClassWorkDetailBean bean){
		if(bean != null){
			ClassWorkBean classWork = bean.getClasswork();
			if(classWork != null){
				class_work_demand.setText(classWork.getDemand());
			}
			my_class_work.setText(bean.getAnswer_text());
			class_work_reply.setText(bean.getReply_text());
			if(!StringUtils.isEmpty(bean.getReply_file())){
				reply_file_download.setVisibility(View.VISIBLE);
				reply_file_download.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String urlStr = "http://download.example" + bean.getReply_file();
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
						request.allowScanningByMediaScanner();
						// DownloadManager holds the download until Wi-Fi is available, and
						// setAllowedOverRoaming(false) also blocks it while roaming.
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
						request.setTitle(getResources().getString(R.string.class_work_download_file));
						request.setDescription(bean.getClasswork_name());
						request.setAllowedOverRoaming(false);
						//设置下载路径
						String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
						File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						// The tip shows the public Downloads directory, where
						// setDestinationInExternalPublicDir above places the file.
						reply_file_download_tip.setText("附件下载至：" + file.getPath());
						DownloadManager downManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
						downManager.enqueue(request);
					}
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ClassWorkService.loadClassWorkDetail(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消回调
		RequestManager.cancelAll(TAG);
	}
}
