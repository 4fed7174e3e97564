/*
 * Converts the profile-edit reply into a message string. On code 200 it copies the avatar URL and
 * name given at construction onto the stored login user, saves it and returns the success text.
 * Otherwise it returns the server's "msg", or the fixed failure text when parsing fails.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class ModifyUserConverter implements IHttpJsonConvert {
    final UserManager userManager;
    private final String  avatarUrl;
    private final String  uName;

    ModifyUserConverter(UserManager userManager, String avatarUrl, String uName) {
        this.userManager = userManager;
        this.avatarUrl = avatarUrl;
        this.uName = uName;
    }

    @Override
    public Object convert(String json) {
        String retMsg = "创建失败";

        try {
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.getInt("code");
            if (code == 200) {
                // The user comes from the singleton, and saveUser() also republishes it to
                // statistics. When no user is stored, only the success text is returned.
                UserInfo2 loginUser = UserManager.getInstance().getLoginUser();
                if (loginUser != null) {
                    loginUser.setAvatarUrl(avatarUrl);
                    loginUser.setNickname(uName);
                    UserManager.getInstance().saveUser(loginUser);
                }
                retMsg = "操作成功";
            } else
            retMsg = jsonObject.getString("msg");

        } catch (Exception e) {
        }
        return retMsg;
    }
}
