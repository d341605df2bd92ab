/*
 * Runs a phone-number login screen in two steps: obtainCode asks the server for a verification
 * code, then login sends the number and code for a session. Both read the two input fields at
 * click time and call SecondEngine asynchronously, parsing the JSON reply with GsonUtil. A
 * successful login saves mobile and session_id to SharedPreferences and to the JaltarexApplication
 * singleton. It then turns the launching intent's requestCode into a result code and finishes.
 */
package com.jaltarex.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.bean.second.SecondLogin;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.jaltarex.utils.ToastUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.TimeCount;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginActivity3 extends BaseActivity {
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

    /**
     * Holds the most recently parsed login reply, and only the login success callback fills it.
     */
    private SecondLogin login;

    private String mobile;
    private String verifycode;

    private SecondEngine engine;
    private JaltarexApplication baseApplication;
    private CommonJson json;

    /**
     * Read once in initView from the launching intent and later passed to processRequestCode.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and 0 matches no case in processRequestCode.
        requestCode = intent.getIntExtra("requestCode", 0);
        baseApplication = JaltarexApplication.getInstance();
        engine = new SecondEngine();

        // The layout must be set before ViewUtils.inject, because injection resolves the
        // @ViewInject ids against this content view.
        setContentView(R.layout.activity_login3);
        ViewUtils.inject(this);

        // These values are not relied on, because obtainCode and login read both fields again
        // before each request.
        mobile = et_regist_num.getText().toString().trim();
        verifycode = et_regist_vertify.getText().toString().trim();
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener, and onClick dispatches on the view id.
        // title_left gets no listener here.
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
                this.obtainCode();
                break;
            case R.id.bt_login:
                this.login();
                break;

            default:
                break;
        }
    }

    //    获取验证码
    private void obtainCode() {

        // Reads the number at the moment of the click, so the request sends whatever is currently
        // typed.
        mobile = et_regist_num.getText().toString().trim();
        verifycode = et_regist_vertify.getText().toString().trim();
        engine.fastObtain(mobile, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;
                json = GsonUtil.jsonToBean(result, CommonJson.class);
                // The status is compared as a string, and "1" means the code was sent. The
                // TimeCount gets the obtain TextView, 60000 ms in total and a 1000 ms interval,
                // which is 60 ticks.
                if (json.status.equals("1")) {
                    TimeCount verifyCountDown = new TimeCount(60000, 1000, tv_regist_obtain);
                    verifyCountDown.start();
                }
                // Only status "0" shows the server message, so any status other than "0" or "1"
                // gives the user no feedback.
                if (json.status.equals("0")) {
                    ToastUtil.showLongToast(LoginActivity3.this, json.mess + "");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtils.showToastSafe("获取验证码失败");
            }
        });
    }

    //    验证码登录获取session_id mobile
    public void login() {
        mobile = et_regist_num.getText().toString().trim();
        verifycode = et_regist_vertify.getText().toString().trim();
        engine.fastLogin(mobile, verifycode, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;
                ExLog.l("执行了" + ExLog.getCurrentMethodName());
                login = GsonUtil.jsonToBean(result, SecondLogin.class);
                // Status "1" is the only success case, and the comment below notes that only a
                // returned session_id counts as logged in.
                if (login.status.equals("1")) {
                    //						获取到登录的session_id 才表明登录成功了
                    UIUtils.showToastSafe("登陆成功");
                    ExLog.l("保存的session_id");
                    // Preferences keep the login across restarts, while the application object
                    // holds the in-memory copy that the rest of the app reads.
                    SharedPreferencesUtil.saveStringData(LoginActivity3.this, "mobile", mobile);
                    SharedPreferencesUtil.saveStringData(LoginActivity3.this, "session_id", login.session_id);

                    baseApplication.setMobile(mobile);
                    baseApplication.setSessionId(login.session_id);
                    baseApplication.setLoggedIn(true);
                    baseApplication.setMobile(mobile);

                    ExLog.l("登陆成功" + "mobile>" + mobile);

                    // setResult has to run before finish() so the caller receives the result code.
                    processRequestCode(requestCode);

                    finish();
                } else {
                    UIUtils.showToastSafe(login.mess);
                    // Any non-"1" status resets the application's login fields to false or null,
                    // but the values already in SharedPreferences are left as they are.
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
    /**
     * handleMessage recognises SET_ALIAS (1) but takes no action for it or for any other message.
     */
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
     * Request codes 21 to 24 come back as the same number through setResult(int) with no data
     * Intent. Any other code, such as the default 0, leaves the result unset.
     */
    private void processRequestCode(int requestCode) {


        switch (requestCode) {

            case 21:
                setResult(21);
                break;

            case 22:
                setResult(22);
                break;
            case 23:
                setResult(23);
                break;
            case 24:
                setResult(24);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 23 with RESULT_OK and non-null data reaches the logging and the "mobile"
        // extra lookup.
        switch (requestCode) {
            case 23:
                if (resultCode == RESULT_OK && data != null) {
                    ExLog.l("执行了" + ExLog.getCurrentMethodName());
                    data.getStringExtra("mobile");

                }
                break;

            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Logs each lifecycle transition by method name before calling through to super.
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
        super.onPause();
    }
}
