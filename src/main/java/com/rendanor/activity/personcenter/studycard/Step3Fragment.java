/*
 * Final wizard step: shows the courses stored in the host activity's courseList and offers two
 * exits. Continuing resets the wizard to a new step 1 through goToFirstStep. Going to courses
 * opens MyClassActivity and finishes the host.
 */
package com.rendanor.activity.personcenter.studycard;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.app.R;
import com.rendanor.bean.CourseBean;
import com.rendanor.util.GoogleUtils;

import java.util.ArrayList;
import java.util.List;

public class Step3Fragment extends Fragment implements View.OnClickListener {

    private RegisterStudyCardActivity activity;

    private Step3Adapter adapter;

    /**
     * Shared with the adapter and kept across view recreation. The host clears it through
     * clearCourses before the step is re-entered going forward, so courses do not pile up.
     */
    private List<CourseBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (RegisterStudyCardActivity) getActivity();
        // The adapter must exist before loadCourses runs, because loadCourses notifies it.
        adapter = new Step3Adapter(activity, list);
        // courseList is read from the host on every view creation and appended to list.
        loadCourses(activity.getCourseList());
        View view = inflater.inflate(R.layout.register_studycard_step3, null);
        ListView listView = view.findViewById(R.id.study_card_course_list);
        listView.setAdapter(adapter);
        TextView continue_register_card = view.findViewById(R.id.continue_register_card);
        continue_register_card.setOnClickListener(this);
        TextView go_to_course = view.findViewById(R.id.go_to_course);
        go_to_course.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleUtils.screenLoad("个人中心:学习卡注册:成功页");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.continue_register_card:
                activity.goToFirstStep();
                break;
            case R.id.go_to_course:
                Intent intent = new Intent(activity, MyClassActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }

    }


    public void loadCourses(List<CourseBean> courseList) {
        // Appends rather than replaces, so the caller clears first when it wants a fresh list.
        list.addAll(courseList);
        adapter.notifyDataSetChanged();
    }

    public void clearCourses() {
        list.clear();
        // The adapter is null before the first view creation, when goStep may already clear this
        // fragment.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
