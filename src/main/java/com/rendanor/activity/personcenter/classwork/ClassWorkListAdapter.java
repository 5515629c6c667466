/*
 * Turns a caller-supplied list of homework records into list rows. The list is held by reference,
 * so changes the caller makes show after notifyDataSetChanged. Each row shows the name, the
 * validity range, a status label coloured by status, and the teacher. An action link opens
 * DoClassWorkActivity when status is 0 and CheckClassWorkActivity otherwise, passing the record id
 * as the "id" extra.
 */
package com.rendanor.activity.personcenter.classwork;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.ClassWorkRecordBean;
import com.rendanor.bean.Constants;

import java.util.ArrayList;

public class ClassWorkListAdapter extends BaseAdapter {
	// 作业记录列表
	private ArrayList<ClassWorkRecordBean> list;
	// 上下文
	private Context context;
	// layoutinflater
	private LayoutInflater inflater;

	public ClassWorkListAdapter(ArrayList<ClassWorkRecordBean> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the record's own id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 当前对象
		final ClassWorkRecordBean bean = list.get(position);
		// 填充view
		View view = inflater.inflate(R.layout.class_work_list_item, null);
		// 作业名称
		TextView class_work_service_name = view.findViewById(R.id.class_work_service_name);
		class_work_service_name.setText(bean.getClasswork_name());
		// 有效时间
		TextView class_work_effect_time = view.findViewById(R.id.class_work_effect_time);
		String startTimeStr = bean.getClasswork().getStart_at();
		String endTimeStr = bean.getClasswork().getEnd_at();
		String effectTime = "";
		if(startTimeStr != null){
			// Keeps only the first ten characters, and a string shorter than ten throws. A null
			// start gives just "至" plus the end part; both null give "至" alone.
			effectTime += startTimeStr.subSequence(0,10);
		}
		effectTime += "至";
		if(endTimeStr != null){
			effectTime += endTimeStr.subSequence(0,10);
		}
		class_work_effect_time.setText(effectTime);
		// 批复状态
		Integer status = bean.getStatus();
		if(status != null){
			TextView class_work_service_status = view.findViewById(R.id.class_work_service_status);
			// Status 2 is shown green and 3 red; any other value keeps the layout's default
			// colour.
			if(status.intValue() == 2){
				class_work_service_status.setTextColor(context.getResources().getColor(R.color.text_green));
			}else if(status.intValue() == 3){
				class_work_service_status.setTextColor(context.getResources().getColor(R.color.text_red));
			}
			// 取对应的批复状态中文文本
			String statusText = Constants.CLASS_WORK_STATUS.get( "" + status);
			class_work_service_status.setText(statusText);
		}
		// 老师
		TextView class_work_teacher = view.findViewById(R.id.class_work_teacher);
		class_work_teacher.setText(bean.getAdmin_user_name());
		// 跳转
		TextView class_work_operate = view.findViewById(R.id.class_work_operate);
		// A null status falls to the else branch, so such rows open the read-only page.
		if(status != null && status.intValue() == 0){
			// 点击跳转到写作业页面
			class_work_operate.setText(R.string.do_class_work);
			class_work_operate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到写作业的页面
					Intent intent = new Intent(context,DoClassWorkActivity.class);
					intent.putExtra("id", bean.getId());
					context.startActivity(intent);
				}
			});
		}else{
			// 点击跳转到查看页面
			class_work_operate.setText(R.string.check_class_work);
			class_work_operate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到查看作业的页面
					Intent intent = new Intent(context,CheckClassWorkActivity.class);
					intent.putExtra("id", bean.getId());
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

}
