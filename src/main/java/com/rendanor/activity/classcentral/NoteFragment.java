/*
 * Shows and saves a text note for the lesson currently picked in the hosting ClassDetailActivity.
 * newInstance packs the arguments and onCreate reads them back, then logs a screen view whose name
 * depends on whether this is a replay. The note is fetched when the view is first built, and again
 * in onResume whenever the activity's selected knowledge id differs from the one last recorded; a
 * successful reply replaces the edit text's contents. Saving posts the trimmed text as a form and
 * shows a loading dialog until a reply arrives. Every request carries TAG so that onDestroy can
 * cancel the ones still pending.
 */
package com.rendanor.activity.classcentral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 笔记
 */
public class NoteFragment extends BaseFragment {
	/**
	 * Bound by xUtils when ViewUtils.inject runs in onCreateView, and null before that.
	 */
	@ViewInject(R.id.field_note)
	private EditText field_note;
	/**
	 * Set in onCreate by a cast, so this fragment must be attached to a ClassDetailActivity or the
	 * cast throws ClassCastException.
	 */
	private ClassDetailActivity activity;
	private String classId;
	private String className;
	private static final String TAG = "class_note";
	/**
	 * Only chooses which screen name onCreate logs; it is false when no arguments bundle is set.
	 */
	private boolean isOver; //是否回放

	/**
	 * The values go into the arguments bundle so they survive re-creation of the fragment;
	 * onCreate reads them back under the same keys.
	 */
	public static final NoteFragment newInstance(String classId,String className,boolean isOver) {
		NoteFragment f = new NoteFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("classId", classId);
		bdl.putSerializable("className", className);
		bdl.putSerializable("isOver", isOver);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ClassDetailActivity) getActivity();
		// Without an arguments bundle the fields fall back to empty strings and false.
		classId = getArguments() != null ? getArguments().getString(
				"classId") : "";
		className = getArguments() != null ? getArguments().getString(
				"className") : "";
		isOver = getArguments() != null ? getArguments().getBoolean(
				"isOver") : false;
		if(isOver){
			GoogleUtils.screenLoad("直播回放页:上传笔记:"+className);
		}else{
			GoogleUtils.screenLoad("听课详情页:上传笔记:"+className);
		}
	}

	/**
	 * Cached across onCreateView calls, so the inflated layout, the injected field and the loaded
	 * note text persist while the fragment lives.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and the first fetch happen only on the first call; later calls
		// return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_note, null);
			ViewUtils.inject(this, rootView);
			getNote();
		}
		// A reused view may still belong to the previous container, and adding a view that has a
		// parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@OnClick({ R.id.btn_save_note })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_save_note:
			//统计-保存笔记
			GoogleUtils.event("课程", "笔记", "保存");
			
			// Saving needs a selected lesson; with a null id the user is asked to pick one in the
			// catalogue instead.
			Long knowledgeId = activity.getKnowledge_id();
			if(knowledgeId!=null){
				// Input made only of whitespace trims to an empty string and is rejected with a
				// toast rather than sent.
				String content = field_note.getText().toString().trim();
				if (!content.equals("")) {
					saveNote(classId, activity.getKnowledge_id()+"", content);
				}else{
					ToastUtils.showToast(getActivity(), "笔记不能为空");
				}
			}else{
				//未选择课程不能保存笔记
				ToastUtils.showToast(activity, "请在课程目录中选择播放要保存笔记的课程！");
			}		
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the fetch and save requests still pending under TAG, so their callbacks do not
		// run after destruction.
		RequestManager.cancelAll(TAG);
	}
	
	/**
	 * Id whose note was last requested from onResume; it stays null until the activity reports a
	 * lesson.
	 */
	private Long knowledge_id;//选择的课程
	@Override
	public void onResume() {
		super.onResume();
		Long tempId = activity.getKnowledge_id();
		// Reloads only on a change, including null to a value; for example last 5 and now 7
		// fetches the note for 7, while 5 and 5 does nothing.
		if((knowledge_id!=null && !knowledge_id.equals(tempId)) 
				|| (knowledge_id==null && tempId!=null)){//加载笔记
			knowledge_id = tempId;
			getNote();
		}
	}

	/**
	 * 得到笔记
	 */
	private void getNote() {
		// The class id is a path segment, and the query carries the access token and kt_id, taken
		// from the knowledge_id field recorded by onResume.
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://appapi.edu-app.example/api/accounts/notes/knowledge_tree");
		sbf.append("/");
		sbf.append(classId);
		sbf.append("/");
		sbf.append("?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&kt_id=").append(knowledge_id);
		RequestUtils.getStringWithTag(sbf.toString(),new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A body that does not parse gives null and the network error toast; on
						// success the result string fills the note field, otherwise the server
						// message is shown.
						ResultBean<String> result = JsonUtils.fromJson(
								response,
								new TypeToken<ResultBean<String>>() {
								}.getType());
						if (result == null) {
							ToastUtils.showNetErrorToast();
						} else {
							if (result.getSuccess()) {
								String detail = result.getResult();
								field_note.setText(detail);
							} else {
								ToastUtils.showToast(getActivity(),
										result.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast(getActivity(), getResources()
								.getString(R.string.server_error));
					}
				}, TAG);
	}
	/**
	 * 保存笔记
	 * @param account_id
	 * @param knowledge_tree_id
	 * @param content
	 */
	private void saveNote(String account_id, String knowledge_tree_id,
			String content) {
		 // Form fields use bracketed names grouped under note, alongside the access token.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("access_token", MyApp.getInstance().getAccessToken());
		 params.put("note[account_id]", account_id);
		 params.put("note[knowledge_tree_id]", knowledge_tree_id);
		 params.put("note[content]", content); 
		 // Both listeners dismiss this dialog, so every reply path closes it.
		 activity.showLoadingDialog("保存中...", true);
		 RequestUtils.postFormWithTag("https://appapi.edu-app.example/api/accounts/update_notes", params,
		 new Response.Listener<String>() {
		 @Override
		 public void onResponse(String response) {
			 if(activity!=null)
		     activity.dismissLoadingDialog();
			 ResultBean<String> result = JsonUtils.fromJson(response,
			 new TypeToken<ResultBean<String>>() {
			 }.getType());
			 // A successful save changes nothing on screen; the field keeps the text that was
			 // sent.
			 if (result == null) {
				 ToastUtils.showNetErrorToast();
			 } else if (!result.getSuccess()) {
				 ToastUtils.showToast(getActivity(), result.getMessage());
			 }
		 }
		 },
		 new Response.ErrorListener() {
		 @Override
		 public void onErrorResponse(VolleyError error) {
			 if(activity!=null)
		     activity.dismissLoadingDialog();
			 ToastUtils.showToast(getActivity(), getResources()
			 .getString(R.string.server_error));
		 }
		 },TAG);
	}
}
