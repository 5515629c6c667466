/*
 * Drives password login, sign-up, password recovery by code and third-party login for the login
 * screens. Each public method here that reads fields checks them in order and shows a toast for
 * the first bad one instead of sending. Valid input becomes a form POST tagged with the calling
 * screen's tag, and each such request shows a loading dialog that both its success and error
 * listeners dismiss. Answers carrying an access token pass through readToken; loggedIn then stores
 * the token, starts loadUserInfo and replaces the task with the main tab screen.
 */
package com.rendanor.service;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.login.PasswdStep1Activity;
import com.rendanor.activity.login.RegisterActivity;
import com.rendanor.activity.personcenter.info.InfoEditActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ResultBean;
import com.rendanor.common.CountDownTextView;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.PatternUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、注册、找回密码、第三方登录
 * Every sign-in answers {"success":true,"result":{"access_token":"..."}}.
 */
public class LoginService {

    /**
     * 手机号+密码登录
     */
    public static void login(final EditText phoneText, final EditText passwdText, final BaseActivity activity) {
        // The phone is trimmed before checking, but the password is kept exactly as typed, so
        // surrounding spaces stay part of it.
        String phone = phoneText.getText().toString().trim();
        String passwd = passwdText.getText().toString();
        // Only the first failing check is reported: a bad phone hides an empty password.
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else if (StringUtils.isEmpty(passwd)) {
            ToastUtils.showToast(activity, "请输入密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile_no", phone);
            params.put("password", passwd);
            // The string "login" is the tag, so cancelling by that string drops this request.
            signIn("https://api.school.example/api/users/sign_in", params, activity, "login");
        }
    }

    /**
     * 注册——发送验证码：号码须未注册，发送后倒计时60秒
     */
    public static void sendCode(EditText phoneText, Button sendBtn, BaseActivity activity) {
        // Only forwards to UserService; what the send checks and does is decided in that call.
        UserService.sendCode(phoneText, sendBtn, activity);
    }

    /**
     * 注册；由第三方登录进入时同时关联该第三方账号
     */
    public static void register(EditText phoneText, EditText codeText, EditText passwdText, EditText inviteText,
                                RegisterActivity activity) {
        String phone = phoneText.getText().toString().trim();
        String code = codeText.getText().toString().trim();
        String passwd = passwdText.getText().toString();
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.code_alert));
        } else if (StringUtils.isEmpty(passwd)) {
            ToastUtils.showToast(activity, "请输入密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile_no", phone);
            params.put("random_code", code);
            params.put("password", passwd);
            // The invite code is always sent, as an empty string when the field is blank.
            params.put("invite_code", inviteText.getText().toString().trim());
            // For a sign-up opened from thirdLogin, the register screen's oauth type and openid go
            // with the form, so the new account is tied to that platform id.
            if (activity.isThirdPartyRegister()) {
                params.put("oauth_type", activity.getOauthType());
                params.put("openid", activity.getOpenId());
            }
            // Sign-up answers with a token in the same shape as sign-in, so it reuses signIn and
            // ends logged in on the main screen.
            signIn("https://api.school.example/api/users/sign_up", params, activity, RegisterActivity.TAG);
        }
    }

    /**
     * 找回密码——发送验证码
     */
    public static void passwdSendCode(EditText phoneText, final Button sendBtn, final BaseActivity activity) {
        String phone = phoneText.getText().toString().trim();
        // This flow returns early on a bad number, so no dialog is shown and nothing is sent.
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile_no", phone);
        activity.showLoadingDialog("正在发送验证码", true);
        RequestUtils.postFormWithTag("https://api.school.example/api/public/send_valid_code", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.dismissLoadingDialog();
                        // Only success and message are read, so the plain ResultBean class is
                        // enough without a generic TypeToken.
                        ResultBean resultBean = JsonUtils.fromJson(response, ResultBean.class);
                        if (resultBean == null) {
                            ToastUtils.showNetErrorToast();
                        } else if (resultBean.getSuccess()) {
                            // On success a CountDownTextView of 60000 ms in 1000 ms steps runs on
                            // sendBtn, with the get-code string as its text.
                            new CountDownTextView(60000L, 1000L, sendBtn,
                                    activity.getResources().getString(R.string.get_code), "").start();
                        } else {
                            ToastUtils.showToast(activity, resultBean.getMessage());
                        }
                    }
                }, errorListener(activity), PasswdStep1Activity.TAG);
    }

    /**
     * 找回密码——验证码登录，然后到修改密码页设置新密码（验证码代替原密码）
     */
    public static void passwdValidateCode(EditText phoneText, EditText codeText, final BaseActivity activity) {
        String phone = phoneText.getText().toString().trim();
        // Final because the success listener passes the code on to the edit screen.
        final String code = codeText.getText().toString().trim();
        if (!PatternUtils.isMobile(phone)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.phone_alert));
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.code_alert));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile_no", phone);
            params.put("random_code", code);
            activity.showLoadingDialog("正在验证", true);
            // Same endpoint as login, but with random_code in place of password, so the code
            // itself signs the user in.
            RequestUtils.postFormWithTag("https://api.school.example/api/users/sign_in", params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            activity.dismissLoadingDialog();
                            String token = readToken(response, activity);
                            if (token != null) {
                                // Not routed through loggedIn: the next screen is InfoEditActivity
                                // rather than the main tabs, and the task is not cleared.
                                MyApp.getInstance().login(token);
                                UserService.loadUserInfo(null, null);
                                Intent intent = new Intent(activity, InfoEditActivity.class);
                                // The code goes to InfoEditActivity, where it stands in for the
                                // old password when the new one is set.
                                intent.putExtra("random_code", code);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    }, errorListener(activity), PasswdStep1Activity.TAG);
        }
    }

    /**
     * QQ、微博登录：取得平台用户id后向服务器登录；未关联的id转到注册页关联
     */
    public static void thirdLogin(final BaseActivity activity, SHARE_MEDIA platform, final String tag) {
        // Any platform other than SHARE_MEDIA.QQ is sent as the weibo oauth type.
        final String oauthType = platform == SHARE_MEDIA.QQ ? "qq_connect" : "weibo";
        // Authorization runs asynchronously; only onComplete goes on to the server, and the
        // loading dialog appears only after authorization succeeds.
        UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // The platform's user id is read from the "uid" entry of the map the authorization
                // returns.
                final String openid = data.get("uid");
                Map<String, String> params = new HashMap<>();
                params.put("oauth_type", oauthType);
                params.put("openid", openid);
                activity.showLoadingDialog("正在登录", true);
                RequestUtils.postFormWithTag("https://api.school.example/api/users/oauth_sign_in", params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                activity.dismissLoadingDialog();
                                ResultBean<Map<String, String>> resultBean = JsonUtils.fromJson(response,
                                        new TypeToken<ResultBean<Map<String, String>>>() {}.getType());
                                if (resultBean == null) {
                                    ToastUtils.showNetErrorToast();
                                } else if (resultBean.getSuccess()) {
                                    // A linked id ends like a password login, with the token
                                    // stored and the main screen opened.
                                    loggedIn(resultBean.getResult().get("access_token"), activity);
                                } else {
                                    // 未关联账号
                                    Intent intent = new Intent(activity, RegisterActivity.class);
                                    // Any answer with success false is taken as an unlinked id;
                                    // the register screen gets the oauth type and openid, and this
                                    // screen stays open beneath it.
                                    intent.putExtra("oauth_type", oauthType);
                                    intent.putExtra("openid", openid);
                                    activity.startActivity(intent);
                                }
                            }
                        }, errorListener(activity), tag);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                ToastUtils.showToast(activity, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                ToastUtils.showToast(activity, "授权取消");
            }
        });
    }

    /**
     * Shared by login and register: posts the form under the given tag and finishes the login only
     * when readToken finds a token.
     */
    private static void signIn(String url, Map<String, String> params, final BaseActivity activity, String tag) {
        activity.showLoadingDialog("正在登录", true);
        RequestUtils.postFormWithTag(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.dismissLoadingDialog();
                String token = readToken(response, activity);
                if (token != null) {
                    loggedIn(token, activity);
                }
            }
        }, errorListener(activity), tag);
    }

    /**
     * The access token of a successful answer; otherwise null, after telling the user why.
     */
    private static String readToken(String response, BaseActivity activity) {
        ResultBean<Map<String, String>> resultBean = JsonUtils.fromJson(response,
                new TypeToken<ResultBean<Map<String, String>>>() {}.getType());
        if (resultBean == null) {
            ToastUtils.showNetErrorToast();
        } else if (resultBean.getSuccess()) {
            // The result is read as a string map, and only its access_token entry is used.
            return resultBean.getResult().get("access_token");
        } else {
            ToastUtils.showToast(activity, resultBean.getMessage());
        }
        // Null covers both a failed parse and a refused sign-in, and callers act only on a
        // non-null token.
        return null;
    }

    /**
     * 保存令牌、加载用户信息并进入首页
     */
    private static void loggedIn(String token, BaseActivity activity) {
        // The token is stored before loadUserInfo(null, null) is started.
        MyApp.getInstance().login(token);
        UserService.loadUserInfo(null, null);
        Intent intent = new Intent(activity, MainTabActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity under the main tabs, so Back does not
        // return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A new listener per call, bound to the given activity, so it dismisses the dialog that
     * activity showed.
     */
    private static Response.ErrorListener errorListener(final BaseActivity activity) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
            }
        };
    }
}
