/*
 * Lets a user sign in with account and password or through WeChat, QQ or Weibo, and closes once a
 * check of the saved login user succeeds or fails. initView wires the buttons, creates the QQ,
 * WeChat and Weibo clients, registers with EventBus and starts a one-second timer whose events
 * call check() on the main thread. QQ and Weibo authorization results come back through
 * onActivityResult to shared listeners, which fetch the third-party profile and hand it to
 * UserManager. onDestroy stops the timer and unregisters from the bus.
 */
package com.tormevex.diandu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.AppUtils;
import com.tormevex.user.UserManager;
import com.tormevex.user.WeiboConfig;
import com.tormevex.user.WeiboUserLoader;
import com.tormevex.user.WeixinAuth;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Login screen offering account and password login plus WeChat, QQ and Weibo sign-in. A saved
 * login user is synced by check(), which the once-a-second refresh event drives.
 */
public class LoginActivity extends ETActivity {

	public static final String TAG = "LoginActivity";
	
	private TextView mBtnRegister;
	private TextView mBtnFindPassword;
	private EditText passwdText;
	private EditText mobileText;

	private View sendBtn;
	private InputMethodManager imm;
	IWXAPI api;
	Tencent mTencent;
	/**
	 * Shared by doQQSSOLogin and onActivityResult, so the QQ authorization result ends in
	 * initOpenidAndToken.
	 */
	private BaseUiListener uiListener;
	private UserInfo mInfo;
	private Timer timer;
	private boolean isCheck = true;

	private AuthInfo mAuthInfo;
	/**
	 * Created by initLoginInfo at the end of initView; doWeiboSSOLogin and onActivityResult skip
	 * it while it is null.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mBtnRegister = (TextView) findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				XiaoxueForwardHelper.toRegisterActivity(LoginActivity.this);
			}
		});

		mBtnFindPassword = (TextView) findViewById(R.id.btn_find_password);
		mBtnFindPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				XiaoxueForwardHelper.toFindPasswordAct(LoginActivity.this);
			}
		});

		mTencent = Tencent.createInstance(UserConfig.QQ_APP_ID, getApplicationContext());

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		api = WXAPIFactory.createWXAPI(this, UserConfig.WX_APP_ID, false);
		// The app id is registered here, before any button can pass this api to
		// WeixinAuth.sendAuthRequest.
		api.registerApp(UserConfig.WX_APP_ID);

		findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeixinAuth.sendAuthRequest(api);
			}
		});

		findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// QQ sign-in requires the QQ client package; without it only a toast asks the user
				// to install it.
				if (AppUtils.isInstalled(LoginActivity.this,"com.tencent.mobileqq")) {
					doQQSSOLogin();
				} else {
					ToastUtils.show("请安装qq再登陆");
				}
			}
		});

		findViewById(R.id.btn_weibo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isSinaSDKSupportSSO()) {
					doWeiboSSOLogin();
				} else {
					ToastUtils.show("请安装新浪微博客户端以后，再使用新浪微博登录");
				}
			}
		});

		passwdText = (EditText) findViewById(R.id.edit_password);
		mobileText = (EditText) findViewById(R.id.edit_account);

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// Only a non-null, non-empty QQ login response reaches doComplete, which stores the token
		// and openid; errors and cancels are just logged.
		uiListener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				initOpenidAndToken(values);
			}

			@Override
			public void onError(UiError e) {
				Log.i(TAG, "#onError " + e.errorMessage);
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "#onCancel 取消");
			}
		};

		// Registering before the timer starts lets the first refresh post, scheduled with zero
		// delay, reach onEventMainThread.
		EventBus.getDefault().register(this);
		timer = new Timer();
		// posts a refresh event every second so that check() runs on the main thread
		timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				EventBus.getDefault().post("refresh");
			}
		}, 0, 1000);
		initLoginInfo();
	}

	/**
	 * Both trimmed fields must be non-empty; the keyboard is then hidden and loginTata is called.
	 * A response of "ok" in any letter case shows a success toast, any other response string is
	 * shown as is, and neither closes the screen.
	 */
	final void login() {
		String mobile = mobileText.getText().toString().trim();
		String password = passwdText.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
			ToastUtils.show("用户名和 密码不能为空!");
			return;
		}
		imm.hideSoftInputFromWindow(passwdText.getWindowToken(), 0);

		UserManager.getInstance().loginTata(mobile, password, new HttpModuleHandleListener() {

			@Override
			public void onFail(Object request, String error) {
				ToastUtils.show("登录失败");
			}

			@Override
			public void onComplete(Object request, Object response) {
				String result = (String) response;
				if ("ok".equalsIgnoreCase(result)) {
					ToastUtils.show("登录成功");
				} else {
					ToastUtils.show(result);
				}
			}
		});
	}

	/**
	 * The result returns through onActivityResult, which passes it to authorizeCallBack and so to
	 * AuthListener.
	 */
	final void doWeiboSSOLogin() {
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new AuthListener());
		}
	}

	/**
	 * True only when the Weibo client's version name has at least two dot-separated parts and a
	 * numeric first part of 3 or more: "5.2.0" gives true, "2.8" and "6" give false. A null
	 * version gives false, and a non-numeric first part throws, is caught and also gives false.
	 */
	final Boolean isSinaSDKSupportSSO() {
		String serviceVersion = AppUtils.getVersionName(LoginActivity.this, "com.sina.weibo");
		try {
			if (serviceVersion != null) {
				String[] info = serviceVersion.split("\\.");
				if (info.length > 1) {
					Integer vFirst = Integer.valueOf(info[0]);
					if (vFirst >= 3) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	private void initLoginInfo() {
		mAuthInfo = new AuthInfo(LoginActivity.this, WeiboConfig.APP_KEY, WeiboConfig.REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
	}

	/**
	 * Starts QQ authorization with the configured scope; the outcome goes to uiListener.
	 */
	final void doQQSSOLogin() {
		mTencent.login(LoginActivity.this, UserConfig.QQ_SCOPE, uiListener);
	}

	/**
	 * Every result goes to Tencent's handler and to the Weibo SSO handler; request code 10100 is
	 * also passed to handleResultData, and exceptions from the Weibo callback are ignored.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(reqCode, resultCode, data, uiListener);
		if (reqCode == 10100) {
			Tencent.handleResultData(data, uiListener);
		}

		try {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(reqCode, resultCode, data);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any String posted on the default bus triggers this, not only "refresh"; the argument is
	 * ignored.
	 */
	public void onEventMainThread(String str) {
		check();
	}

	public void check() {
		// isCheck is cleared before the request goes out and is never set back, so the saved
		// user is synced at most once per activity. The stat user is refreshed right after the
		// call is issued, not when it returns.
		if (isCheck && UserManager.getInstance().getLoginUser() != null) {
			isCheck = false;
			UserManager.getInstance().syncLogin(new HttpModuleHandleListener() {

				@Override
				public void onFail(Object request, String error) {
					ToastUtils.show("登录失败");
					UserManager.getInstance().logout();
					finish();
				}

				@Override
				public void onComplete(Object request, Object response) {
					// The sync-login result is read as a Map. Only a code of 200 counts as
					// success. On any other code, a non-empty msg is shown. On every completion
					// the screen finishes; on failure the user is logged out first.
					Map data = (Map) response;
					Integer statuCode = (Integer) data.get("code");
					String msg = (String) data.get("msg");
					if (statuCode != null && statuCode == 200) {
						ToastUtils.show("登录成功!");
					} else if (!TextUtils.isEmpty(msg)) {
						ToastUtils.show(msg);
					}
					finish();

				}
			});
			UserManager.getInstance().refreshStatUser();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further refresh posts, and unregistering stops bus delivery
		// to this destroyed activity.
		timer.cancel();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * With a valid session, the numeric uid from the token is used to load the Weibo profile,
	 * whose raw response is saved through UserManager. Load errors, cancel and auth errors are
	 * only printed or ignored.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle data) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(data);
			if (accessToken.isSessionValid()) {
				WeiboUserLoader weiboUserLoader = new WeiboUserLoader(LoginActivity.this, WeiboConfig.APP_KEY, accessToken);
				final long uid = Long.parseLong(accessToken.getUid());
				weiboUserLoader.loadUser(uid, new RequestListener() {

					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(String data) {
						UserManager.getInstance().saveWeiboUser(String.valueOf(uid), data, UserConfig.product);
					}
				});
			}
		}

		@Override
		public void onCancel() {
			System.out.println(55555);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println(e);
		}
	}

	/**
	 * All three keys must be present and non-empty before the token and openid are set and the QQ
	 * profile is requested; a missing key makes getString throw JSONException, which is caught and
	 * printed, so nothing is set.
	 */
	final void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				updateUserQQInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only with a valid QQ session; the fetched profile JSON is saved with the openid and
	 * UserConfig.product.
	 */
	private void updateUserQQInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject response) {
					super.doComplete(response);
					UserManager.getInstance().saveQqUser(mTencent.getOpenId(), response, UserConfig.product);
				}

				@Override
				protected void finished() {
				}
			});
		}
	}

	/**
	 * onComplete returns early on a null response or an empty JSON object, so neither doComplete
	 * nor finished runs then; otherwise doComplete runs before finished. Errors and cancels call
	 * only finished, which does nothing in every listener here.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
			finished();
		}

		protected void doComplete(JSONObject values) {
		}

		protected void finished() {
		}

		@Override
		public void onError(UiError e) {
			finished();
		}

		@Override
		public void onCancel() {
			finished();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
