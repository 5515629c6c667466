/*
 * Lists the handout files of a class and downloads one when its button is tapped. getView fills a
 * recycled row from the HandoutBean at that position and binds a click that logs an analytics
 * event and calls downloadHandout. The download is handed to the platform DownloadManager, which
 * saves it to the public Downloads folder over Wi-Fi only and shows it in the notification bar
 * while it runs.
 */
package com.rendanor.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.HandoutBean;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.ToastUtils;

import java.io.File;
import java.util.List;

public class HandoutListAdapter extends BaseAdapter {
	private static final String TAG = "down";
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HandoutBean> mDatas;
	private String classId;

	public HandoutListAdapter(Context context, List<HandoutBean> datas, String classId) {
		mContext = context;
		mDatas = datas;
		this.classId = classId;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_lv_handout, parent,false);
			holder.tv_class_name = convertView.findViewById(R.id.tv_class_name);
			holder.tv_handout_name = convertView.findViewById(R.id.tv_handout_name);
			holder.tv_upload_time = convertView.findViewById(R.id.tv_upload_time);
			holder.btn_down = convertView.findViewById(R.id.btn_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HandoutBean record = mDatas.get(position);
		holder.tv_class_name.setText("课程名称：");
		holder.tv_handout_name.setText("讲义名称："+record.getData_file_name());
		holder.tv_upload_time.setText("上传时间："+record.getCreated_at());
		// The listener is bound again on each call, so a recycled row downloads its current
		// record.
		holder.btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleUtils.event("课程", "讲义","下载");
				downloadHandout(record);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_class_name;
		public TextView tv_handout_name;
		public TextView tv_upload_time;
		public Button btn_down;
	}
	
	/**
	 * 下载讲义文件
	 */
	private void downloadHandout(HandoutBean record) {
		// The saved file name is the text after the last "/" of this URL; a file URL ending in
		// "/notes/ch1.pdf" is saved as "ch1.pdf" in the public Downloads directory.
		String urlStr = "http://downloads.example"+ record.getData_file_url();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
		request.allowScanningByMediaScanner();
		// The download waits for Wi-Fi and is not allowed over roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);// 仅仅是WIFI进行下载
		request.setTitle(mContext.getResources().getString(R.string.class_work_download_file));
		request.setDescription(record.getData_file_name());
		request.setAllowedOverRoaming(false);// 漫游网络是否可以下载
		// 在通知栏中显示，默认就是显示的
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

		// 设置文件存放目录
		String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The toast names the target folder as soon as the request is built, before the download
		// has started.
		ToastUtils.showToast(mContext, "讲义下载至："+file.getPath());
		DownloadManager downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// The id returned by enqueue is not kept, so this adapter does not follow progress or
		// completion.
		downManager.enqueue(request);
	}
	
	
}
