/*
 * Fetches a class's course catalogue and shows it as a collapsible tree of up to four levels in a
 * ListView. getCategory requests the class by classId, turns the result into CategoryBean objects
 * and flattens the tree depth-first into the shared list of NLevelItem. Each item is linked to its
 * parent item and given a view builder for its level. Tapping a row toggles it and re-filters the
 * adapter. Tapping a leaf's learn button asks the hosting ClassDetailActivity to play that leaf's
 * video. The arguments from newInstance are read in onCreate, before onCreateView starts the
 * request.
 */
package com.rendanor.activity.classcentral;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendanor.util.StringUtils;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CategoryBean;
import com.rendanor.bean.Children;
import com.rendanor.bean.ResultBean;
import com.rendanor.common.nlevel.NLevelItem;
import com.rendanor.common.nlevel.NLevelView;
import com.rendanor.data.RequestManager;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.CLogs;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部目录fragment
 * 
 */
public class NewCategoryFragment extends BaseFragment {
	private static final String TAG = "class_category";

	@ViewInject(R.id.new_category_list)
	private ListView listView;

	private String classId;
	private String className;
	/**
	 * Flat, depth-first list of every catalogue node; getCategory fills it and then passes it
	 * whole to NLevelAdapter.
	 */
	List<NLevelItem> list;
	private View rootView;
	LayoutInflater inflater;
	/**
	 * Host activity captured in onCreate; leaf buttons act on it only when it is a
	 * ClassDetailActivity.
	 */
	private Context mContext;
	/**
	 * Chooses between the live-replay and lesson-detail analytics screen names.
	 */
	private boolean isOver;
	
	/**
	 * Stores the values in the argument Bundle so onCreate can read them back, including after the
	 * system recreates the fragment.
	 */
	public static final NewCategoryFragment newInstance(String classId, String className, boolean isOver) {
		NewCategoryFragment fragment = new NewCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("classId", classId);
		args.putSerializable("className", className);
		args.putSerializable("isOver",isOver);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, classId and className fall back to an empty string and isOver falls
		// back to false.
		classId = getArguments() != null ? getArguments().getString("classId") : "";
		className = getArguments() != null ? getArguments().getString("className") : "";
		isOver = getArguments() != null ? getArguments().getBoolean("isOver") : false;
		if (isOver) {
			GoogleUtils.screenLoad("直播回放页:课程目录:" + className);
		}else {
			GoogleUtils.screenLoad("听课详情页:课程目录:" + className);
		}
		list = new ArrayList<NLevelItem>();
		inflater = LayoutInflater.from(getActivity());
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so injection and the network fetch
		// happen once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_newcategory, null);
			ViewUtils.inject(this, rootView);
			getCategory();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the catalogue request so a late response does not reach this fragment after it
		// is destroyed.
		RequestManager.cancelAll(TAG);
	}

	private void getCategory() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://appapi.school.example/api/accounts");
		sbf.append("/");
		sbf.append(classId);
		sbf.append("?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		// log the request address without the access token
		CLogs.l(sbf.substring(0, sbf.indexOf("?access_token=")));
		RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Parsed first without a type argument, so the result field arrives as untyped
				// Gson structures; it is serialised again and re-parsed as List<CategoryBean> to
				// get typed beans.
				ResultBean result = JsonUtils.fromJson(response,
						new TypeToken<ResultBean>() {
						}.getType());
				if (result == null) {
					ToastUtils.showNetErrorToast();
				} else if (result.getSuccess()) {
					Object obj = result.getResult();
					List<CategoryBean> categoryBeans = JsonUtils.fromJson(JsonUtils.toJson(obj),new TypeToken<List<CategoryBean>>() {
					}.getType());
					// Nodes are appended parent first, then children: a category A with chapter B,
					// section C and leaves D1 and D2 gives A, B, C, D1, D2, each item holding its
					// parent item.
					for (final CategoryBean bean : categoryBeans) {
						// Top-level items have no parent, so null is passed.
						NLevelItem item1 = new NLevelItem(bean, null,
								new NLevelView() {
									@Override
									public View getView(NLevelItem item) {
										View v = inflater.inflate(R.layout.item_category1, null);
										TextView nameView = v
												.findViewById(R.id.tv_class_name);
										CategoryBean bean = (CategoryBean) item
												.getWrappedObject();
										nameView.setText(bean.getName());
										return v;
									}
								});
						list.add(item1);
						List<Children> secList = bean.getChildren();
						// Each level skips missing or empty child lists, so a branch may end at
						// any depth.
						if (secList != null && secList.size() > 0) {
							for (final Children secChildren : secList) {
								NLevelItem item2 = new NLevelItem(secChildren, item1, new NLevelView() {
									@Override
									public View getView(NLevelItem item) {
										View v = inflater.inflate(R.layout.item_category2, null);
										TextView nameView = v.findViewById(R.id.tv_class_kecheng);
										Children children = (Children) item.getWrappedObject();
										nameView.setText(children.getName());
										TextView class_hour = v.findViewById(R.id.class_hour);
										class_hour.setText("课时：" + children.getNum());
										return v;
									}
								});
								list.add(item2);
								// 第三级数据
								List<Children> thiList = secChildren.getChildren();
								if (thiList != null && thiList.size() > 0) {
									for (final Children thiChildren : thiList) {
										NLevelItem item3 = new NLevelItem(thiChildren, item2,new NLevelView() {
											@Override
											public View getView(NLevelItem item) {
												View v = inflater.inflate(R.layout.item_category3, null);
												TextView nameView = v.findViewById(R.id.tv_class_banji);
												Children children = (Children) item.getWrappedObject();
												nameView.setText(children.getName());
												// Third-level rows show a plus icon while collapsed;
												// this code gives an expanded row no icon.
												if (!item.isExpanded()) {
													Drawable plus =  getResources().getDrawable(R.drawable.iv_class_plus);
													plus.setBounds(0, 0, plus.getMinimumWidth(), plus.getMinimumHeight());
													nameView.setCompoundDrawables(plus, null, null, null);
												}
												return v;
											}
										});
										list.add(item3);
										// 第四级数据
										List<Children> fourList = thiChildren.getChildren();
										if (fourList != null && fourList.size() > 0) {
											for (final Children fourChildren : fourList) {
												// Fourth-level items are leaves: their builder adds
												// no children and wires the learn button instead.
												NLevelItem item4 = new NLevelItem(fourChildren, item3,
														 new NLevelView() {
															@Override
															public View getView(NLevelItem item) {
																View v = inflater.inflate(R.layout.item_category4, null);
																final Children children = (Children) item.getWrappedObject();
																TextView nameView = v.findViewById(R.id.tv_class_content);
																nameView.setText(children.getName());
																Button btn_class_learn = v.findViewById(R.id.btn_class_learn);
																btn_class_learn.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		// The button does nothing unless the host is
																		// ClassDetailActivity. An empty video id only shows
																		// a toast; otherwise playback starts and the leaf's
																		// id is passed on as the knowledge id.
																		if (mContext instanceof ClassDetailActivity) {
																			GoogleUtils.event("课程", "目录", "学习");
																			String vid = children.getVideoId();
																			if (StringUtils.isEmpty(vid)) {
																				ToastUtils.showToast(mContext,"视频ID为空！");
																			}else {
																				((ClassDetailActivity) mContext).startPlay(vid);
																				((ClassDetailActivity) mContext).setKnowledge_id(children.getId());
																			}
																		}
																	}
																});
																return v;
															}
														});
												list.add(item4);
											}
										}
									}
								}
							}
						}
					}
					// The adapter is built only after the whole list is filled.
					NLevelAdapter mAdapter = new NLevelAdapter(list);
					listView.setAdapter(mAdapter);
					// A tap toggles the item at that position, then runs the adapter's filter so
					// the shown rows follow the new state.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							((NLevelAdapter) listView.getAdapter()).toggle(position);
							((NLevelAdapter) listView.getAdapter()).getFilter().filter();
						}
					});
				} else {
					ToastUtils.showToast(getActivity(), result.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network or HTTP failure shows only the generic server-error message, and the
				// request is not retried.
				ToastUtils.showToast(getActivity(),
						getResources().getString(R.string.server_error));
			}
		}, TAG);
	}
}
