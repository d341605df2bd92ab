/*
 * Lists scenic spots in a pull-to-refresh list and returns the picked spot's coordinates to the
 * caller. Pulling down calls show, which resets to page 1, and pulling up calls showNextPage,
 * which advances the page. Both fetch through SecondEngine.scenicList with the shared session_id,
 * category and pageSize, parse the JSON reply into secondSceneryLists and rebuild the adapter.
 * Tapping the title or find tab switches category between "0" and "1" and reloads. Tapping a row
 * stores its LatLng in JaltarexApplication.currentLatLng and finishes with RESULT_OK and the
 * extras la and lo.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.jaltarex.R;
import com.jaltarex.adapter.JaltaRexAdapter2;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.bean.VoiceBean;
import com.jaltarex.bean.second.SecondSceneryList;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.orhan.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.List;

public class JaltaRexListAty2 extends Activity implements View.OnClickListener {

	private ImageView bt_back;
	private ImageView iv_map;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_find;
	private JaltarexApplication baseApplication;
	private String session_id;
	private boolean islog;
	private SecondEngine engine;
	private List<SecondSceneryList> secondSceneryLists;
	private List<VoiceBean> voiceBeans;
	private String category;
	private int pageSize;
	private int page;
	private SharedPreferences sharedPreferences;
	private ListView listview;
	public HttpUtils httpUtils;
	public Gson gson;
	private JaltaRexAdapter2 adapter;

	{
		category = "0";
		pageSize = 8;
		page = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linelist);
		bt_back = (ImageView) findViewById(R.id.bt_back);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_find = (TextView) findViewById(R.id.tv_find);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Mode BOTH turns on both gestures, so pull-down and pull-up each reach the listener
		// below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView takes the adapter and the item clicks. The pull-to-refresh wrapper
		// adds header views in front of its rows.
		listview = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						show();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						showNextPage();
					}

				});
		// adapter is still null at this point. Rows appear only once show's callback builds and
		// sets a JaltaRexAdapter2.
		listview.setAdapter(adapter);
		tv_title.setText("景区");
		tv_title.setOnClickListener(this);
		tv_find.setOnClickListener(this);

		gson = new Gson();
		engine = new SecondEngine();
		baseApplication = JaltarexApplication.getInstance();
		// When the user is not logged in, session_id stays null and is passed to scenicList as it
		// is.
		islog = baseApplication.isLoggedIn();
		if (islog) {
			session_id = baseApplication.getSessionId();
			Logger.v("session_id>>" + session_id, 2);
		} 
		// Initial load of category "0", page 1.
		show();
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JaltaRexListAty2.this.finish();
			}
		});

		iv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves through the back-press path, so no RESULT_OK is set here, unlike a row
				// tap.
				onBackPressed();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 下拉刷新列表的头部也占一个位置
				position -= listview.getHeaderViewsCount();
				// Example: with one header view, a tap at list position 3 maps to
				// secondSceneryLists index 2. latitude and longitude are strings in the bean, so
				// Double.parseDouble throws NumberFormatException on a non-numeric value.
				JaltarexApplication.currentLatLng = new LatLng(Double.parseDouble(secondSceneryLists.get(position).latitude), Double.parseDouble(secondSceneryLists.get(position).longitude));
				Intent intent = new Intent();

				double lo = Double.parseDouble(secondSceneryLists.get(position).longitude);
				double la = Double.parseDouble(secondSceneryLists.get(position).latitude);
				intent.putExtra("lo", lo);
				intent.putExtra("la", la);
				Log.e("LLLLLL", la+"");
				Log.e("LLLLLL", lo+"");
				// The caller receives la and lo as double extras under RESULT_OK. finish right
				// after hands control back to it.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	// 加载当前类别的景区列表
	private void show() {
		// Resetting page to 1 makes showNextPage count from the first page again after any refresh
		// or tab switch.
		page = 1;

		engine.scenicList(session_id, category, page + "", pageSize + "",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						String result = stringResponseInfo.result;
						Type listType = new TypeToken<List<SecondSceneryList>>() {
						}.getType();
						// Gson maps the reply, a JSON array, onto List<SecondSceneryList> through
						// the TypeToken, because generic type information is erased at runtime.
						secondSceneryLists = gson.fromJson(result, listType);
						adapter = new JaltaRexAdapter2(secondSceneryLists,
								JaltaRexListAty2.this);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// onRefreshComplete runs on both success and failure; without it the pull
						// header stays in its refreshing state.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mPullRefreshListView.onRefreshComplete();
						UIUtils.showToastSafe("获取景区列表失败");
					}
				});
	}

	private void showNextPage() {

		// page is raised before the request is sent, so the request asks for the next page. For
		// example, from page 1 it asks for page 2 with pageSize 8.
		page++;
		engine.scenicList(session_id, category, page + "", pageSize + "",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						String result = stringResponseInfo.result;
						Type listType = new TypeToken<List<SecondSceneryList>>() {
						}.getType();
						secondSceneryLists = gson.fromJson(result, listType);
						adapter = new JaltaRexAdapter2(secondSceneryLists,
								JaltaRexListAty2.this);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Rolling page back on failure makes the next pull-up retry the same page
						// instead of skipping one.
						page--;
						mPullRefreshListView.onRefreshComplete();
						UIUtils.showToastSafe("获取景区列表失败");
					}
				});

	}

	private void setTextSelect(int index) {
		if (index == 0) {
			tv_title.setSelected(false);
			tv_find.setSelected(true);
		} else {
			tv_find.setSelected(true);
			tv_title.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its own colours and background drawables, picks a category, and then
		// reloads from page 1 through show.
		switch (v.getId()) {
		case R.id.tv_title:
			tv_find.setTextColor(getResources().getColor(R.color.juse));
			tv_title.setTextColor(getResources().getColor(R.color.baise));
			tv_find.setBackgroundResource(R.drawable.right);
			tv_title.setBackgroundResource(R.drawable.left);
			category = "0";
			show();
			break;

		case R.id.tv_find:
			tv_find.setTextColor(getResources().getColor(R.color.baise));
			tv_title.setTextColor(getResources().getColor(R.color.juse));
			tv_find.setBackgroundResource(R.drawable.rights);
			tv_title.setBackgroundResource(R.drawable.lefts);
			category = "1";
			show();
			break;

		default:
			break;
		}
	}
}
