/*
 * Lets a logged-in user send a text suggestion. initView reads the session from
 * JaltarexApplication, or shows a toast and closes the screen when logged out. The OK button
 * checks the trimmed text in isContentComplete, and submitInfo posts it through OtherEngineImpl.
 * The server reply is parsed as CommonJson, its message is shown, and a status of "1" closes the
 * screen.
 */
package com.jaltarex.activity2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.engine.Impl.OtherEngineImpl;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加用户的建议类
 */
public class FeedBackActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	ImageView title_left;
	@ViewInject(R.id.bt_ok)
	Button bt_ok;
	@ViewInject(R.id.et_feedback)
	EditText et_feedback;
	private String session_id;
	private String advice;
	JaltarexApplication baseApplication;
	OtherEngineImpl engine;
	private CommonJson json;
	private boolean isLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		engine = new OtherEngineImpl();

		baseApplication = JaltarexApplication.getInstance();
		isLog = baseApplication.isLoggedIn();

		if (isLog) {
			session_id = baseApplication.getSessionId();
		} else {
			UIUtils.showToastSafe("登录后才能提交建议");
			// finish() does not return, so the layout is still set and the views injected below
			// before the activity closes.
			finish();
		}

		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
	}

	@Override
	public void initListener() {
		bt_ok.setOnClickListener(this);
		title_left.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left: // 返回键

			onBackPressed();

			break;
		case R.id.bt_ok:

			submitInfo();

			break;

		default:
			break;
		}
	}
	/**
	 * 判断内容是否完整
	 * @return 
	 */
	public boolean isContentComplete() {
		// Stored in the field so that submitInfo sends exactly the trimmed text that was checked;
		// text made only of whitespace counts as empty.
		advice = et_feedback.getText().toString().trim();
		if (TextUtils.isEmpty(advice)) {
			UIUtils.showToastSafe("请填写您的建议");
			return false;
		}
		return true;
	}
	/**
	 * 提交信息
	 */
	public void submitInfo(){
		if(isContentComplete()){
			engine.submitFeedBack(session_id, advice, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo) {
					String result = stringResponseInfo.result;
					ExLog.l("执行了" + ExLog.getCurrentMethodName() + "返回了" + result);
					json = GsonUtil.jsonToBean(result, CommonJson.class);
					UIUtils.showToastSafe(json.mess);
					// Any other status keeps the screen open with the server's message, so the
					// user can edit the text and send it again.
					if(json.status.equals("1")){   //  如果获取成功
						finish() ;
					}
				}
				
				@Override
				public void onFailure(HttpException e, String s) {
					// A network failure leaves the text in place for another try.
					UIUtils.showToastSafe("添加建议 fail");
				} 
			});
		}
	}
}
