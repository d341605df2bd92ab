/*
 * Shows a fixed web page in a WebView. initView sets up the layout, the zoom defaults and
 * JavaScript, and initData attaches the back handler and loads url. initView must therefore run
 * first, so that wv_main exists.
 */
package com.jaltarex.activity2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.jaltarex.R;
import com.jaltarex.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 送给导说说好评
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class GiveDaoshuoGoodAty extends BaseActivity {

	@ViewInject(R.id.title_left)
	ImageButton title_left; // 标题左侧的按钮
	/**
	 * Looked up with findViewById in initView instead of being injected like title_left.
	 */
	WebView wv_main;
	private String url = "http://www.travelguide.example/";
	HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListener() {
	}

	@SuppressWarnings("deprecation") 
	@Override
	public void initView() {
		httpUtils = new HttpUtils();
		setContentView(R.layout.activity_givedaoshuogood);
		ViewUtils.inject(this);

		wv_main = (WebView) findViewById(R.id.wv_main); 
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// The density is compared against exact values: only 240 dpi gets FAR and only 160 dpi
		// gets MEDIUM, so a 320 dpi or 120 dpi screen falls through to CLOSE.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {// 高密度
			wv_main.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {// 中密度
			wv_main.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {// 其他密度
			wv_main.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		}

		wv_main.getSettings().setJavaScriptEnabled(true);// 把页面变支持Javascript
		wv_main.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv_main.setHorizontalScrollBarEnabled(false);// 去掉水平滚动条
		wv_main.getSettings().setSupportZoom(true);
		// Pinch zoom and the built-in zoom controls let the user change the 70% starting scale.
		wv_main.getSettings().setBuiltInZoomControls(true);

		wv_main.setInitialScale(70);// 初始缩放为70%

		// 水平滚动条覆盖在内容上
		wv_main.setHorizontalScrollbarOverlay(true);

	}

	@Override
	public void initData() {
		// 监听标题左面的按钮
		title_left.setOnClickListener(this);

		wv_main.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left: // 标题左侧按钮
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
