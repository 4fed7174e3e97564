/*
 * Converts the mobile-login reply into a status string. On code 200 with a non-empty openId, it
 * saves the user through UserManager and returns "ok". Otherwise it returns the server's "msg", or
 * the fixed failure text when parsing fails or a field is missing.
 */
package com.tormevex.user;

import android.text.TextUtils;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class TataLoginConverter implements IHttpJsonConvert {
    final UserManager userManager;

    TataLoginConverter(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public Object convert(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            int code = jsonObject.getInt("code");
            if (code == 200) {
                String openId = jsonObject.getString("openId");
                String name = jsonObject.getString("name");
                String headImgUrl = jsonObject.getString("headImgUrl");
                // A 200 reply with an empty openId saves nothing and returns the server's msg
                // instead of "ok".
                if (!TextUtils.isEmpty(openId)) {
                    userManager.saveTataUser(openId, name, headImgUrl);
                    msg = "ok";
                }
            }
            return msg;
        } catch (Exception e) {
        }

        return "登录失败";
    }
}
