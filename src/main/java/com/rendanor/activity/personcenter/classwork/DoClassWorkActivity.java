/*
 * Lets the student write and submit the answer for one homework record. The id comes from the
 * intent, and ClassWorkService.loadClassWorkDemand is called on create; setDetails then fills the
 * demand and replaces the title with the homework name. An attachment is picked through
 * FileChooser and checked by suffix in onActivityResult. Submit hands this activity to
 * ClassWorkService.doClassWork, and the getters expose the id, the answer editor and the chosen
 * file.
 */
package com.rendanor.activity.personcenter.classwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassWorkBean;
import com.rendanor.bean.ClassWorkDetailBean;
import com.rendanor.common.file.FileChooser;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ClassWorkService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.ToastUtils;

import java.io.File;

public class DoClassWorkActivity extends BaseActivity {
	// 标签
	public static final String TAG = "do_class_work";
	// 标题
	@ViewInject(R.id.title)
	private TextView title;

	// 作业记录id
	private int id;
	// 作业要求
	@ViewInject(R.id.class_work_demand)
	private TextView class_work_demand;
	// 我的作业
	@ViewInject(R.id.my_class_work)
	private EditText my_class_work;

	// 附件的提示文字
	@ViewInject(R.id.attached_file_tip)
	private TextView attached_file_tip;
	
	// 附件
	private File attachedFile;

	// 选择返回码
	private static final int FILE_SELECT_CODE = 0x0d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取作业记录id
		id = getIntent().getIntExtra("id", 0);
		title.setText(R.string.do_class_work);
		ClassWorkService.loadClassWorkDemand(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:作业批改:写作业");
	}

	@OnClick({ R.id.go_back, R.id.choose_attached_file, R.id.do_class_work_submit })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			this.finish();
			break;
		case R.id.choose_attached_file:
			// 打开文件选择器
			Intent fileChooserIntent = new Intent(this, FileChooser.class);
			// The chooser's answer comes back in onActivityResult under FILE_SELECT_CODE.
			startActivityForResult(fileChooserIntent, FILE_SELECT_CODE);
			break;
		case R.id.do_class_work_submit:
			// 提交作业
			ClassWorkService.doClassWork(this);
			break;
		}
	}
	
	/**
	 * A null bean changes nothing, and a null classwork leaves the demand text as it was.
	 */
	public void setDetails(ClassWorkDetailBean bean){
		if(bean != null){
			ClassWorkBean classWork = bean.getClasswork();
			if(classWork != null){
				class_work_demand.setText(classWork.getDemand());
			}
			title.setText(bean.getClasswork_name());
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
		return R.layout.activity_do_class_work;
	}

	public int getId() {
		return id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				// 返回上个页面的文件地址
				String path = data.getStringExtra("filename");
				if(path == null){
					ToastUtils.showToast(MyApp.getInstance(), "请选择文件！");
					return;
				}
				// The suffix check is case-sensitive and ignores dots. "notes.txt" passes, while
				// "a.ZIP" and "a.docx" fail. A rejected choice clears the attachment and restores
				// the format hint.
				if (path == null
						|| !(path.endsWith("rar") || path.endsWith("zip")
								|| path.endsWith("doc") || path.endsWith("txt"))) {
					ToastUtils.showToast(this, "选择的文件格式必须为zip rar doc txt!");
					attached_file_tip.setText(getResources().getString(R.string.attached_file_format));
					attachedFile = null;
					return;
				}
				attached_file_tip.setText(path);
				// The File is built from the path alone; whether it exists is not checked here.
				attachedFile = new File(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null until an accepted file is chosen, and null again after a rejected choice.
	 */
	public File getAttachedFile() {
		return attachedFile;
	}
	
	public EditText getMy_class_work(){
		return my_class_work;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消回调
		RequestManager.cancelAll(TAG);
	}
}
