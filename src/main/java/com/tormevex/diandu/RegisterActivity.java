/*
 * Collects phone number, nickname, password and SMS code and registers the user through
 * UserManager, closing on success. A one-second timer, posted through handler to the main thread,
 * shows the seconds left of a 60-second wait after the last sent code, and taps inside that wait
 * only show a toast. isSubmited lets one request, registration or code sending, run at a time.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.UserManager;

import java.util.Timer;

public class RegisterActivity extends ETActivity {
	private TextView passwdText;
	private TextView nameText;
	private TextView validText;
	private TextView validSendBtn;
	
	private TextView mobileText;
	/**
	 * Shared by regUser and sendValidCode so their requests can't overlap; every callback clears
	 * it.
	 */
	boolean isSubmited = false;
	/**
	 * Static, so the 60-second wait outlasts this activity instance; 0 means no code sent yet, so
	 * the interval is far over 60.
	 */
	public static long lastSendTime = 0;
	private Timer timer;
    /**
     * Created with the activity, so posted work runs on the main thread, where changeTime may
     * touch the button.
     */
    Handler handler = new Handler();


	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_out_anim);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		passwdText = (TextView) findViewById(R.id.edit_user_password);
		nameText = (TextView) findViewById(R.id.edit_user_name);
		mobileText = (TextView) findViewById(R.id.edit_phone_number);
		validText = (TextView) findViewById(R.id.edit_check_code);
		
		validSendBtn = (TextView)findViewById(R.id.btn_get_check_code);
		validSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long intv = (System.currentTimeMillis() - lastSendTime)/1000;
				if(intv < 60){
					ToastUtils.show("如果没收到，请稍等");
					
				}else{
					sendValidCode();
				}
				
			}
		});
		
		((TextView) findViewById(R.id.btn_commit)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regUser();
			}
		});
		timer = new Timer();
		// updates the countdown on the send button every second
		timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						changeTime();
					}
				});
            }
        }, 0, 1000);

	}
	
	/**
	 * Whole seconds since the last sent code: 15 s after sending the button reads "45 秒"; from 60
	 * s on it shows the default label.
	 */
	final void changeTime(){
		long btime =System.currentTimeMillis()-  lastSendTime;
		long intv = btime /1000;
		if(intv < 60 ){
			validSendBtn.setText( (60 - intv) + " 秒");
		}else{
			validSendBtn.setText("获取验证码");
		}
		
	}

	/**
	 * Checks stop at the first failure: phone at least 11 characters, nickname non-empty, password
	 * at least 6, code at least 4, then no request in flight. Only "ok" in any case closes the
	 * screen.
	 */
	public void regUser() {
		String mobile = mobileText.getText().toString().trim();
		String nicheng = nameText.getText().toString().trim();
		String password = passwdText.getText().toString().trim();
		String valid = validText.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
			ToastUtils.show("请输入正确的手机号码!");
			return;
		}
		
		if(TextUtils.isEmpty(nicheng) || nicheng.length() < 1 ){
			ToastUtils.show("请输入昵称");
			return;
		}
		
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			ToastUtils.show("密码必须大于等于6位!");
			return;
		}
		if (TextUtils.isEmpty(valid) || valid.length() < 4) {
			ToastUtils.show("验证码不能为空!");
			return;
		}

		if (isSubmited) {
			ToastUtils.show("请等待，正在提交");
			return;
		}
		isSubmited = true;

		UserManager.getInstance().registerUser(mobile, nicheng, password,valid, new HttpModuleHandleListener() {

			@Override
			public void onFail(Object request, String error) {
				ToastUtils.show("注册失败");
				isSubmited = false;

			}

			@Override
			public void onComplete(Object request, Object response) {
				String result = (String) response;
				if ("ok".equalsIgnoreCase(result)) {
					ToastUtils.show("注册成功");
					finish();
				} else {
					ToastUtils.show(result);
				}
				isSubmited = false;
			}
		});

	}
	
	 /**
	  * The wait starts only on an "ok" response, so a failed or rejected send can be retried at
	  * once.
	  */
	 public void sendValidCode() {
		 	String mobile = mobileText.getText().toString().trim();
			if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
				ToastUtils.show("请输入正确的手机号码!");
				return;
			}
			if (isSubmited) {
				ToastUtils.show("请等待，正在提交");
				return;
			}
			isSubmited = true;
			
			UserManager.getInstance().sendValidCode(mobile, new HttpModuleHandleListener() {

				@Override
				public void onFail(Object request, String error) {
					ToastUtils.show("发送验证码失败");
					isSubmited = false;
				}

				@Override
				public void onComplete(Object request, Object response) {
					String result = (String) response;
					if ("ok".equalsIgnoreCase(result)) {
						ToastUtils.show("发送验证码成功");
						lastSendTime = System.currentTimeMillis();
					} else {
						ToastUtils.show(result);
					}
					isSubmited = false;
				}
			});

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further changeTime posts.
		timer.cancel();
		super.onDestroy();
	}

}
