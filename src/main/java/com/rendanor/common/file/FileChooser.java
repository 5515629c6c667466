/*
 * Lets the user pick a file by browsing folders from the root of external storage. Tapping a
 * folder lists its contents, and tapping a file returns its absolute path and closes the screen.
 * Back, by key or by the title button, goes up one folder, or closes the screen when already at
 * the root. The files list and the adapter are refilled together, so row positions match.
 */
package com.rendanor.common.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择：从存储卡根目录逐级浏览，选中文件后以 extra "filename"（绝对路径）返回 RESULT_OK。
 */
public class FileChooser extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.file_list)
	private ListView file_list;

	private File root;
	private File currentDir;
	/**
	 * Parallel to the adapter's rows, so a clicked position indexes the right file here.
	 */
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		file_list.setAdapter(adapter);
		file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					Intent data = new Intent();
					data.putExtra("filename", file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		// Fixed start folder, and the point at which back closes the screen instead of going up.
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	private void showDir(File dir) {
		currentDir = dir;
		title.setText(dir.getName());
		files.clear();
		// listFiles gives null for a folder that cannot be read, which then shows as an empty
		// list.
		File[] children = dir.listFiles();
		if (children != null) {
			// File order compares whole paths, so folders and files are mixed and sorted by name
			// together.
			Arrays.sort(children);
			files.addAll(Arrays.asList(children));
		}
		adapter.clear();
		for (File file : files) {
			// A trailing slash marks folders, e.g. "Music/" against "a.txt".
			adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
	}

	@OnClick({ R.id.go_back })
	public void click(View v) {
		onBackPressed();
	}

	/**
	 * 返回上一级目录，在根目录时关闭
	 */
	@Override
	public void onBackPressed() {
		// Closing here sets no result, so the caller gets the default RESULT_CANCELED.
		if (currentDir.equals(root)) {
			super.onBackPressed();
		} else {
			showDir(currentDir.getParentFile());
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
		return R.layout.activity_file_chooser;
	}
}
