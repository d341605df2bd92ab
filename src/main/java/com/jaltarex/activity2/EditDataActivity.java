/*
 * Edits the signed-in user's profile. initData fills three text fields from the values cached in
 * JaltarexApplication, and the save button sends the trimmed text with the session id through
 * PersonInfoEngineImpl. The server's JSON reply is parsed into CommonJson, and its status decides
 * between finishing with a result and showing the server's message. The back icon leaves through
 * onBackPressed without setting a result.
 */
package com.jaltarex.activity2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.engine.Impl.PersonInfoEngineImpl;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改个人资料：昵称、签名、地址。保存成功（status "1"）后返回 RESULT_OK 并关闭。
 */
public class EditDataActivity extends BaseActivity {

	@ViewInject(R.id.iv_edit_back)
	ImageView iv_edit_back;
	@ViewInject(R.id.et_edit_nickname)
	EditText et_edit_nickname;
	@ViewInject(R.id.et_edit_sign)
	EditText et_edit_sign;
	@ViewInject(R.id.et_edit_address)
	EditText et_edit_address;
	@ViewInject(R.id.bt_edit_save)
	Button bt_edit_save;

	private JaltarexApplication baseApplication;
	private PersonInfoEngineImpl engine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		baseApplication = JaltarexApplication.getInstance();
		engine = new PersonInfoEngineImpl();
		setContentView(R.layout.activity_edit_data);
		// Fills the @ViewInject fields, which are null until this runs, so initListener and
		// initData depend on initView having been called first.
		ViewUtils.inject(this);
	}

	@Override
	public void initListener() {
		iv_edit_back.setOnClickListener(this);
		bt_edit_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 填入已知的资料
		et_edit_nickname.setText(baseApplication.getNickname());
		et_edit_sign.setText(baseApplication.getSignature());
		et_edit_address.setText(baseApplication.getCity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_back:
			onBackPressed();
			break;
		case R.id.bt_edit_save:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交资料；status "1" 时返回 RESULT_OK，否则提示服务器的 mess 并留在本页
	 */
	private void save() {
		// The fields are trimmed but not checked, so an empty field is sent as an empty string.
		String nickname = et_edit_nickname.getText().toString().trim();
		String sign = et_edit_sign.getText().toString().trim();
		String address = et_edit_address.getText().toString().trim();
		// Arguments go in the order session id, signature, nickname, address; keep this order in
		// step with updatePersonInfo's parameters. The values cached in JaltarexApplication are
		// not changed here, so the caller learns of success only through RESULT_OK.
		engine.updatePersonInfo(baseApplication.getSessionId(), sign, nickname, address,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ExLog.l("执行了" + ExLog.getCurrentMethodName() + "返回了" + result);
						CommonJson json = GsonUtil.jsonToBean(result, CommonJson.class);
						if ("1".equals(json.status)) {
							setResult(RESULT_OK);
							finish();
						} else {
							UIUtils.showToastSafe(json.mess);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						UIUtils.showToastSafe("修改资料失败");
					}
				});
	}
}
