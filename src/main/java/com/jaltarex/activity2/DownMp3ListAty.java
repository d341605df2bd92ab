/*
 * Lists the audio items of one scenic spot. initView reads the "id" and "img" extras and sets up
 * the layout and injected views. initData asks SecondEngine for the list only when the id is
 * non-empty. The response JSON is parsed into DownMp3 entries and handed to DownMp3Adapter
 * together with the image value. The back button is routed through onClick.
 */
package com.jaltarex.activity2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jaltarex.R;
import com.jaltarex.adapter2.DownMp3Adapter;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.DownMp3;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 具体某个景区的导说说说列表
 */
public class DownMp3ListAty extends BaseActivity {

	@ViewInject(R.id.bt_back)
	ImageButton bt_back;
	@ViewInject(R.id.lv_main)
	ListView lv_main;
	/**
	 * Scenic spot id from the "id" extra; when it is null or empty, initData makes no request and
	 * the list stays without an adapter.
	 */
	private String downid;
	/**
	 * Image reference from the "img" extra, passed unchanged to the adapter built in
	 * showDownloadListView.
	 */
	private String img;
	
	private SecondEngine engine;
	private List<DownMp3> list;
	private DownMp3Adapter mp3Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		downid = getIntent().getStringExtra("id");
		img=getIntent().getStringExtra("img");
		
		engine = new SecondEngine();
		setContentView(R.layout.activity_downlsit);
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		if (!TextUtils.isEmpty(downid)) { 
			getData(); 
		}
	}

	@Override
	public void initListener() {
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Item clicks are accepted but do nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
			}

		});
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void getData() {
		engine.getDownMp3list(downid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				String result = stringResponseInfo.result;
				ExLog.l("执行了" + ExLog.getCurrentMethodName() + result);
				showDownloadListView(result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the list keeps whatever adapter it had, which on a first load is
				// none.
				UIUtils.showToastSafe("获取文件列表失败");
			}
		});
	}

	private void showDownloadListView(String result) {
		gson = new Gson();
		Type listType = new TypeToken<List<DownMp3>>() {
		}.getType();
		// Each successful response replaces the list and the adapter instead of adding to them.
		list= gson.fromJson(result, listType);
		mp3Adapter = new DownMp3Adapter(this, list, img);
		lv_main.setAdapter(mp3Adapter);
	}
}
