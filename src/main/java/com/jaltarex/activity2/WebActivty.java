/*
 * Shows a payment web page for one scenic item inside a WebView, then asks the server whether the
 * purchase went through. initView reads pay_mode, scenic_id and is_upgrade from the launching
 * intent and adds the application's session id. It builds the payment URL from these values and
 * loads it with JavaScript enabled. Pressing back runs checkPay, which opens DownloadListAty when
 * the server reports the purchase complete and otherwise leaves the screen. onPause and onResume
 * pause and resume the WebView timers, and a finishing activity blanks the page.
 */
package com.jaltarex.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.CheckPayBean;
import com.jaltarex.engine.Impl.SecondEngine;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebActivty extends BaseActivity {
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.wb_pay)
    private WebView wb_pay;
    private JaltarexApplication baseApplication;
    private String session_id;
    /**
     * pay_mode, scenic_id and is_upgrade are filled in initView and go into the payment URL;
     * scenic_id is also sent by checkPay.
     */
    private String type = "1", pay_mode, scenic_id, is_upgrade;
    //是否已购买的标示，"1"为已经购买
    private String is_complete; 
    private boolean islog;
    /**
     * Holds the same singleton as baseApplication; initView reads the session id through this one,
     * and checkPay reads the login flag through the other.
     */
    private JaltarexApplication baseApplicatino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.pauseTimers is process-wide, pausing JavaScript timers for every WebView, so
        // onResume must resume them.
        wb_pay.pauseTimers();
        if (isFinishing()) {
            // When the activity is finishing, the page is replaced with a blank one and the
            // WebView is dropped from the content, so the payment page stops running.
            wb_pay.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wb_pay.resumeTimers();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activty_payweb);
        ViewUtils.inject(this);
        // Launchers must supply all three extras; each value is used as given in the URL below.
        pay_mode = getIntent().getStringExtra("pay_mode").toString();
        scenic_id = getIntent().getStringExtra("scenic_id").toString();
        is_upgrade = getIntent().getStringExtra("is_upgrade").toString();

        baseApplicatino = JaltarexApplication.getInstance();
        // Read once here and reused by checkPay, so a later session change in the application is
        // not seen by this screen.
        session_id = baseApplicatino.getSessionId();
        WebSettings webSettings = wb_pay.getSettings();
        //javaScript设置对象是否支持javaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // The values are joined in as given, e.g. scenic_id "5", pay_mode "2" and is_upgrade "0"
        // give "...&scenic_id=5&platform=android&pay_mode=2&is_upgrade=0".
        String urls = "https://203.0.113.10/guide/index.php?m=Wap&c=Person&a=pay&session_id=" + session_id + "&scenic_id=" + scenic_id + "&platform=android&pay_mode=" + pay_mode + "&is_upgrade=" + is_upgrade;
        wb_pay.loadUrl(urls);
        //设置WebView不跳第三方浏览器
        wb_pay.setWebViewClient(new webViewClient());

    }

    public void checkPay() {
        baseApplication = JaltarexApplication.getInstance();
        islog = baseApplication.isLoggedIn();
        SecondEngine secondEngine = new SecondEngine();
        // When not logged in, nothing happens, so the back button leaves the screen open.
        if (islog) {
            //如果已经登录
            secondEngine.getcheckPay(session_id, scenic_id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.e("LLLLL", result);
                    // An empty response is ignored and the user stays on the payment page.
                    if (!TextUtils.isEmpty(result)) {
                        CheckPayBean checkPayBean = new Gson().fromJson(result, CheckPayBean.class);
                        is_complete = checkPayBean.getIs_complete();
                        Log.e("llll", is_complete);
                        // Only "1" counts as purchased and opens the download list without
                        // finishing this screen; any other value leaves through onBackPressed.
                        if (is_complete.equals("1")) {
                            //如果已经购买
                            Intent intent = new Intent(WebActivty.this, DownloadListAty.class);
                            startActivity(intent);
                        } else {
                            onBackPressed();
                        }
                    }

                }

                // A transport failure is ignored, so the screen stays open.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }


    }


    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // The back control checks the purchase instead of closing the screen directly.
                checkPay();
                break;
        }
    }

    /*WebViewClient帮助WebView处理各种通知、请求事件，这里让链接在当前WebView中打开*/
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside the app
            // instead of handing it to an external browser.
            view.loadUrl(url);
            return true;
        }
    }

}
