/*
 * Turns the registration reply into a string: "ok" when code is 200, otherwise the server's "msg".
 * A fixed error text is returned when the JSON cannot be parsed or lacks a field.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class RegisterConverter implements IHttpJsonConvert {
    final UserManager userManager;

    RegisterConverter(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public Object convert(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            int code = jsonObject.getInt("code");
            if (code == 200) {
                msg = "ok";
            }
            return msg;
        } catch (Exception e) {
        }

        return "注册异常";
    }
}
