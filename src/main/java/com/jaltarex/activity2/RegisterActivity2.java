/*
 * Runs the phone-number registration screen: it checks the typed phone, SMS code and password
 * against local patterns, asks the server for a code, then submits the registration. Every request
 * goes through the engine built in initView, and the callbacks report through toasts. On a status
 * of "1" the mobile is stored in shared preferences and the account fields go into the
 * JaltarexApplication singleton. The screen then finishes with RESULT_OK and a "mobile" extra.
 * initView has to run before initListener and any click, because injection fills the view fields
 * that the listeners and validations read.
 */
package com.jaltarex.activity2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.bean.second.Login;
import com.jaltarex.bean.second.Regist;
import com.jaltarex.engine.Impl.RegistAndLoginEngineImpl;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.TimeCount;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterActivity2 extends BaseActivity {
    /**
     * Created in initView, so regist, obtain and logIn all assume initView has already run.
     */
    RegistAndLoginEngineImpl engine;
    /**
     * Together with the two fields below, refilled from the inputs on each click; the async
     * callbacks read these fields when the response arrives, not when the request was sent.
     */
    private String mobile;
    private String password;
    private String verifycode;
    /**
     * Assigned only in regist(), so processData depends on regist having run first to have a
     * non-null application.
     */
    JaltarexApplication baseApplication;
    @ViewInject(R.id.title_left)
    ImageView title_left;

    /**
     *用户电话号码
     */
    @ViewInject(R.id.et_regist_num)
    EditText et_regist_num;

    /**
     *设置密码
     */
    @ViewInject(R.id.et_regist_password)
    EditText et_regist_password;

    /**
     *输入验证码
     */
    @ViewInject(R.id.et_regist_vertify)
    EditText et_regist_vertify;


    /**
     *获取验证码
     */
    @ViewInject(R.id.tv_regist_obtain)
    TextView tv_regist_obtain;

    /**
     *注册
     */
    @ViewInject(R.id.bt_regist)
    Button bt_regist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     *初始化视图
     */
    @Override
    public void initView() {
        engine = new RegistAndLoginEngineImpl();
        // setContentView must come before ViewUtils.inject, since injection looks up the R.id
        // views in this layout; reversed, the annotated fields would stay null.
        setContentView(R.layout.activity_regist2);
        ViewUtils.inject(this);
    }

    /**
     *设置监听
     */
    @Override
    public void initListener() {
        // The activity is the single listener; onClick dispatches on the view id.
        bt_regist.setOnClickListener(this);
        tv_regist_obtain.setOnClickListener(this);
        title_left.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    @Override
    public void initData() {

    }

    /**
     *处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://返回
                onBackPressed();
                break;
            case R.id.tv_regist_obtain://点击获取验证码
                mobile = et_regist_num.getText().toString().trim();
                // Input is trimmed first, so surrounding spaces are ignored; "13812345678" (11
                // digits, leading 1) passes, while "1381234567" or "+8613812345678" fail.
                if (!TextUtils.isEmpty(mobile) && mobile.matches("^1[0-9]{10}$")) {//校验手机号码
                    UIUtils.showToastSafe("正在获取验证码");
                    obtain();
                } else {
                    UIUtils.showToastSafe("请输入有效的手机号码");
                }
                break;
            case R.id.bt_regist://点击注册
                mobile = et_regist_num.getText().toString().trim();
                password = et_regist_password.getText().toString().trim();
                verifycode = et_regist_vertify.getText().toString().trim();
                // Checks are nested in the order phone, code, password, so only the first invalid
                // field gets a toast and no request is sent.
                if (!TextUtils.isEmpty(mobile) && mobile.matches("^1[0-9]{10}$")) {//校验手机号码
                    // Exactly six digits: "012345" passes, "12345" and "1234567" fail.
                    if (!TextUtils.isEmpty(verifycode) && verifycode.matches("^[0-9]{6}$")) {//验证码校验
                        // Any 6 to 15 ASCII letters or digits; "abc123" passes, and so do
                        // all-digit or all-letter values, since the pattern does not require both;
                        // "abc_123" and 16-character inputs fail.
                        if (!TextUtils.isEmpty(password) && password.matches("^[0-9a-zA-Z]{6,15}$")) {//密码为6到15位数字或者字母组合
                            regist();//发送相关的数据进行网络请求
                        } else {
                            UIUtils.showToastSafe("请填写正确的密码(6-15位数字和字母)");
                        }
                    } else {
                        UIUtils.showToastSafe("请输入正确格式的验证码(6位)");
                    }

                } else {
                    UIUtils.showToastSafe("请输入正确的手机号");
                }
                break;
        }
    }

    /**
     *注册方法
     */
    public void regist() {
        System.out.println("请求手机号是" + mobile);
        //注册请求
        baseApplication = JaltarexApplication.getInstance();
        // Asynchronous; the screen stays usable until onSuccess or onFailure runs.
        engine.regist(mobile, password,verifycode,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                //网络请求获取Json
                Regist regist = GsonUtil.jsonToBean(stringResponseInfo.result, Regist.class);
                System.out.println(stringResponseInfo.result);
                // Status is compared as the string "1"; any other value just shows the server's
                // mess text and keeps the user on the form.
                if (regist.status.equals("1")) {//注册成功的情况下的处理
                    UIUtils.showToastSafe(regist.mess);
                    SharedPreferencesUtil.saveStringData(RegisterActivity2.this,"mobile",mobile);
                    //数据保存到全局变量中
                    baseApplication.setLoggedIn(true);//登录状态
                    baseApplication.setMemberid(regist.member_id);//member_id
                    baseApplication.setPassword(regist.password);//密码
                    baseApplication.setMobile(mobile);//手机号
                    Intent intent = new Intent();
                    intent.putExtra("mobile",mobile);
                    // The caller receives the registered mobile with RESULT_OK, and finish closes
                    // the screen.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UIUtils.showToastSafe(regist.mess);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a fixed toast is shown on a transport failure; the inputs are kept, so the
                // user can retry.
                UIUtils.showToastSafe("注册失败");
            }
        });
    }

    /**
     * 获取验证码
     */
    public void obtain(){
        engine.obtain(mobile, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                CommonJson common = GsonUtil.jsonToBean(stringResponseInfo.result, CommonJson.class);
                if (common.status.equals("1")){
                    UIUtils.showToastSafe(common.mess);
                    // The countdown starts only after the server accepted the request: 120000 ms
                    // in 1000 ms steps gives 120 one-second ticks, driven on the obtain-code text
                    // view.
                    TimeCount verifyCountDown = new TimeCount(120000L,1000L,tv_regist_obtain);
                    verifyCountDown.start();
                }else{
                    UIUtils.showToastSafe(common.mess);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("获取验证码失败");
            }
        });
    }

    /**
     * 登录
     */
    public void logIn() {
        // Sends the stored mobile and password; the raw response string goes to processData.
        engine.login(mobile, password, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                processData(stringResponseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("登录请求失败，请手动登陆");
            }
        });
    }

    //处理数据
    public void processData(String result) {
        Login login = GsonUtil.jsonToBean(result, Login.class);
        // On "1" the session id is kept in both shared preferences and the application before the
        // login flag is set, and the screen closes with RESULT_OK and no extras.
        if (login.status.equals("1")) {
            UIUtils.showToastSafe("登陆成功");
            SharedPreferencesUtil.saveStringData(RegisterActivity2.this, "session_id", login.session_id);
            baseApplication.setSessionId(login.session_id);
            //登录成功
            baseApplication.setLoggedIn(true);
            ExLog.l("登陆成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            UIUtils.showToastSafe(login.mess);
            // Any other status clears all five login fields, so no partial state left by regist
            // survives a failed login.
            baseApplication.setLoggedIn(false);//登录状态
            baseApplication.setSessionId(null);//session_id
            baseApplication.setMemberid(null);//member_id
            baseApplication.setPassword(null);//密码
            baseApplication.setMobile(null);//手机号
        }
    }

    /**
     * 根据请求码设置返回结果
     * @param requestCode
     */
    private void processRequestCode(int requestCode){
        // Maps request codes 21 and 22 to result codes of the same value; any other code leaves
        // the current result unchanged.
        switch (requestCode) {
            case 21:
                setResult(21);
                break;
            case 22:
                setResult(22);
                break;
        }
    }
}
