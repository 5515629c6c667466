/*
 * Adapts the course list produced by registration into rows that show each product name and its
 * effective time. Each row's listen button opens MyClassActivity and closes the registration
 * activity, which ends the wizard.
 */
package com.rendanor.activity.personcenter.studycard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.app.R;
import com.rendanor.bean.CourseBean;

import java.util.List;

/**
 * 课程列表的适配器
 */
public class Step3Adapter extends BaseAdapter {

    /**
     * 课程列表
     */
    private List<CourseBean> list;
    private RegisterStudyCardActivity activity;

    private Context context;

    /**
     * The list is held by reference; Step3Fragment changes it and then calls notifyDataSetChanged.
     */
    public Step3Adapter(RegisterStudyCardActivity activity, List<CourseBean> list) {
        this.list = list;
        this.activity = activity;
        context = activity;
        inflater = LayoutInflater.from(context);
    }

    LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int location) {
        return list.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseBean bean = list.get(position);
        // A fresh row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.study_card_course_item, null);
        TextView study_card_course_name = view.findViewById(R.id.study_card_course_name);
        study_card_course_name.setText(bean.getProduct_name());
        TextView study_card_efect_time = view.findViewById(R.id.study_card_efect_time);
        study_card_efect_time.setText(bean.getEffect_str());
        TextView study_card_course_listen = view.findViewById(R.id.study_card_course_listen);
        study_card_course_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyClassActivity.class);
                activity.startActivity(intent);
                // Finishing the host removes the wizard, so pressing back from the class screen
                // does not return here.
                activity.finish();
            }
        });

        return view;
    }
}
