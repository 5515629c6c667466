/*
 * Supplies the community SDK's login hook with the app's own signed-in user. onLogin reads the
 * cached UserInfo from MyApp and, when it has a uid, builds a CommUser and reports code 200.
 * Otherwise it asks UserService to load the user and reports code 0 with no user.
 */
package com.rendanor.intf;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.Log;
import com.rendanor.app.MyApp;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.UserService;

public class SimpleLoginImpl extends AbsLoginImpl {
    @Override
    protected void onLogin(Context context, LoginListener loginListener) {
        Log.d("", "### 使用自己的账户系统登录,然后将标识用户唯一性的id和source传递给社区SDK ");
        CommUser loginedUser = new CommUser();
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        if (userInfo.getUid() != null) {
            // The uid as a string, with source SELF_ACCOUNT, is what identifies this user to the
            // SDK.
            loginedUser.id = userInfo.getUid().toString();
            loginedUser.name = userInfo.getName();
            loginedUser.source = Source.SELF_ACCOUNT;
            // Only a gender equal to Integer 1 maps to MALE; null or any other value becomes
            // FEMALE.
            loginedUser.gender = Integer.valueOf(1).equals(userInfo.getGender()) ? CommUser.Gender.MALE : CommUser.Gender.FEMALE;
            loginedUser.level = 0;
            loginedUser.score = 0;
            // A null listener is allowed; the user is then built but reported to no one.
            if (loginListener != null) {
                loginListener.onComplete(200, loginedUser);
            }
        } else {
            // no user yet: this login fails, and the next one finds the user loaded here
            UserService.loadUserInfo(null, null);
            if (loginListener != null) {
                loginListener.onComplete(0, null);
            }
        }

    }
}
