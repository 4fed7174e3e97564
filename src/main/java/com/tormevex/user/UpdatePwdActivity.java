/*
 * Password-reset screen with the same shape as RegisterActivity: sendCode asks UserManager for an
 * SMS code, submit calls updatePassword with mobile, new password and code, and a one-second Timer
 * refreshes the send button's countdown. The countdown reads RegisterActivity.lastSendTime, so
 * both screens show the same 60-second wait.
 */
package com.tormevex.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;

import java.util.Timer;

public class UpdatePwdActivity extends ETActivity {
	
	private TextView mobileText;
	private TextView passwordText;
	private TextView validText;
	private Button sendCodeButton;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(UserResources.LayoutRes.ruser_updatepwd);

		passwordText = (TextView) this.findViewById(UserResources.IdRes.passwdText);
		mobileText = (TextView) this.findViewById(UserResources.IdRes.mobileText);
		validText = (TextView) this.findViewById(UserResources.IdRes.validText);
		sendCodeButton = (Button) this.findViewById(UserResources.IdRes.validSendBtn);
		sendCodeButton.setOnClickListener(new UpdatePwdSendCodeListener(this));
		
		this.findViewById(UserResources.IdRes.sendBtn).setOnClickListener(new UpdatePwdSubmitClickListener(this));
		
		timer = new Timer();
		timer.schedule(new UpdatePwdCountdownTask(this), 0, 1000);
	}
	
	final void updateCountdown(){
		long currentTime = System.currentTimeMillis();
		// Same arithmetic as RegisterActivity: 20 s since the last send shows "40 秒"; at 60 s or
		// more the request label returns.
		long second = (currentTime - RegisterActivity.lastSendTime) / 1000;
		if (second < 60) {
			sendCodeButton.setText(new StringBuilder(String.valueOf(60 - second)).append(" 秒").toString());
		} else {
			sendCodeButton.setText("获取验证码");
		}
	}
	
	boolean submitting = false;
	
	/**
	 * Validation order is mobile (11 or more characters), password (6 or more), code (4 or more),
	 * with no nickname here; the mobile is also handed to the result listener.
	 */
	public void submit(){
		String mobile = mobileText.getText().toString().trim();
		String password = passwordText.getText().toString().trim();
		String validCode = validText.getText().toString().trim();
		if(TextUtils.isEmpty(mobile) || mobile.length() < 11){
			ToastUtils.show("请输入正确的手机号码!");
		} else if(TextUtils.isEmpty(password) || password.length() < 6){
			ToastUtils.show("密码必须大于等于6位!");
		} else if(TextUtils.isEmpty(validCode) || validCode.length() < 4){
			ToastUtils.show("验证码不能为空!");
		} else {
			if(submitting){
				ToastUtils.show("请等待，正在提交");
			} else {
				submitting = true;
				UserManager.getInstance().updatePassword(mobile, password, validCode, new UpdatePwdUpdateListener(this,mobile));
			}
		}
	}

	public void sendCode(){
		String mobile = mobileText.getText().toString().trim();
		if(TextUtils.isEmpty(mobile) || mobile.length() < 11){
			ToastUtils.show("请输入正确的手机号码!");
		} else {
			// The submitting flag is shared with submit, so a code request and a password update
			// cannot both be started at once.
			if(submitting){
				ToastUtils.show("请等待，正在提交");
			} else {
				submitting = true;
				UserManager.getInstance().sendValidCode(mobile,new UpdatePwdSendCodeResultListener(this,mobile));
			}
		}
	}
	Handler handler = new Handler();


	@Override
	protected void onDestroy() {
		// Cancelled first so UpdatePwdCountdownTask stops touching the button.
		timer.cancel();
		super.onDestroy();
	}
	
}
