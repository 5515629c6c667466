/*
 * Holds the system configuration in a shared static field that starts as a default ConfigBean.
 * loadConfig replaces the field when its request returns a successful result.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.bean.ConfigBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

public class ConfigService {
    /**
     * Readers see the default bean until a successful response arrives; failed or unparsed
     * responses leave the current value in place.
     */
    public static ConfigBean config = new ConfigBean();

    public static void loadConfig() {
        String url = "http://api.app.example/api/system_configs";
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<ConfigBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ConfigBean>>() {
                }.getType());
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    // The field is reassigned as a whole, not merged, so every value comes from
                    // this response.
                    config = result.getResult();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so config keeps whatever value it already had.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, "System-config");
    }

}
