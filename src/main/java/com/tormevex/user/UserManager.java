/*
 * Singleton that keeps the logged-in user as Gson JSON under one preference key and sends account
 * requests to the comment service. Each social-login save method builds a UserInfo2 from provider
 * data, writes it, then uploads the stored device token and republishes the user to statistics and
 * UserConfig. That order matters because refreshStatUser() reads the user back from preferences.
 * The network methods return silently when there is no connection; otherwise they pass form pairs
 * or the user object to the inherited handle() with a converter for the JSON reply. getLoginUser()
 * deserializes a fresh object on every call, so edits must go through saveUser() to persist.
 */
package com.tormevex.user;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ClientMetadata;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.Md5Util;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends SuperDataMan {


    /**
     * Preference key for the serialized login user; an empty value means logged out.
     */
    public static final String LOGIN_USER_PREF_KEY = "login_user_v2";

    /**
     * Private so that all access goes through getInstance().
     */
    private UserManager() {
    }

    /**
     * Expects a stored login user, rewrites it with the numeric id as a string and saves it
     * without republishing to statistics.
     */
    public void setUserId(long userId){
        UserInfo2 userInfo = getLoginUser();
        userInfo.setUserId(String.valueOf(userId));
        savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(userInfo));
    }
    /**
     * Builds a placeholder user whose openId is "imei:<imei>", or "auid:<auid>" when the imei is
     * empty. Any exception is swallowed, leaving the stored user unchanged. The token upload and
     * statistics refresh are not triggered.
     */
    public void createAnonymousUser() {
        try {
            ClientMetadata clientMetadata = ClientMetadata.getInstance(ETApplication.getInstance());
            String imei = clientMetadata.getImei();
            String openId = TextUtils.isEmpty(imei) ? "auid:" + clientMetadata.getAuid() : "imei:" + imei;

            UserInfo2 user = new UserInfo2();
            user.setOpenId(openId);
            user.setNickname("匿名");
            user.setGender(0);
            user.setCity("");
            user.setProvince("");
            user.setCountry("");

            user.setAvatarUrl("http://media.app.example/dhead.png");
            user.setUnionId("");
            savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(user));
        } catch (Exception e) {
        }
    }

    /**
     * Any missing profile key throws JSONException before anything is saved, so the previous user
     * stays stored. The login token is kept in the product field, and the location is prefixed
     * into country.
     */
    public void saveWeiboUser(String uid, String json, String token) {
        try {
            Log.i("login", "微博资料是==" + json);
            JSONObject userJson = new JSONObject(json);
            String screen_name = userJson.getString("screen_name");
            String city = userJson.getString("city");
            String province = userJson.getString("province");
            String location = userJson.getString("location");
            String headUrl = userJson.getString("profile_image_url");
            int gender = parseGender(userJson.getString("gender"));

            UserInfo2 user = new UserInfo2();
            user.setOpenId(uid);
            user.setNickname(screen_name);
            user.setGender(gender);
            user.setCity(city);
            user.setProvince(province);
            user.setCountry("sina location:" + location);

            user.setAvatarUrl(headUrl);
            user.setUnionId("unknown");
            user.setSource("weibo");
            user.setProduct(token);

            savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(user));
            getInstance().uploadDeviceToken();
            refreshStatUser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first fixed label maps to 1, the second to 0, and any other value to -1. A null value
     * throws.
     */
    private int parseGender(String gender) {
        if (gender.equals("男"))
            return 1;

        if (gender.equals("女"))
            return 0;

        return -1;
    }

    /**
     * The provider's "sex" number is stored directly as gender. A missing field aborts silently
     * with nothing saved.
     */
    public void saveWeixinUser(String userInfo, String token) {
        try {
            JSONObject userJson = new JSONObject(userInfo);
            String uid = userJson.getString("openid");
            String nickname = userJson.getString("nickname");
            int sex = userJson.getInt("sex");
            String city = userJson.getString("city");
            String province = userJson.getString("province");
            String country = userJson.getString("country");
            String headImgurl = userJson.getString("headimgurl");
            String unionid = userJson.getString("unionid");

            UserInfo2 user = new UserInfo2();
            user.setOpenId(uid);
            user.setNickname(nickname);
            user.setGender(sex);
            user.setCity(city);
            user.setProvince(province);
            user.setCountry(country);

            user.setAvatarUrl(headImgurl);
            user.setUnionId(unionid);
            user.setProduct(token);
            user.setSource("weixin");

            savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(user));
            getInstance().uploadDeviceToken();
            refreshStatUser();
        } catch (JSONException e) {
        }
    }

    public void saveQqUser(String openId, JSONObject userJson, String token) {
        try {
            Log.i("user", "qq资料是==" + userJson.toString());
            String nick = userJson.getString("nickname");
            int sex = "0".equals(userJson.getString("gender")) ? 0 : 1;
            String city = userJson.getString("city");
            String prov = userJson.getString("province");
            String headPic = userJson.getString("figureurl_qq_2").replace("\\", "");

            UserInfo2 user = new UserInfo2();
            user.setOpenId(openId);
            user.setNickname(nick);
            user.setGender(sex);
            user.setCity(city);
            user.setProvince(prov);
            user.setCountry("unknown");

            user.setAvatarUrl(headPic);
            user.setUnionId("unknown");
            user.setSource("qq");
            user.setProduct(token);

            savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(user));
            getInstance().uploadDeviceToken();
            refreshStatUser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No parsing is involved, so this always saves. The product comes from UserConfig rather than
     * a login token.
     */
    public void saveTataUser(String openId, String name, String image) {
        UserInfo2 user = new UserInfo2();
        user.setOpenId(openId);
        user.setNickname(name);
        user.setGender(0);
        user.setCity("");
        user.setProvince("");
        user.setCountry("unknown");

        user.setAvatarUrl(image);
        user.setUnionId("unknown");
        user.setSource("tata");
        user.setProduct(UserConfig.product);

        savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(user));
        getInstance().uploadDeviceToken();
        refreshStatUser();
    }

    /**
     * Lazily created by getInstance(); never reset.
     */
    private static UserManager instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    /**
     * When offline it returns without sending and without calling the listener.
     */
    public void updatePassword(String mobile, String password, String validCode, HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            try {
                list.add(new BasicNameValuePair("mobile", mobile));
                list.add(new BasicNameValuePair("validCode", validCode));
                list.add(new BasicNameValuePair("passwd", password));
            } catch (Exception e) {
            }
            String url = "https://comment.app.example/appapi/api.s?h=UpdateUserPasswdHandler";
            handle(url, list, httpModuleHandleListener, new PasswordUpdateConverter(this));
        }
    }

    /**
     * Only the name is URL-encoded before being added; mobile, code and password are sent as
     * given.
     */
    public void registerUser(String mobile, String username, String password, String validCode, HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            try {
                list.add(new BasicNameValuePair("mobile", mobile));
                list.add(new BasicNameValuePair("validCode", validCode));
                list.add(new BasicNameValuePair("passwd", password));
                list.add(new BasicNameValuePair("name", URLEncoder.encode(username, "utf-8")));
            } catch (Exception e) {
            }
            String url = "https://comment.app.example/appapi/api.s?h=RegUserHandler";
            handle(url, list, httpModuleHandleListener, new RegisterConverter(this));
        }
    }

    public void sendValidCode(String mobile, HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            try {
                // The same timestamp serves as both the sent salt and the first part of the digest
                // input, so the two must come from one value.
                long currentTimeMillis = System.currentTimeMillis();
                String salt = String.valueOf(currentTimeMillis);
                // request signature: MD5 of the timestamp, the mobile number and a fixed suffix
                String digest = Md5Util.MD5(salt + mobile + "2017");

                list.add(new BasicNameValuePair("digest", digest));
                list.add(new BasicNameValuePair("mobile", mobile));
                list.add(new BasicNameValuePair("salt", salt));
            } catch (Exception e) {
            }
            String url = "https://comment.app.example/appapi/api.s?h=SendValidCodeUpdateHandler";
            handle(url, list, httpModuleHandleListener, new SendValidCodeConverter(this));
        }
    }

    public void loginTata(String mobile, String password, HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            try {
                list.add(new BasicNameValuePair("mobile", mobile));
                list.add(new BasicNameValuePair("passwd", password));
            } catch (Exception e) {
            }
            String url = "https://comment.app.example/appapi/api.s?h=LoginTataUserHandler";

            handle(url, list, httpModuleHandleListener, new TataLoginConverter(this));
        }
    }

    /**
     * Sends the stored user object itself rather than a pair list. LoginResultConverter writes the
     * returned userId back on code 200. Nothing is sent when no user is stored or there is no
     * connection.
     */
    public void syncLogin(HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            UserInfo2 loginUser = getInstance().getLoginUser();
            if (loginUser != null) {
                String url = "https://comment.app.example/appapi/api.s?h=LoginHandler";
                handle(url, loginUser, httpModuleHandleListener, new LoginResultConverter(this));
            }
        }
    }

    public void modifyUser(final String uName, String uPhotoUrl, HttpModuleHandleListener httpModuleHandleListener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            UserInfo2 loginUser = getInstance().getLoginUser();
            if (loginUser != null) {
                final String avatarUrl;
                if (uPhotoUrl == null || !uPhotoUrl.toLowerCase().startsWith("http")) {
                    avatarUrl = loginUser.getAvatarUrl();
                } else {
                    avatarUrl = uPhotoUrl;
                }

                if (TextUtils.isEmpty(uName)) {
                    ToastUtils.show("用户名称不能为空");
                    return;
                }

                ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                try {
                    // Both values are URL-encoded here, and ModifyUserConverter receives the
                    // unencoded ones to store locally.
                    list.add(new BasicNameValuePair("uName", URLEncoder.encode(uName, "utf-8")));
                    list.add(new BasicNameValuePair("uPhotoUrl", URLEncoder.encode(avatarUrl, "utf-8")));
                } catch (UnsupportedEncodingException e) {
                }
                String url = "http://comment.app.example/appapi/api.s?h=ModifyUserHandler";
                handle(url, list, httpModuleHandleListener, new ModifyUserConverter(this, avatarUrl, uName));
            }
        }
    }

    /**
     * Stored under its own key, separate from the login user, so logout() does not clear it.
     */
    public void saveDeviceToken(String token) {
        savePref("user_device_token", token);
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    public String getDeviceToken() {
        return getPref("user_device_token", "");
    }

    /**
     * Skipped when offline or when no token is saved. The reply is discarded by OkConverter and
     * NoopDeviceTokenListener.
     */
    public void uploadDeviceToken() {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            String token = getDeviceToken();
            if (!TextUtils.isEmpty(token)) {
                ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                try {
                    list.add(new BasicNameValuePair("deviceToken", URLEncoder.encode(token, "utf-8")));
                } catch (Exception e) {
                }
                String url = "http://comment.app.example/appapi/api.s?h=UpdateTokenHandler";
                handle(url, list, new NoopDeviceTokenListener(this), new OkConverter(this));
            }
        }
    }

    /**
     * Stores an empty string, which getLoginUser() reads as null, and clears the user in
     * UserConfig.
     */
    public void logout() {
        savePref(LOGIN_USER_PREF_KEY, "");
        UserConfig.setLoginUser(null, null, null);
    }

    /**
     * Persists and then republishes, so statistics and UserConfig see the saved values.
     */
    public void saveUser(UserInfo2 userInfo) {
        savePref(LOGIN_USER_PREF_KEY, ETMan.getMananger().getGson().toJson(userInfo));
        refreshStatUser();
    }

    /**
     * Returns null for an empty or missing value. Otherwise it returns a new object each call, and
     * changes to it are lost unless passed to saveUser().
     */
    public UserInfo2 getLoginUser() {
        String json = getPref(LOGIN_USER_PREF_KEY, "");
        if (TextUtils.isEmpty(json))
            return null;
        return ETMan.getMananger().getGson().fromJson(json, UserInfo2.class);
    }

    /**
     * Pushes the stored user's openId, source and nickname to statistics and UserConfig. With no
     * stored user it clears UserConfig but leaves statistics untouched.
     */
    public void refreshStatUser() {
        UserInfo2 userInfo = getLoginUser();
        if (userInfo != null) {
            String source = userInfo.getSource();
            String openId = userInfo.getOpenId();
            String nickName = userInfo.getNickname();
            StatGraph.setUser(openId, source, nickName);
            UserConfig.setLoginUser(openId, source, nickName);
        } else {
            UserConfig.setLoginUser(null, null, null);
        }
    }

}
