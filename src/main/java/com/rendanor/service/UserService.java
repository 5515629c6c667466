/*
 * Wraps the user-account calls to the school API: loading the profile, refreshing the balance and
 * the unread-message badge, changing the phone number in two steps, saving profile edits with an
 * optional avatar upload, changing the password, and checking a saved token. Each public method
 * reads and checks its input locally, sends one Volley request through RequestUtils, and parses
 * the JSON reply into a ResultBean. A null ResultBean is treated as a network error, and success
 * is read from getSuccess(). The MyApp singleton is the shared state: the load methods store the
 * fetched UserInfo there, and the write methods that succeed call loadUserInfo(null, null) so that
 * the cached profile is fetched again. sendCode must succeed before updateMobile is useful,
 * because updateMobile sends the code that sendCode asked the server to deliver.
 */
package com.rendanor.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.activity.order.OrderCheckActivity;
import com.rendanor.activity.personcenter.info.ChangePasswdFragment;
import com.rendanor.activity.personcenter.info.ImproveInfoFragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.UserInfo;
import com.rendanor.common.CountDownTextView;
import com.rendanor.fragment.MineFragment;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.PatternUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The type User service.
 */
public class UserService {

    /**
     * Load user info.
     *
     * @param mineFragment the mine fragment
     * @param activity     the activity
     */
    public static void loadUserInfo(final MineFragment mineFragment, final BaseActivity activity) {
        // The access token is read from MyApp when the call is made and goes in the query string;
        // this same info endpoint is used by loadBalance and the TabHost overload, which differ
        // only in what they update with the reply.
        final String url = "https://api.school.example/api/users/info?access_token=" + MyApp.getInstance().getAccessToken();

        // The last argument, the error listener, is null, so this method gives the user no
        // feedback for a failed request; only a reply that cannot be parsed leads to a toast.
        RequestUtils.getString(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The anonymous TypeToken subclass keeps the full generic type
                // ResultBean<UserInfo> at runtime, so that getResult() comes back typed as
                // UserInfo rather than as a generic structure.
                ResultBean<UserInfo> resultBean = JsonUtils.fromJson(response, new TypeToken<ResultBean<UserInfo>>() {}.getType());
                if (resultBean == null) {
                    ToastUtils.showNetErrorToast();
                } else {
                    // A reply with success false is dropped without a toast, and the cached
                    // UserInfo and the views keep their old values.
                    if (resultBean.getSuccess()) {
                        UserInfo userInfo = resultBean.getResult();
                        // The cache is written whether or not any target is given, so callers such
                        // as improveUserInfo and validToken can pass null for both targets just to
                        // refresh MyApp's profile.
                        MyApp.getInstance().setUserInfo(userInfo);
                        // Both targets are optional and independent: a call may update the
                        // fragment, the activity, both, or neither.
                        if (mineFragment != null) {
                            mineFragment.setUserInfoDetail(userInfo);
                        }
                        if (activity != null) {
                            activity.setUserInfoDetail(userInfo);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Fetches the same profile as loadUserInfo, but passes it to OrderCheckActivity.updateBalance;
     * it also overwrites MyApp's cached UserInfo as a side effect.
     */
    public static void loadBalance(final OrderCheckActivity activity) {
        final String url = "https://api.school.example/api/users/info?access_token=" + MyApp.getInstance().getAccessToken();

        RequestUtils.getString(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<UserInfo> resultBean = JsonUtils.fromJson(response, new TypeToken<ResultBean<UserInfo>>() {}.getType());
                if (resultBean == null) {
                    ToastUtils.showNetErrorToast();
                } else {
                    if (resultBean.getSuccess()) {
                        UserInfo userInfo = resultBean.getResult();
                        // The cache is updated before the activity, so the two hold the same
                        // UserInfo object once this returns.
                        MyApp.getInstance().setUserInfo(userInfo);
                        if (activity != null) {
                            activity.updateBalance(userInfo);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Load user info.
     *
     * @param tabHost the tab host
     */
    public static void loadUserInfo(final TabHost tabHost) {
        // Same request as the other loaders; this one reacts only to the unread-message count,
        // which it uses to set the tab badge.
        final String url = "https://api.school.example/api/users/info?access_token=" + MyApp.getInstance().getAccessToken();

        RequestUtils.getString(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<UserInfo> resultBean = JsonUtils.fromJson(response, new TypeToken<ResultBean<UserInfo>>() {}.getType());
                if (resultBean == null) {
                    ToastUtils.showNetErrorToast();
                } else {
                    if (resultBean.getSuccess()) {
                        UserInfo userInfo = resultBean.getResult();
                        MyApp.getInstance().setUserInfo(userInfo);
                        // The count is an Integer and may be null, so it is checked for null
                        // before the comparison unboxes it; both null and 0 skip the block.
                        Integer messageCount = userInfo.getUn_read_msg_count();
                        // This path only ever shows the badge: with a count of 0 it leaves both
                        // MyApp's message count and the badge's visibility as they were.
                        if (messageCount != null && messageCount > 0) {
                            MyApp.getInstance().setMessageCount(messageCount);
                            if (tabHost != null) {
                                // 设置tabhost 红点标识
                                View tab_msg = tabHost.getTabWidget().getChildAt(2);
                                // getChildAt returns null when the tab widget has fewer than three
                                // children, so the checks here stop a missing tab or a missing
                                // badge view from throwing.
                                if (tab_msg != null) {
                                    TextView tv_cart_count = tab_msg.findViewById(R.id.tv_cart_count);
                                    if (tv_cart_count != null) {
                                        // Only the visibility is changed; the badge's text is not
                                        // set here.
                                        tv_cart_count.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, null);
    }

    /**
     *修改手机号码——第一步——验证手机号码
     * Send code.
     *
     * @param phoneText the phone text
     * @param sendBtn   the send btn
     * @param activity  the activity
     */
    public static void sendCode(final EditText phoneText, final TextView sendBtn, final BaseActivity activity) {
        // The phone number is trimmed before it is checked, so leading or trailing spaces typed by
        // the user do not fail the pattern.
        final String phone = phoneText.getText().toString().trim();
        // An invalid number stops the method before any dialog or request, so nothing then needs
        // to be dismissed.
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile_no", phone);
            // The loading dialog opened here stays up across both requests; it is dismissed by
            // whichever callback ends the chain: a parse failure, a rejected check, a send result,
            // or an error.
            activity.showLoadingDialog(activity.getResources().getString(R.string.validate_phone_ing), true); // 正在验证手机号
            // First request: the server checks the number, and only a successful reply moves on to
            // sending the code. Both requests carry the tag "change_phone".
            RequestUtils.postFormWithTag("https://api.school.example/api/users/exist_mobile_no", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (activity != null) {
                        ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                        if (resultBean == null) {
                            activity.dismissLoadingDialog();
                            ToastUtils.showNetErrorToast();
                        } else if (resultBean.getSuccess()) {
                            // A new map with the same phone is built for the second request; the
                            // outer params map is not reused.
                            Map<String, String> params = new HashMap<>();
                            params.put("mobile_no", phone);
                            // 验证通过， 发送验证码
                            RequestUtils.postFormWithTag("https://api.school.example/api/public/send_valid_code", params,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (activity != null) {
                                                activity.dismissLoadingDialog();
                                                ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                                                if (resultBean == null) {
                                                    ToastUtils.showNetErrorToast();
                                                } else {
                                                    if (resultBean.getSuccess()) {
                                                        // The countdown is started only once the code has
                                                        // been sent, so a failed send leaves sendBtn as it
                                                        // was; it receives 60000L and 1000L together with
                                                        // the get_code text.
                                                        CountDownTextView cdtv = new CountDownTextView(60000L, 1000L,
                                                                sendBtn,
                                                                activity.getResources().getString(R.string.get_code),
                                                                "");
                                                        cdtv.start();
                                                    } else {
                                                        // On a rejected send the server's own message is
                                                        // shown, and the button is not disabled.
                                                        ToastUtils.showToast(activity, resultBean.getMessage());
                                                    }
                                                }
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            if (activity != null) {
                                                activity.dismissLoadingDialog();
                                                ToastUtils.showToast(activity,
                                                        activity.getResources().getString(R.string.server_error));
                                            }
                                        }
                                    }, "change_phone");
                        } else {
                            // The number was rejected: close the dialog and show the server's
                            // message, and send no code.
                            activity.dismissLoadingDialog();
                            ToastUtils.showToast(activity, resultBean.getMessage());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // A transport error on the first request ends the flow with the generic
                // server_error text.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activity != null) {
                        activity.dismissLoadingDialog();
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                    }
                }
            }, "change_phone");
        }
    }

    /**
     * 修改手机号码——第二步——修改手机号码
     * Update mobile.
     *
     * @param phoneText the phone text
     * @param codeText  the code text
     * @param activity  the activity
     */
    public static void updateMobile(final EditText phoneText, final EditText codeText, final BaseActivity activity) {
        // Both fields are trimmed; the checks below run in order, so an invalid phone is reported
        // before an empty code.
        final String phone = phoneText.getText().toString().trim();
        final String code = codeText.getText().toString().trim();
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.code_alert));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile_no", phone);
            params.put("random_code", code);
            // Unlike the send step, this call is tied to the current session through MyApp's
            // access token.
            params.put("access_token", MyApp.getInstance().getAccessToken());
            activity.showLoadingDialog(activity.getResources().getString(R.string.update_info_ing), false);
            // The mobile number, the random_code and the token are posted to users/sign_in; this
            // is the only call in this service made with postForm and no tag.
            RequestUtils.postForm("https://api.school.example/api/users/sign_in", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (activity != null) {
                        activity.dismissLoadingDialog();
                        ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                        if (resultBean == null) {
                            ToastUtils.showNetErrorToast();
                        } else {
                            if (resultBean.getSuccess()) {
                                // 更换手机号码成功
                                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setMobile_phone(phone);
                                    MyApp.getInstance().setUserInfo(userInfo);
                                }
                                ToastUtils.showToast(activity,
                                        activity.getResources().getString(R.string.change_phone_success));
                            } else {
                                ToastUtils.showToast(activity, resultBean.getMessage());
                            }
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
            });
        }
    }

    /**
     * 完善资料
     * Improve user info.
     *  @param activity the activity
     * @param improveInfoFragment the improve info fragment
     */
    public static void improveUserInfo(final BaseActivity activity, final ImproveInfoFragment improveInfoFragment) {
        // Every value is read from the ImproveInfoFragment's views; this method holds no state of
        // its own.
        EditText name_edit = improveInfoFragment.getUser_name();
        final String full_name = name_edit.getText().toString().trim();

        Spinner genderSpinner = improveInfoFragment.getGrender();
        int position = genderSpinner.getSelectedItemPosition();
        // The spinner's position is turned into a 1-based code: position 0 gives "1" and position
        // 1 gives "2". With nothing selected, Android returns INVALID_POSITION (-1), which gives
        // "0".
        final String gender = "" + (position + 1);

        EditText phone_edit = improveInfoFragment.getMobile_phone();
        final String mobile_phone = phone_edit.getText().toString().trim();
        // The phone number is required and must match the pattern; no other field is checked
        // before it.
        if (!PatternUtils.isMobile(mobile_phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else {
            EditText address_edit = improveInfoFragment.getAddress();
            final String address = address_edit.getText().toString().trim();

            EditText email_edit = improveInfoFragment.getEmail();
            final String email = email_edit.getText().toString().trim();
            // The email is optional: it is checked only when it is non-empty, and an empty value
            // is still posted as an empty string.
            if (!StringUtils.isEmpty(email) && !PatternUtils.isEamilAddress(email)) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.email_alert));
            } else {
                Map<String, String> params = new HashMap<>();
                // The keys use the user[field] form, so the server receives the fields nested
                // under user.
                params.put("user[full_name]", full_name);
                params.put("user[gender]", gender);
                params.put("user[mobile_phone]", mobile_phone);
                params.put("user[address]", address);
                params.put("user[email]", email);
                params.put("access_token", MyApp.getInstance().getAccessToken());
                // The avatar path picks the branch: a non-empty path sends a multipart upload, and
                // an empty path sends a plain form post. Both go to update_info with the same
                // params and the tag "user_info_edit".
                String filePath = improveInfoFragment.getPicturePath();
                if (!StringUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // A path that points to no file stops the whole save, so the other fields are
                    // not sent either.
                    if (!file.exists()) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.avatar_alert));
                    } else {
                        activity.showLoadingDialog(activity.getResources().getString(R.string.change_mobile_ing), false);
                        // The image goes in the multipart part named "avatar", alongside the text
                        // params.
                        RequestUtils.uploadFileWithTag("https://api.school.example/api/users/update_info", params, "avatar", file, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (activity != null) {
                                    // The dialog is closed before the reply is parsed, so it also
                                    // closes when the reply cannot be read.
                                    activity.dismissLoadingDialog();
                                }
                                ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                                if (resultBean == null) {
                                    if (activity != null) ToastUtils.showNetErrorToast();
                                } else {
                                    if (resultBean.getSuccess()) {
                                        // 完善信息成功 - 刷新用户信息
                                        if (activity != null) {
                                            ToastUtils.showToast(activity,
                                                    activity.getResources().getString(R.string.improve_info_sucess));
                                        }
                                        // With both targets null this only refreshes MyApp's
                                        // cached UserInfo; the fragment's fields are not redrawn
                                        // from the server data.
                                        loadUserInfo(null, null);
                                    } else {
                                        if (activity != null) ToastUtils.showToast(activity, resultBean.getMessage());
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
                        }, "user_info_edit");
                    }
                } else {
                    // With no avatar chosen, the same fields go out as a plain form post.
                    activity.showLoadingDialog(activity.getResources().getString(R.string.change_mobile_ing), true);
                    RequestUtils.postFormWithTag("https://api.school.example/api/users/update_info", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (activity != null) {
                                activity.dismissLoadingDialog();
                            }
                            ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                            if (resultBean == null) {
                                if (activity != null) ToastUtils.showNetErrorToast();
                            } else {
                                if (resultBean.getSuccess()) {
                                    // 完善信息成功 - 刷新用户信息
                                    if (activity != null) {
                                        ToastUtils.showToast(activity,
                                                activity.getResources().getString(R.string.improve_info_sucess));
                                    }
                                    // Same refresh as in the upload branch, so MyApp holds the
                                    // saved values either way.
                                    loadUserInfo(null, null);
                                } else {
                                    if (activity != null) ToastUtils.showToast(activity, resultBean.getMessage());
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
                    }, "user_info_edit");
                }
            }
        }
    }

    /**
     * 修改密码
     * Change passwd.
     *
     * @param activity              the activity
     * @param changePasswdFragment the change passwd fragment
     */
    public static void changePasswd(final BaseActivity activity, final ChangePasswdFragment changePasswdFragment) {
        EditText old_passwd_edit = changePasswdFragment.getOld_passwd();
        // Passwords are not trimmed, unlike the phone and email fields, so spaces count as part of
        // the password.
        String old_passwd = old_passwd_edit.getText().toString();
        if (StringUtils.isEmpty(old_passwd)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.old_passwd_alert));
        } else {
            EditText new_passwd_edit = changePasswdFragment.getNew_passwd();
            String new_passwd = new_passwd_edit.getText().toString();
            if (StringUtils.isEmpty(new_passwd)) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.new_passwd_alert));
            } else {
                EditText confirm_passwd_edit = changePasswdFragment.getConfirm_passwd();
                String confirm_passwd = confirm_passwd_edit.getText().toString();
                // The confirmation must equal the new password exactly; for example "abc" against
                // "abc " fails here.
                if (!new_passwd.equals(confirm_passwd)) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.confirm_passwd_alert));
                } else {
                    Map<String, String> params = new HashMap<>();
                    // The old password is sent with the new one, so the server can check it.
                    params.put("user[current_password]", old_passwd);
                    params.put("user[password]", new_passwd);
                    params.put("access_token", MyApp.getInstance().getAccessToken());
                    activity.showLoadingDialog(activity.getResources().getString(R.string.change_mobile_ing), false);
                    RequestUtils.postFormWithTag("https://api.school.example/api/users/update_password", params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (activity != null) {
                                        activity.dismissLoadingDialog();
                                    }
                                    ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                                    // The net-error toast uses ToastUtils' own context and does
                                    // not depend on the activity.
                                    if (resultBean == null) {
                                        ToastUtils.showNetErrorToast();
                                    } else {
                                        if (resultBean.getSuccess()) {
                                            // 修改密码成功 - 刷新用户信息
                                            if (activity != null) {
                                                ToastUtils.showToast(activity,
                                                        activity.getResources().getString(R.string.update_passwd_sucess));
                                            }
                                            // After a successful change the profile is fetched
                                            // again, using the access token already held in MyApp.
                                            loadUserInfo(null, null);
                                        } else {
                                            if (activity != null) ToastUtils.showToast(activity, resultBean.getMessage());
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (activity != null) {
                                        activity.dismissLoadingDialog();
                                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                                    }
                                }
                            }, "user_info_edit");
                }
            }
        }
    }

    /**
     * 检验令牌是否有效
     * 令牌有效： 登录并刷新用户信息
     * 令牌无效： 跳转登录页面
     * Valid token.
     *
     * @param token the token
     */
    public static void validToken(final String token) {
        // The token checked here is the argument, not the one in MyApp; it is stored only if the
        // server accepts it.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        RequestUtils.postFormWithTag("https://api.school.example/api/access_token/status", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                // A null result shows the network toast and then also takes the else branch below,
                // so a reply that cannot be parsed clears the token and opens the login screen.
                if (resultBean == null) {
                    ToastUtils.showNetErrorToast();
                }
                // 有效
                if (resultBean != null && resultBean.getSuccess()) {
                    // login(token) runs before loadUserInfo, which builds its URL from
                    // MyApp.getAccessToken().
                    MyApp.getInstance().login(token);
                    loadUserInfo(null, null);
                } else {
                    // A rejected token is cleared first, so it is not offered again when the login
                    // screen opens.
                    MyApp.getInstance().clearAccesssToken();
                    Intent intent = new Intent(MyApp.getInstance(), LoginIndexActivity.class);
                    // The Intent starts from the application context, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK removes the existing activities, so Back
                    // cannot return to screens that needed the token.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApp.getInstance().startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // it's a string from xml resource.
                ToastUtils.showToast(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.server_error));
            }
        }, "valid_token");
    }
}
