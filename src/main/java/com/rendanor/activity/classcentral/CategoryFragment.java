/*
 * Shows a class's categories as a three-level expandable tree loaded from the courses API.
 * newInstance stores the class id in the arguments, and onCreate reads it back. The first
 * onCreateView inflates the layout and starts getCategory with a request tagged TAG. A successful
 * reply becomes CategoryBean objects in a new ExpandAdapter1, which sets stvClickEvent on each
 * second-level list it builds. onDestroy cancels whatever is still queued under that tag.
 */
package com.rendanor.activity.classcentral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CategoryBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.CLogs;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

public class CategoryFragment extends BaseFragment {

   /**
    * Tag shared by getStringWithTag and RequestManager.cancelAll; both must use the same value for
    * the cancel to reach this fragment's request.
    */
   private static final String TAG = "class_category";
   
   /**
    * Kept across onCreateView calls, so a recreated view reuses the already inflated and filled
    * tree instead of fetching again.
    */
   private View rootView;
   
   private String classId;
      
   @ViewInject(R.id.category_list)
   private ExpandableListView category_list;
   ExpandAdapter1  superAdapter;
   
   public static final CategoryFragment newInstance(String classId)
   {
	   CategoryFragment f = new CategoryFragment();
	   Bundle args = new Bundle();
	   args.putSerializable("classId", classId);
	   f.setArguments(args);
	   return f;
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without arguments classId is empty, and the request path then ends in accounts/ with no
      // id.
      classId = getArguments() != null?getArguments().getString("classId"):"";
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      
      if(rootView == null)
      {
         rootView = inflater.inflate(R.layout.fragment_category, null);
         ViewUtils.inject(this,rootView);
         getCategory();
      }
      // A View can have only one parent, so the cached root is detached from its previous
      // container before it is returned again.
      ViewGroup parent = (ViewGroup)rootView.getParent();
      if(parent != null)
      {
         parent.removeView(rootView);
      }
      
      return rootView;
   }

   @OnClick({R.id.adapter_item})
   public void click(View v)
   {
      switch (v.getId()) {
      default:
         break;
      }
   }
   

   @Override
   public void onDestroy() {
      super.onDestroy();
      RequestManager.cancelAll(TAG);
   }

   /** 通过api查询分类数据 */
   private void getCategory() {
      // Builds base/classId?access_token=token; for classId 42 the path becomes
      // .../api/accounts/42, followed by the token query.
      StringBuffer sbf = new StringBuffer();
      sbf.append("https://appapi.courses.example/api/accounts");
      sbf.append("/");
      sbf.append(classId);
      sbf.append("?access_token=");
      sbf.append(MyApp.getInstance().getAccessToken());
      // log the URL without the access token
      CLogs.l(sbf.substring(0, sbf.indexOf("?access_token=")));
      RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {

         @Override
         public void onResponse(String response) {
            // A null envelope is shown as a network error, while a parsed envelope whose success
            // is false shows the server's own message.
            ResultBean result = JsonUtils.fromJson(response, new  TypeToken<ResultBean>(){}.getType());
            if(result == null){
               ToastUtils.showNetErrorToast();
            }else if(result.getSuccess()){
               // getResult() is untyped, so it is turned back into JSON and parsed again with a
               // TypeToken to get a typed List<CategoryBean>.
               List<CategoryBean> beans = JsonUtils.fromJson(JsonUtils.toJson(result.getResult()), new  TypeToken<List<CategoryBean>>(){}.getType());
               if(beans != null)
               {
                  // GetTreeNode returns the adapter's own empty list, so addAll fills it in place
                  // and UpdateTreeNode reassigns that same list. All of this happens before
                  // setAdapter, so no change notification is needed.
                  superAdapter = new ExpandAdapter1(getActivity(), stvClickEvent);
                  List<CategoryBean> datas = superAdapter.GetTreeNode();
                  datas.addAll(beans);
                  superAdapter.UpdateTreeNode(datas);
                  category_list.setAdapter(superAdapter);
               }
            }else {
               ToastUtils.showToast(getActivity(), result.getMessage());
            }
         }
      }, new Response.ErrorListener() {
         
         @Override
         public void onErrorResponse(VolleyError error) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error));
         }
      }, TAG);
   }
   /**分类点击事件*/
   ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {
       @Override
       public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
           String str = "parent id:" + String.valueOf(groupPosition) + ",children id:" + String.valueOf(childPosition);
           // Positions are relative to the second-level list this listener is attached to. That
           // list's adapter holds a single group, so groupPosition is 0 there.
           Toast.makeText(getActivity(), str, 300).show();
           return false;
       }
   };
}
