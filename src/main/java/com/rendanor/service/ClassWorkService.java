/*
 * Drives the class-work screens: the paged list of class works, the detail shown on both the check
 * and the do screens, and answer submission. Each call builds an access-token URL or form. In
 * every response and error callback, the loading dialog is dismissed before anything is parsed. A
 * null parse result shows the network-error toast, and success false shows the server's message.
 * Submission uses uploadFileWithTag when a file is attached and postFormWithTag otherwise, both
 * sent to the same update endpoint.
 */
package com.rendanor.service;

import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.personcenter.classwork.CheckClassWorkActivity;
import com.rendanor.activity.personcenter.classwork.ClassWorksActivity;
import com.rendanor.activity.personcenter.classwork.DoClassWorkActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassWorkDetailBean;
import com.rendanor.bean.ClassWorkRecordBean;
import com.rendanor.bean.ClassWorkResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassWorkService {
    public static void loadClassWorkList(final ClassWorksActivity classWorkActivity) {
        // No loading dialog is opened here, yet both callbacks call dismissLoadingDialog.
        final int page = classWorkActivity.getPage();
        String url = "https://api.app.example/api/classworks?access_token=" +
                MyApp.getInstance().getAccessToken() + "&page=" + page;
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (classWorkActivity != null) {
                    classWorkActivity.dismissLoadingDialog();
                    ResultBean<ClassWorkResultBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ClassWorkResultBean>>() {
                    }.getType());
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        ClassWorkResultBean resultBean = result.getResult();
                        // The total page count is stored before the list is inspected, on every
                        // successful page.
                        classWorkActivity.setTotalPage(resultBean.getPage_count());
                        List<ClassWorkRecordBean> list = resultBean.getRecord();
                        // Example: page 1 with a null or empty list goes to the none page. Page 1
                        // with records logs a screen view, replaces the list and shows it. Any
                        // later page, even with an empty or null list, is passed to addItems and
                        // the list page is shown.
                        if(page == 1 && (list == null || list.size() == 0)) {
                            classWorkActivity.goNonePage();
                        }else if(page == 1 && list != null && list.size() > 0) {
                            // The screen view is logged only for a non-empty first page, not for
                            // later pages.
                            GoogleUtils.screenLoad("个人中心:作业批改:已购买");
                            classWorkActivity.firstLoad(list);
                            classWorkActivity.goListPage();
                        }else{
                            classWorkActivity.addItems(list);
                            classWorkActivity.goListPage();
                        }
                    } else {
                        ToastUtils.showToast(classWorkActivity, result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (classWorkActivity != null) {
                    classWorkActivity.dismissLoadingDialog();
                    // Any Volley error shows the generic server_error text after the dialog is
                    // closed.
                    ToastUtils.showToast(classWorkActivity, classWorkActivity.getResources().getString(R.string.server_error));
                }
            }
        }, "class_work_list");
    }

    /**
     * Fetches one class work by id for the check screen and passes the whole detail bean to
     * setDetails.
     */
    public static void loadClassWorkDetail(final CheckClassWorkActivity activity) {
        String url = "https://api.app.example/api/classworks/" + activity.getId() + "?access_token=" +
                MyApp.getInstance().getAccessToken();
        // The dialog opens before the request is queued, and each callback closes it as its first
        // step.
        activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), true);
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    ResultBean<ClassWorkDetailBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ClassWorkDetailBean>>() {
                    }.getType());
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        activity.setDetails(result.getResult());
                    } else {
                        ToastUtils.showToast(activity, result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                }
            }
        }, "check_class_work");
    }

    /**
     * Same URL, dialog handling and parsing as loadClassWorkDetail, but for the do screen. Its
     * tag, do_class_work, is also the tag that doClassWork's requests use.
     */
    public static void loadClassWorkDemand(final DoClassWorkActivity activity) {
        String url = "https://api.app.example/api/classworks/" + activity.getId() + "?access_token=" +
                MyApp.getInstance().getAccessToken();
        activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), true);
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    ResultBean<ClassWorkDetailBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ClassWorkDetailBean>>() {
                    }.getType());
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        activity.setDetails(result.getResult());
                    } else {
                        ToastUtils.showToast(activity, result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                }
            }
        }, "do_class_work");
    }

    /**
     * Submits the typed answer and an optional attached file for the activity's class work, then
     * reports the outcome in a toast.
     */
    public static void doClassWork(final DoClassWorkActivity activity) {
        EditText class_work_edit = activity.getMy_class_work();
        // The answer is trimmed, so an answer made only of spaces is judged as its trimmed text.
        String answer_text = class_work_edit.getText().toString().trim();
        File file = activity.getAttachedFile();
        // A request needs a file or answer text. When no file is attached and StringUtils reports
        // the trimmed text empty, only an alert toast is shown, and neither a dialog nor a request
        // is started.
        if (file == null && StringUtils.isEmpty(answer_text)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.do_work_alert));
        } else {
            int id = activity.getId();
            // The form holds the id, the answer text (which may be empty when a file is attached)
            // and the access token; the same map is sent on both paths.
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id + "");
            params.put("user_classwork[answer_text]", answer_text);
            params.put("access_token", MyApp.getInstance().getAccessToken());
            // The dialog is opened only after validation passes, and both callbacks of whichever
            // request is used close it.
            activity.showLoadingDialog(activity.getResources().getString(R.string.do_classwork_ing), true);
            // With a file, uploadFileWithTag sends the map together with the file under the field
            // name answer_file; without one, postFormWithTag sends only the map.
            if (file != null) {
                RequestUtils.uploadFileWithTag("https://api.app.example/api/classworks/update", params, "answer_file", file, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                            // The reply is parsed as a raw ResultBean, because only success and
                            // message are read from it.
                            ResultBean result = JsonUtils.fromJson(response, ResultBean.class);
                            if (result == null) {
                                ToastUtils.showNetErrorToast();
                            } else if (result.getSuccess()) {
                                ToastUtils.showToast(activity, activity.getResources().getString(R.string.do_classwork_sucess));
                            } else {
                                ToastUtils.showToast(activity, result.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                        }
                    }
                }, "do_class_work");
            } else {
                // The response and error handling here mirror the upload branch exactly.
                RequestUtils.postFormWithTag("https://api.app.example/api/classworks/update", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                            ResultBean result = JsonUtils.fromJson(response, ResultBean.class);
                            if (result == null) {
                                ToastUtils.showNetErrorToast();
                            } else if (result.getSuccess()) {
                                ToastUtils.showToast(activity, activity.getResources().getString(R.string.do_classwork_sucess));
                            } else {
                                ToastUtils.showToast(activity, result.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                        }
                    }
                }, "do_class_work");
            }
        }
    }
}
