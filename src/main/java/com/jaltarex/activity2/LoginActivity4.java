/*
 * Runs the same code-based phone login as LoginActivity3, adding input checks and a saved-session
 * shortcut. When launched with WelcomeAty.REQUESTFORLOGINFROMWEL, checkLoggedIn reads session_id
 * and mobile from SharedPreferences and, if both are present, marks the app as logged in and moves
 * on without showing the form. Clicks are validated before obtainCode or login sends the request.
 * processRequestCode decides where to go next: it either returns session_id and mobile to a
 * MapAty2 caller or opens MapAty2 itself. verifyStoredSession checks a saved session with a
 * person-info request, and logout2 clears the login state when that check is rejected.
 */
package com.jaltarex.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity.WelcomeAty;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.bean.second.PersonInfo;
import com.jaltarex.bean.second.SecondLogin;
import com.jaltarex.engine.Impl.PersonInfoEngineImpl;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.TimeCount;
import com.jaltarex.utils.orhan.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginActivity4 extends BaseActivity{
	@ViewInject(R.id.et_regist_num)
	EditText et_regist_num;
	@ViewInject(R.id.et_regist_vertify)
	EditText et_regist_vertify;

	@ViewInject(R.id.tv_regist_obtain)
	TextView tv_regist_obtain;
	@ViewInject(R.id.bt_login)
	Button bt_login;
	@ViewInject(R.id.title_left)
	ImageView title_left;

	private SecondLogin login;

	private String mobile;
	private String verifycode;

	private SecondEngine engine;
	private JaltarexApplication baseApplication;
	private CommonJson json;

	private int requestCode;
	PersonInfoEngineImpl perengine;
	/**
	 * Set to true by checkLoggedIn when a complete saved session is found and set back to false by
	 * logout2.
	 */
	private boolean isLog=false;
	private PersonInfo pinfo;
	/**
	 * lastMobile keeps the saved number even when no session exists, so logout2 can prefill the
	 * phone field.
	 */
	private String session_id,lastMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initView() {
		Intent intent=getIntent();
		requestCode = intent.getIntExtra("requestCode", 0);
		baseApplication = JaltarexApplication.getInstance();
		engine = new SecondEngine();
	    perengine = new PersonInfoEngineImpl();

		setContentView(R.layout.activity_login3);
		ViewUtils.inject(this);
		
		// Only a launch from the welcome screen tries to restore a session, and every other launch
		// shows the login form.
		if(requestCode==WelcomeAty.REQUESTFORLOGINFROMWEL){
			checkLoggedIn();
		}

	}
	
	private void checkLoggedIn()
	{
		baseApplication = JaltarexApplication.getInstance();
		String	temp_session_id = SharedPreferencesUtil.getStringData(getApplicationContext(), "session_id", "");
		String	temp_mobile = SharedPreferencesUtil.getStringData(getApplicationContext(), "mobile", "");
		// The number is captured before the emptiness test, so it survives even when session_id is
		// empty.
		lastMobile = temp_mobile;
		
		Logger.v("保存的session_id", 3 );
		// Both values must be non-empty. For example, a saved mobile with an empty session_id
		// restores nothing and leaves isLog false.
		if ((!TextUtils.isEmpty(temp_session_id)) && (!TextUtils.isEmpty(temp_mobile)) ){
			 baseApplication.setSessionId(temp_session_id);
			 baseApplication.setMobile(temp_mobile);
			 baseApplication.setLoggedIn(true);
		
			 this.mobile = temp_mobile;
			 this.session_id = temp_session_id;
			 isLog = true;

		}
		if (isLog)
		{
			// For the welcome request code this starts MapAty2 and finishes from inside initView,
			// before initListener has wired any clicks.
			processRequestCode(requestCode);
		}
				
	}	
	
	
	
	/**
	 * Asks getPersonInfo whether the saved session_id is still accepted. Status "1" continues to
	 * processRequestCode, any other status calls logout2, and a network failure changes nothing.
	 */
	private void verifyStoredSession() {
		if (!TextUtils.isEmpty(session_id))
		{
			Logger.v("开始自动登陆", 3 );
				perengine.getPersonInfo(session_id, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						ExLog.l(response.result);
						pinfo = GsonUtil.jsonToBean(response.result, PersonInfo.class);
							if(pinfo.status.equals("1")){
								
								Logger.v("自动登陆成功", 3 );
								//登录成功
								processRequestCode(requestCode);
								
		                    }else{
		                    	logout2();
		                    }


					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
		}

	}

	private void logout2() {
		Logger.v("自动登陆失败", 2 );
		// Only session_id is cleared in preferences, so the saved mobile is read back as
		// lastMobile on the next launch.
		SharedPreferencesUtil.saveStringData(this, "session_id", null);
		baseApplication.setLoggedIn(false);
		baseApplication.setSessionId(null);
		baseApplication.setMemberid(null);
		baseApplication.setPassword(null);
		baseApplication.setMobile(null);
		isLog= false;
		if (!TextUtils.isEmpty(lastMobile))
		{
			// Prefills the phone field so the user only needs to request and enter a new code.
			this.et_regist_num.setText(lastMobile);
		}

	}
	
	
	@Override
	public void initListener() {
		tv_regist_obtain.setOnClickListener(this);
		bt_login.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist_obtain:
			// mobile is taken only here or from a restored session, and the login branch checks
			// this stored value rather than the field's current text. So pressing login before
			// obtaining a code shows the phone-number toast.
			mobile = et_regist_num.getText().toString().trim();
			// The number must be a 1 followed by exactly ten digits (11 in total). A 10-digit
			// entry fails and gets the invalid-number toast.
			if ((!TextUtils.isEmpty(mobile)) && mobile.matches("^1[0-9]{10}$")){
				UIUtils.showToastSafe("正在获取验证码");	
				this.obtainCode();				
			}else{
				
			UIUtils.showToastSafe("请输入有效的手机号码");
			}
			
			break;
		case R.id.bt_login:
			verifycode = et_regist_vertify.getText().toString().trim();
			if ((TextUtils.isEmpty(mobile)) || (!mobile.matches("^1[0-9]{10}$"))){
				UIUtils.showToastSafe("请输入正确的手机号");
				return ;
			}
			// The code must be exactly four digits, so "0123" passes while "123" or "12345" is
			// rejected.
			if ((TextUtils.isEmpty(verifycode)) || (!verifycode.matches("^[0-9]{4}$"))){
				UIUtils.showToastSafe("请输入正确格式的验证码(4位)");
				return ;
			}
			
			this.login();
			break;

		default:
			break;
		}
	}

	private void obtainCode() {
		engine.fastObtain(mobile, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				ExLog.l("执行了" + ExLog.getCurrentMethodName() + "返回的结果是" + result);
				json = GsonUtil.jsonToBean(result, CommonJson.class);
				// The server message is shown for every status, including failures.
				UIUtils.showToastSafe(json.mess);
				if (json.status.equals("1")) {
					// The countdown runs for 120000 ms at a 1000 ms interval, which is 120 ticks,
					// double LoginActivity3's wait.
					TimeCount verifyCountDown = new TimeCount(120000, 1000, tv_regist_obtain);
					verifyCountDown.start();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtils.showToastSafe("获取验证码失败");
			}
		});
	}

	public void regist() {

	}

	public void forgetPassword() {

	}

	public void login() {
		engine.fastLogin(mobile, verifycode, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				ExLog.l("执行了" + ExLog.getCurrentMethodName());
				login = GsonUtil.jsonToBean(result, SecondLogin.class);
				UIUtils.showToastSafe(login.mess);

				if (login.status.equals("1")) {
					//						获取到登录的session_id 才表明登录成功了
	                Logger.v("保存的session_id", 2 );
					// Stored in the field so processRequestCode can put it into the result Intent
					// for MapAty2.REQUESTFORLOGIN.
					session_id = login.session_id;

					SharedPreferencesUtil.saveStringData(LoginActivity4.this, "mobile", mobile);
					SharedPreferencesUtil.saveStringData(LoginActivity4.this, "session_id", login.session_id);

					baseApplication.setMobile(mobile);
					baseApplication.setSessionId(login.session_id);
					baseApplication.setLoggedIn(true);

					Logger.v("登陆成功" + "mobile>" + mobile, 2 );

					// There is no finish() here, so the screen closes only if requestCode matches
					// one of processRequestCode's two cases and stays open otherwise.
					processRequestCode(requestCode);


				} else {
					UIUtils.showToastSafe(login.mess);
					// A rejected login resets the application's login fields, but the values in
					// SharedPreferences are not touched.
					baseApplication.setLoggedIn(false);
					baseApplication.setSessionId(null);
					baseApplication.setMemberid(null);
					baseApplication.setPassword(null);
					baseApplication.setMobile(null);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtils.showToastSafe("登录请求失败");
			}
		});
	}

	public void processData(String result) {

	}

	private static final String TAG = "JPush";
	private static final int SET_ALIAS = 1;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SET_ALIAS:
					break;

				default:
					break;
			}
		}

	};

	/**
	 * Uses the field values mobile and session_id, so it must run after a login or restore has set
	 * them.
	 */
	private void processRequestCode(int requestCode) {

		switch (requestCode) {

			// A caller launched for login gets RESULT_OK with session_id and mobile as extras, and
			// the activity then closes.
			case MapAty2.REQUESTFORLOGIN:
				Intent intent=new Intent();
	            intent.putExtra("session_id", session_id);
	            intent.putExtra("mobile", mobile);
	            setResult(RESULT_OK, intent);
				finish();
				break;
				
			// From the welcome screen there is no caller waiting for a result, so this opens
			// MapAty2 and removes the login screen from the back stack.
			case WelcomeAty.REQUESTFORLOGINFROMWEL:
				Logger.v("登陆成功",2);
				Intent intent2 =new Intent(this,MapAty2.class);
				startActivity(intent2);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		ExLog.l("执行了" + ExLog.getCurrentMethodName());
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Logs the pause by method name before calling through to super.
		ExLog.l("执行了" + ExLog.getCurrentMethodName());
		super.onPause();
	}
}
