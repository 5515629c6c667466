/*
 * Second wizard step: lists study card items, and StudyCardItemAdapter keeps each item's selection
 * state. Each time the view is created it requests items through
 * RegisterStudyCardService.loadItems, passing this fragment, whose setInfo, addItems, setMust_num
 * and setSelect_num methods fill the screen. Tapping next hands the fragment to createItems, and
 * getSelectItemIds exposes the current selection. itemList is a field, so it outlives view
 * recreation; the host empties it through clearItems when the step is entered going forward.
 */
package com.rendanor.activity.personcenter.studycard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.StudyCardItemBean;
import com.rendanor.service.RegisterStudyCardService;
import com.rendanor.util.GoogleUtils;

import java.util.ArrayList;
import java.util.List;

public class Step2Fragment extends Fragment implements View.OnClickListener {

    private RegisterStudyCardActivity activity;

    /**
     * 学习卡信息列表
     */
    private ArrayList<StudyCardItemBean> itemList = new ArrayList<>();

    private StudyCardItemAdapter adapter;

    /**
     * 所有的课程列表
     */
    private ListView listView;

    private TextView infoView;

    private TextView step2_next_step;

    private Integer must_num;

    private Integer select_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (RegisterStudyCardActivity) getActivity();
        // A new adapter wraps the same itemList each time, so the items survive but the adapter's
        // own state starts over.
        adapter = new StudyCardItemAdapter(activity, itemList);
        View view = inflater.inflate(R.layout.register_studycard_step2, null);
        listView = view.findViewById(R.id.study_card_item_list);
        listView.setAdapter(adapter);
        infoView = view.findViewById(R.id.study_card_info);
        step2_next_step = view.findViewById(R.id.step2_next_step);
        step2_next_step.setOnClickListener(this);
        // Runs on every view creation. Anything added through addItems is appended to what
        // itemList already holds.
        RegisterStudyCardService.loadItems(activity,this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleUtils.screenLoad("个人中心:学习卡注册:课程选择页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step2_next_step:
                RegisterStudyCardService.createItems(activity,this);
                break;
        }

    }

    public void setInfo(String info) {
        infoView.setText(info);
    }


    public void addItems(List<StudyCardItemBean> list) {
        itemList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();

        // The adapter is still null if the view was never created, for example when goStep clears
        // this fragment before its first display.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.clearMap();
        }
    }

    /**
     * Sizes the list to its full content. For example, three 100px rows with a 2px divider give
     * 3*100 + 2*2 = 304px.
     */
    public void adjustHeight() {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured without constraints.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    public List<Integer> getSelectItemIds() {
        return adapter.getSelectedItems();
    }

    public Integer getMust_num() {
        return must_num;
    }

    /**
     * Must be called after onCreateView, because it passes the value on to the adapter.
     */
    public void setMust_num(Integer must_num) {
        this.must_num = must_num;
        adapter.setDisabledNum(must_num);
    }

    public Integer getSelect_num() {
        return select_num;
    }

    public void setSelect_num(Integer select_num) {
        this.select_num = select_num;
    }

}
