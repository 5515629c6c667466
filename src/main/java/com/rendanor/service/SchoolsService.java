/*
 * Fetches the branch campus list with a GET whose only query parameter is the access token, and
 * hands the parsed list to the StateSchoolActivity. A loading dialog is shown before the request
 * and dismissed in both the success and error callbacks. An unparseable body triggers the network
 * error toast. A result whose success flag is false shows the server's message instead of adding
 * items.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.personcenter.school.StateSchoolActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.AreaSchoolInfo;
import com.rendanor.bean.ResultArrayBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

public class SchoolsService {

	public static void loadSchools(final StateSchoolActivity activity) {
		activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), true);
		String url = "https://api.learnhub.example/api/branch_campus"+"?access_token="+MyApp.getInstance().getAccessToken();
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					// The body is read as a result wrapper holding an array of AreaSchoolInfo, and
					// getResult returns that array as the list given to addItems.
					ResultArrayBean<AreaSchoolInfo> result = JsonUtils.fromJson(response, new TypeToken<ResultArrayBean<AreaSchoolInfo>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						List<AreaSchoolInfo> areaList = result.getResult();
						activity.addItems(areaList);
					}else{
						ToastUtils.showToast(activity, result.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		},"state_school");
	}

}
