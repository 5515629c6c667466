/*
 * Drives study card registration against the remote API in three steps. validCard checks the form
 * and posts the card, loadItems fetches the products selectable for that card, and createItems
 * submits the chosen ones. The card id that validCard stores on the activity through setCardId is
 * read back by the later two calls, so they depend on a prior successful validCard for a
 * non-recharge card. Each call shows a loading dialog, sends an asynchronous request under the
 * same tag, and dismisses the dialog in both callbacks. An unparseable body gives the network
 * error toast, and an unsuccessful result shows the server's message.
 */
package com.rendanor.service;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.personcenter.account.AccountActivity;
import com.rendanor.activity.personcenter.studycard.RegisterStudyCardActivity;
import com.rendanor.activity.personcenter.studycard.Step2Fragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ChongZhiBean;
import com.rendanor.bean.CourseBean;
import com.rendanor.bean.ResultArrayBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.StudyCardItemResult;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.PatternUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterStudyCardService {
	
	
	/**
	 * Checks the fields in the order full name, phone, card code, password. The first empty or
	 * invalid field shows its own alert and returns before any dialog or request, so at most one
	 * alert appears per call. The phone must be non-empty and must also pass
	 * PatternUtils.isMobile.
	 */
	public static void validCard(final RegisterStudyCardActivity activity,String full_name , String mobile_phone , String code ,String password){
		if(StringUtils.isEmpty(full_name)){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_name_alert));
			return;
		}
			
		if(StringUtils.isEmpty(mobile_phone)  || !PatternUtils.isMobile(mobile_phone)){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_phone_alert));
			return;
		}
			
		if(StringUtils.isEmpty(code)){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_no_alert));
			return;
		}
			
		if(StringUtils.isEmpty(password)){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_passwd_alert));
			return;
		}
		Map<String , String> params = new HashMap<String ,String>();
		params.put("access_token", MyApp.getInstance().getAccessToken());
		params.put("full_name", full_name);
		params.put("mobile_phone", mobile_phone);
		// The bracketed keys nest the code and password under card_no in the form body.
		params.put("card_no[code]", code);
		params.put("card_no[passwd]", password);
		
		
		activity.showLoadingDialog(activity.getResources().getString(R.string.study_card_register_ing), true);
		String url = "https://api.learnhub.example/api/card_nos";
		RequestUtils.postFormWithTag(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean<ChongZhiBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ChongZhiBean>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						ChongZhiBean bean = result.getResult();
						// A recharge card ends the flow here. The amount from getRecord is toasted
						// through the application context, and the activity then starts
						// AccountActivity and finishes itself.
						if(bean.isChongzhi()){
							double re = bean.getRecord();
							ToastUtils.showToast(MyApp.getContext(), "您已成功充值："+re);
							Intent intent = new Intent(activity , AccountActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}else{
							// when the card is not a recharge card, the record holds the card id
							double re = bean.getRecord();
							// The cast drops any fraction, so a record of 42.0 gives card id 42.
							// loadItems and createItems later read this id back from the activity.
							int id = (int)re;
							activity.setCardId(id);
							activity.goForward(true);
						}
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
		},"register_study_card");
		
	}
	
	
	/**
	 * Needs the card id saved by validCard; without one it shows an alert and sends nothing. The
	 * token and the id both travel in the query string of a GET.
	 */
	public static void loadItems(final RegisterStudyCardActivity activity, final Step2Fragment fragment){
		final Integer card_id = activity.getCardId();
		if(card_id==null){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_id_alert));
			return;
		}
		activity.showLoadingDialog(activity.getResources().getString(R.string.study_card_load_items_ing), true);
		String url = "https://api.learnhub.example/api/card_nos/select"+"?access_token="+MyApp.getInstance().getAccessToken()+"&used_card_no_id="+card_id;
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean<StudyCardItemResult> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<StudyCardItemResult>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						StudyCardItemResult resultBean = result.getResult();
						// With 6 products, select_num 3 and must_num 1, the label reads " *
						// 6产品选3，前1个是必选产品", giving the product count, how many to pick and how many
						// leading products are mandatory.
						String labelText = " * "+resultBean.getProducts().size()+"产品选"+resultBean.getSelect_num()+"，前"+resultBean.getMust_num()+"个是必选产品";
						// When fragment is null the parsed result is dropped, though the dialog
						// has already been dismissed. The counts and label are set before the
						// items are added, and adjustHeight runs last, once the list is filled.
						if(fragment!=null){
							fragment.setMust_num(resultBean.getMust_num());
							fragment.setSelect_num(resultBean.getSelect_num());
							fragment.setInfo(labelText);
							fragment.addItems(resultBean.getProducts());
							fragment.adjustHeight();
						}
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
		},"register_study_card");
	}
	
	
	public static void createItems(final RegisterStudyCardActivity activity , final Step2Fragment fragment){
		
		final List<Integer> courseIds = fragment.getSelectItemIds();
		 int select_num = fragment.getSelect_num();
		 Integer must = fragment.getMust_num();
		 // Mandatory picks come off the allowance. With select_num 5 and must 2 the limit is 3, so
		 // four selected ids are rejected and three pass. A null or zero must leaves select_num
		 // unchanged. The alert quotes the fragment's full select_num, not this reduced limit.
		 if(must != null && must>0){
			 select_num = select_num - must;
		 }
		if(courseIds.size() > select_num){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.study_card_select_should_0_alert)+fragment.getSelect_num()+activity.getResources().getString(R.string.study_card_select_must_1_alert));
			return;
		}
		activity.showLoadingDialog(activity.getResources().getString(R.string.study_card_select_items_ing), true);
		String url = "https://api.learnhub.example/api/card_nos/create";
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_token", MyApp.getInstance().getAccessToken());
		params.put("used_card_no_id", ""+activity.getCardId());
		String json = JsonUtils.toJson(courseIds);
		// The whole id list is sent as one JSON text under a single key, so ids 3 and 7 become
		// "[3,7]".
		params.put("product_ids[]", json);
		
		RequestUtils.postFormWithTag(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultArrayBean<CourseBean> result = JsonUtils.fromJson(response, new TypeToken<ResultArrayBean<CourseBean>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						// On success the activity first moves forward and then receives the course
						// list returned for the card.
						activity.goForward(true);
						activity.setCourseList(result.getResult());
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
		},"register_study_card");
	}
}
