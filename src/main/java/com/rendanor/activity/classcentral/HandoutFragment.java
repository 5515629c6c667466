/*
 * Lists the handouts of one class for download. newInstance packs the class id, the name and the
 * isOver flag into the arguments. onCreate reads them back and reports a screen label chosen by
 * isOver. The first onCreateView inflates the layout, binds a HandoutListAdapter to mDatas and
 * starts getHandout, whose reply is appended to mDatas before the adapter is notified. onDestroy
 * cancels the request by its tag.
 */
package com.rendanor.activity.classcentral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendanor.adapter.HandoutListAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.HandoutBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HandoutFragment extends BaseFragment {

  private static final String TAG = "class_handout";
  
  /**
   * Cached, so later onCreateView calls reuse the filled view instead of inflating and fetching
   * again.
   */
  private View rootView;
  
  private String classId;
  
  private String className;
  
  /** 是否是回放班级 true:直播回放页面 ，false:听课详情页 */
  private boolean isOver;
  
  @ViewInject(R.id.lv_handout)
  private ListView listView;
  
  /**
   * One instance for the fragment's whole life: it is given to the adapter and later grown with
   * addAll, never reassigned.
   */
  private List<HandoutBean> mDatas = new ArrayList<HandoutBean>();
  
  private HandoutListAdapter mAdapter;
  
  public static final HandoutFragment newInstance(String classId,String className, boolean isOver)
  {
    HandoutFragment f = new HandoutFragment();
    Bundle args = new Bundle();
    args.putSerializable("classId", classId);
    args.putSerializable("className", className);
    // The boolean is autoboxed to Boolean by putSerializable, and getBoolean reads it back under
    // the same key.
    args.putSerializable("isOver", isOver);
    f.setArguments(args);
    return f;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     classId = getArguments() != null?getArguments().getString("classId"):"";
     className = getArguments() != null?getArguments().getString("className"):"";
     // Missing arguments give false, so the listening-detail label is used.
     isOver = getArguments() != null?getArguments().getBoolean("isOver"):false;
     if(isOver){
        GoogleUtils.screenLoad("直播回放页:讲义下载:"+className);
     }else {
        GoogleUtils.screenLoad("听课详情页:讲义下载:"+className);
     }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
     
     if(rootView == null)
     {
        rootView = inflater.inflate(R.layout.fragment_handout, null);
        ViewUtils.inject(this,rootView);
        mAdapter = new HandoutListAdapter(getActivity(), mDatas, classId);
        listView.setAdapter(mAdapter);
        getHandout();
     }
     ViewGroup parent = (ViewGroup)rootView.getParent();
     if(parent != null)
     {
        // A View can have only one parent, so the cached root is detached from its old container
        // first.
        parent.removeView(rootView);
     }
     return rootView;
  }
  
  @Override
  public void onDestroy() {
     super.onDestroy();
     RequestManager.cancelAll(TAG);
  }

  /** 获取讲义下载 */
  private void getHandout() {
     StringBuffer sbf = new StringBuffer();
     // The path is assets/classId/ with a slash before the query; for example, classId 42 gives
     // .../api/accounts/assets/42/?access_token= followed by the token.
     sbf.append("https://appapi.courses.example/api/accounts/assets");
     sbf.append("/");
     sbf.append(classId);
     sbf.append("/?access_token=");
     sbf.append(MyApp.getInstance().getAccessToken());
     RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
           ResultBean result = JsonUtils.fromJson(response, new  TypeToken<ResultBean>(){}.getType());
           if(result == null){
              ToastUtils.showNetErrorToast();
           }else if(result.getSuccess()){
              List<HandoutBean> beans  = JsonUtils.fromJson(JsonUtils.toJson(result.getResult()), new  TypeToken<List<HandoutBean>>(){}.getType());
              if(beans != null)
              {
                 // Items are appended and never cleared. The fetch runs once per fragment
                 // instance, so the list is filled only once.
                 mDatas.addAll(beans);
              }
              // The adapter is notified even when parsing returned null, which leaves the list
              // unchanged.
              mAdapter.notifyDataSetChanged();
           }else {
              ToastUtils.showToast(getActivity(), result.getMessage());
           }
        }
     }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
           // Transport failures show a generic server-error text rather than a message from the
           // server.
           ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error));
        }
     }, TAG);
  }
}
