/*
 * Login screen offering phone-and-password login plus QQ, WeChat and Weibo sign-in. onCreate
 * builds the three SDK handles (a Tencent instance, a registered WeChat API, and a Weibo
 * SsoHandler via initWeibo), wires each button to a listener object, registers on the default
 * EventBus and starts a one-second Timer running LoginPollTask. Third-party flows come back
 * through onActivityResult, which hands results to the QQ listener and the Weibo SSO handler; a QQ
 * token then passes through saveQqToken and fetchQqUserInfo. A String event, or any caller of
 * checkLoginUser, starts the session sync once a logged-in user exists, and onDestroy cancels the
 * timer and unregisters from EventBus.
 */
package com.tormevex.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.Timer;

import org.json.JSONObject;

public class LoginActivity extends ETActivity {
	
	public static final String THIRD_LOGIN = "thirdlogin";
	
	private EditText passwordEdit,mobileEdit;
	private Timer timer;
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	Tencent tencent;
	private UserInfo qqUserInfo;
	/**
	 * Holds a QqLoginListener, a subtype of QqAuthListener; the same instance goes to
	 * tencent.login and to both Tencent result handlers in onActivityResult, so one object sees
	 * the whole QQ flow.
	 */
	private QqAuthListener qqListener;
	IWXAPI wxApi;
	private InputMethodManager inputMethodManager;
	private View defaultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(UserResources.LayoutRes.ruser_login);
		
		tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, this.getApplicationContext());
		
		inputMethodManager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));
		
		wxApi = WXAPIFactory.createWXAPI(this, UserConfig.WX_APP_ID, false);
		// The app id is registered with the WeChat client here, once per screen, before any auth
		// request is sent through wxApi.
		wxApi.registerApp(UserConfig.WX_APP_ID);
		
		findViewById(UserResources.IdRes.weixinBtn).setOnClickListener(new WeixinLoginClickListener(this));
		
		findViewById(UserResources.IdRes.qqBtn).setOnClickListener(new QqLoginClickListener(this));
		
		findViewById(UserResources.IdRes.weiboBtn).setOnClickListener(new WeiboLoginClickListener(this));
		
		findViewById(UserResources.IdRes.regBtn).setOnClickListener(new RegisterClickListener(this));
		
		findViewById(UserResources.IdRes.forgetBtn).setOnClickListener(new ForgetPwdClickListener(this));

		passwordEdit = (EditText) this.findViewById(UserResources.IdRes.passwdText);
		mobileEdit = (EditText) this.findViewById(UserResources.IdRes.mobileText);
		
		this.findViewById(UserResources.IdRes.sendBtn).setOnClickListener(new LoginClickListener(this));
		findViewById(UserResources.IdRes.defaultBtn).setOnClickListener(new AnonymousLoginClickListener(this));

		qqListener = new QqLoginListener(this,this);
		
		// Pairs with the unregister in onDestroy; onEventMainThread is only delivered while this
		// registration holds.
		EventBus.getDefault().register(this);
		
		timer = new Timer();
		// Delay 0 and period 1000 ms: LoginPollTask runs at once, then every second on the Timer's
		// own thread, until onDestroy cancels it.
		timer.schedule(new LoginPollTask(this), 0, 1000);
		initWeibo();
	}

	/**
	 * Both fields are trimmed first, so input of only spaces counts as empty and shows the toast
	 * without a request; otherwise the keyboard is hidden and loginTata gets the trimmed values
	 * with a LoginResultListener for the outcome.
	 */
	final void login(){
		String mobile = mobileEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)){
			ToastUtils.show("用户名和 密码不能为空!");
		} else {
			inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0); 
			UserManager.getInstance().loginTata(mobile,password,new LoginResultListener(this));
		}
	}
		
	final void weiboLogin(){
		// ssoHandler is set by initWeibo at the end of onCreate; before that this call does
		// nothing.
		if(ssoHandler != null){
			ssoHandler.authorize(new WeiboAuthCallback());
		}
	}

	/**
	 * Accepts the installed Weibo client only if its version name has at least two dot-separated
	 * parts and a major number of 3 or more: "5.3.0" gives true, "2.9" gives false, and a bare "6"
	 * fails the length test. A missing app (null) or a non-numeric major part also ends in false.
	 */
	final Boolean isWeiboSupported(){
		String weiboVersion = AppUtils.getVersionName(this, "com.sina.weibo");
		if(weiboVersion != null){
			try {
				String[] items = weiboVersion.split("\\.");
				if(items.length > 1){
					int ver = Integer.valueOf(items[0]);
					if(ver >= 3){
						return true;
					}
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	private void initWeibo() {
	    
	    // The scope list is one comma-separated string passed with the app key and redirect URL;
	    // the SsoHandler below is built from this AuthInfo.
	    authInfo = new AuthInfo(this, WeiboConfig.APP_KEY, WeiboConfig.REDIRECT_URL, 
	            "email,direct_messages_read,direct_messages_write,"
	            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	            + "follow_app_official_microblog,invitation_write"); 
	    
	    ssoHandler = new SsoHandler(this, authInfo);  
	}
	
	class WeiboAuthCallback implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle values) {
			// When the parsed token's session is not valid nothing further happens; otherwise the
			// uid is read as a long and used both to load the profile and to build the callback,
			// where this is the WeiboAuthCallback rather than the activity.
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
            	WeiboUserLoader loader = new WeiboUserLoader(LoginActivity.this,
            			WeiboConfig.APP_KEY, accessToken);
            	long weiboUserId = Long.parseLong(accessToken.getUid());
            	loader.loadUser(weiboUserId, new WeiboUserCallback(this, weiboUserId));
            }
		}

		@Override
		public void onCancel() {
        	// Cancel and error only print to standard output; no message reaches the user.
        	System.out.println(55555);
		}

		@Override
		public void onWeiboException(WeiboException e) {
		    System.out.println(e);
		}
	}

	final void qqLogin(){
		tencent.login(LoginActivity.this, UserConfig.QQ_SCOPE, qqListener);
	}
	

	/**
	 * A null or key-less JSON response returns early without onAuthFinished, any other response
	 * goes to onTokenResult then onAuthFinished, and error or cancel call onAuthFinished only.
	 * Both hooks are empty here, so only a subclass gives them an effect.
	 */
	class QqAuthListener implements IUiListener{

		@Override
		public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                return;
            }
            
            onTokenResult(jsonResponse);
            onAuthFinished();
		}

		@Override
		public void onError(UiError error) {
            onAuthFinished();
		}

		@Override
		public void onCancel() {
			onAuthFinished();
		}

		protected void onAuthFinished() {
		}

		protected void onTokenResult(JSONObject response) {
		}

	}
    @Override  
    protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
    	// Every result is offered to the QQ SDK first; requestCode 10100 additionally goes through
    	// handleResultData.
    	Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
    	if (requestCode == 10100) {  
	    	Tencent.handleResultData(data,qqListener);
    	}
    	
    	// The Weibo SSO callback also runs for every result, and any exception it throws is
    	// swallowed.
    	try {
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode,resultCode,data);
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * EventBus calls this on the main thread for any posted String; the content itself is ignored.
     */
    public void onEventMainThread(String content){
    	checkLoginUser();
    }
    
    /**
     * Starts true and is cleared the first time checkLoginUser finds a logged-in user, so
     * syncLogin and refreshStatUser run at most once per activity instance.
     */
    private boolean loginEnabled = true;
    public void checkLoginUser(){
    	if(loginEnabled && UserManager.getInstance().getLoginUser() != null){
    		if(loginEnabled){
    			loginEnabled = false;
				UserManager.getInstance().syncLogin(new SyncLoginListener(this));
				UserManager.getInstance().refreshStatUser();
    		}
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops LoginPollTask; without it the Timer thread would keep running after the screen
		// closes.
		timer.cancel();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Goes on only when access token, expiry and open id are all non-empty; getString throws on a
	 * missing key, which is caught and printed. The token and open id are set on tencent before
	 * fetchQqUserInfo, which checks that session.
	 */
	void saveQqToken(JSONObject response) {
        try {
			String token = response.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
			String expires = response.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
			String openId = response.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
	        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                && !TextUtils.isEmpty(openId)) {
	            tencent.setAccessToken(token, expires);
	            tencent.setOpenId(openId);
				fetchQqUserInfo();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private void fetchQqUserInfo() {
        // Needs the valid session set by saveQqToken; the UserInfo request is kept in qqUserInfo
        // and its answer goes to a QqUserInfoListener.
        if (tencent != null && tencent.isSessionValid()) {
        	QqUserInfoListener listener = new QqUserInfoListener(this,this);
        	qqUserInfo = new UserInfo(LoginActivity.this, tencent.getQQToken());
        	qqUserInfo.getUserInfo(listener);
        }
    }
	
	
    @Override  
    protected void onResume() {  
        super.onResume();  
    }

	
}
