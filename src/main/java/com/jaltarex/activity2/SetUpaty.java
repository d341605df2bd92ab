/*
 * Handles the settings screen by sending each click to one of four actions: opening the about
 * page, opening the feedback page, calling a fixed number, or logging out. Logging out nulls the
 * stored session id and every login field in the application singleton. It then brings the home
 * screen forward, stops AudioService and ends the process.
 */
package com.jaltarex.activity2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaltarex.R;
import com.jaltarex.activity.AboutActivity;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.service.AudioService;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置界面
 */
public class SetUpaty extends BaseActivity {

    @ViewInject(R.id.rl_about)
    RelativeLayout rl_about;
    @ViewInject(R.id.rl_phone)
    Button rl_phone;
    @ViewInject(R.id.rl_back)
    RelativeLayout rl_back;
    @ViewInject(R.id.rl_complain)
    RelativeLayout rl_complain;
    @ViewInject(R.id.bt_logout)
    Button bt_logout;

    /**
     * The number passed to the dialer, prefixed with "tel:" in phone().
     */
    private final String PHONENUM = "0100000000";
    /**
     * Used only by skipIntent; phone and ToQuitTheApp build their own local intents.
     */
    private Intent intent;

    JaltarexApplication baseApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // Fetched before the views are injected; logout depends on it being non-null.
        baseApplication = JaltarexApplication.getInstance();
        setContentView(R.layout.activity_setup2);
        // Needs the layout set on the line above, or the annotated fields stay null.
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All five controls report to this activity's onClick, keyed by view id.
        rl_back.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_complain.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_about:
                about();//进入关于界面
                break;
            case R.id.rl_complain://进入投诉与建议界面
                complain();
                break;
            case R.id.rl_phone://拨打电话
                phone();
                break;
            case R.id.bt_logout:
                logout();
                break;
        }
    }

    /**
     * 进入关于界面
     */
    private void about() {
        skipIntent(AboutActivity.class);
    }

    /**
     *页面跳转
     */
    private void skipIntent(Class<? extends Activity> clz) {
        // This screen is not finished, so pressing back returns to settings.
        intent = new Intent(this, clz);
        startActivity(intent);
    }


    /**
     * 拨打电话
     */
    private void phone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // requires the CALL_PHONE permission.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+PHONENUM));
        startActivity(intent);
    }



    /**
     * 退出登录
     */
    private void logout() {
        //去掉sharedpreference中登录标记
        SharedPreferencesUtil.saveStringData(this,"session_id",null);
        //清空全局变量中的登录数据
        baseApplication.setLoggedIn(false);//登录状态
        // Together with the null written under session_id in preferences, this clears both copies
        // of the session.
        baseApplication.setSessionId(null);//session_id
        baseApplication.setMemberid(null);//member_id
        baseApplication.setPassword(null);//密码
        baseApplication.setMobile(null);//手机号
        // Called last so the login state is already cleared before the process ends.
        ToQuitTheApp();
    }
    /**
     * 退出APP
     */
    private void ToQuitTheApp() {
        // 首先返回到手机主界面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The home category brings the launcher to the front before the process exits.
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        // 停止音乐播放的服务
        stopService(new Intent(this, AudioService.class));
        // 结束程序
        System.exit(0);
    }

    private void complain() {
        // Opened through skipIntent, like the about page.
        skipIntent(FeedBackActivity.class);
    }

}
