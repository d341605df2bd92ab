/*
 * Abstract base for activities. onCreate builds an HttpUtils, a BitmapUtils and a Gson for each
 * activity, takes sp from the application object, and initializes ShareSDK. It then calls the
 * subclass hooks in the order initView, initListener, initData. Subclasses send requests through
 * request with a ResultCallBack, so they need to write only the success handling.
 */
package com.jaltarex.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jaltarex.application.JaltarexApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected HttpUtils httpUtils; // 网络请求对象
	protected BitmapUtils bitmapUtils; // 异步加载图片对象
	protected Gson gson; // Gson 对象
	protected SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		// Taken from the application object's sp field rather than created here.
		sp = JaltarexApplication.getInstance().sp;
		// ShareSDK 初始化
		ShareSDK.initSDK(this); 
		// The hooks run only after every helper above is assigned, so subclasses may use
		// httpUtils, bitmapUtils, gson and sp inside them.
		initView();
		initListener();
		initData();
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();

	/**
	 * 网络请求
	 */
	protected void request(HttpRequest.HttpMethod method, String url, RequestParams params, ResultCallBack<String> resultCallBack) {
		// Hands the call to httpUtils. The subclass's callback supplies onSuccess, and failures
		// reach ResultCallBack.onFailure.
		httpUtils.send(method, url, params, resultCallBack);
	}

	/***
	 * 请求结果回调方法，请求失败时提示网络不稳定
	 */
	public abstract class ResultCallBack<T> extends RequestCallBack<T> {

		/**
		 * Both failure arguments are ignored, and every failure shows the same short toast unless
		 * a subclass overrides this method.
		 */
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(BaseActivity.this, "请求失败，当前网络不稳定", Toast.LENGTH_SHORT).show();
		}
	}

}
