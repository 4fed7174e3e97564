/*
 * Converts the login-sync reply into a map holding "code" and "msg". On code 200 it also stores
 * the returned userId on the saved user. Any parse failure is swallowed, and the map is returned
 * as far as it got: empty if "msg" or "code" is missing.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LoginResultConverter implements IHttpJsonConvert {
    final UserManager userManager;

    LoginResultConverter(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public Object convert(String json) {
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            int code = jsonObject.getInt("code");

            map.put("code", code);
            map.put("msg", msg);
            // The map already holds code and msg here, so a missing "userId" only skips the id
            // update.
            if (code == 200) {
                userManager.setUserId(jsonObject.getLong("userId"));
            }
        } catch (Exception e) {
        }

        return map;
    }
}
