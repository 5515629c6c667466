/*
 * Inflates the no-homework view, sets its alert text and makes the buy button open the product
 * list for the 网校 category; onStart reports the screen name.
 */
package com.rendanor.activity.personcenter.classwork;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.util.GoogleUtils;

/**
 * Shown by ClassWorksActivity when there are no class works: an alert and a way to go buy classes.
 */
public class ClassWorkNoneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's root layout_* attributes are not applied.
		View view = inflater.inflate(R.layout.class_work_none_fragment, null);
		TextView no_alert_txt = view.findViewById(R.id.no_alert_txt);
		no_alert_txt.setText("啊哦，您还没有作业哦！");
		// 去买课
		view.findViewById(R.id.go_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				// The enum goes in as a Serializable extra; wangxiao is skxx_id 3.
				intent.putExtra("product", ProductType.wangxiao);
				// Started from the activity, so the 1024 result reaches the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 1024);
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:作业批改:未购买");
	}
}
