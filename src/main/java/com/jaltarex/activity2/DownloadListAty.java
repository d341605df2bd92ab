/*
 * Shows two tabs of scenic download data in one pull-to-refresh list. Type 1 lists downloadable
 * spots from SecondEngine, paged by page and pageSize when logged in and unpaged otherwise; type 2
 * lists the spots whose ids are saved in Keeper, paged by pages. The tab buttons set type, restyle
 * themselves and reload; pull-down reloads the first page and pull-up fetches the next. Each
 * successful non-empty response builds a fresh adapter from that response alone, and every request
 * callback ends the refresh indicator.
 */
package com.jaltarex.activity2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.adapter.DownLoadAdapter2;
import com.jaltarex.adapter.DownLoadAdapter3;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.second.SecondSceneryList;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.Keeper;
import com.jaltarex.utils.ToastUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.orhan.Logger;
import com.jaltarex.utils.wight.pop.GuizepopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 景区的下载列表
 *
 */
public class DownloadListAty extends BaseActivity {

	private JaltarexApplication baseApplication;  
	/**
	 * Login state is read once in initView and never updated, so it decides for the whole screen
	 * whether the paged, session-based requests are used.
	 */
	private boolean islog;
	/**
	 * Number of items per request, sent as text with both paged lists.
	 */
	private int pageSize=8;
	/**
	 * Current page of the type-1 list: showlist resets it to 1, and showlistTwo increments it and
	 * steps it back on failure or when there is no further page.
	 */
	private int page=1;
	/**
	 * Page counter for the type-2 list, kept apart from page so that switching tabs does not
	 * disturb either counter.
	 */
	private int pages=1;
	private SecondEngine secondEngine;
	private ListView listview;
	private List<SecondSceneryList> secondSceneryLists;
	private List<SecondSceneryList> xiazailist;
	private Gson gson1;
	private RelativeLayout rl_nodata;
	private PullToRefreshListView mPullRefreshListView;
	private ImageButton ib_back;
	private TextView tv_title;
	private TextView tv_xiazhai;
	/**
	 * 1 for the download-list tab and 2 for the downloaded tab; the pull listeners read it to pick
	 * which loader to call.
	 */
	private int type=1;
	private DownlistReceiver receiver;
	private TextView tv_guize;
	/**
	 * Set only when logged in; otherwise it stays null.
	 */
	private String session_id;
	/**
	 * Comma-separated saved ids, built by showgetScenics.
	 */
	private String id=null;
	private DownLoadAdapter3 downLoadAdapter3;
	private GuizepopupWindow guizepopupWindow;
	private DownLoadAdapter2 downloadAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		gson1=new Gson();
		secondEngine = new SecondEngine();
		baseApplication = JaltarexApplication.getInstance();
		islog = baseApplication.isLoggedIn();
        if(islog){
        	session_id= baseApplication.getSessionId();
        	Logger.v("session_id>>"+session_id,2);
        }
        // Registered here and unregistered in onDestroy; a "com.jaltarex.payfinish" broadcast
        // reloads through initData.
        receiver = new DownlistReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.jaltarex.payfinish");
        registerReceiver(receiver, filter);
		setContentView(R.layout.aty_download);
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.refresh_list);
		// BOTH enables pull-down and pull-up, mapped below to reloading the first page and loading the next.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview=mPullRefreshListView.getRefreshableView();
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down on tab 1 reloads page 1; on tab 2 it reloads from pages = 1.
				if(type==1){
					showlist();
				}else{
					showgetScenics();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(type==1){
					showlistTwo();
				}else{
					showgetScenicsTwo();
				}
			}
		});

		rl_nodata=(RelativeLayout) findViewById(R.id.rl_nodata);
		ib_back=(ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		tv_xiazhai=(TextView) findViewById(R.id.tv_xiazhai);
		tv_xiazhai.setOnClickListener(this);
		tv_guize=(TextView) findViewById(R.id.tv_guize);
		tv_guize.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		
		
	}

	@Override
	public void initData() {
		showlist();
	}
	/**
	 * 如果是登录状态获取我的下载列表
	 */
	public void showlist(){
		if(islog){
			// The first load and pull-down start again from page 1.
			page=1;
			Logger.v("downloadaty执行的是"+islog+"的逻辑");
			  secondEngine.getDownList(session_id,page+"",pageSize+"" , new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						showDownloadListView(stringResponseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) { 
						mPullRefreshListView.onRefreshComplete();
						UIUtils.showToastSafe("获取列表失败");
					}
				}); 
		}else{
			 // When logged out, the unpaged list is fetched and no page state is touched.
			 secondEngine.getDownListlogout(new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						showDownloadListView(stringResponseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) { 
						mPullRefreshListView.onRefreshComplete();
						UIUtils.showToastSafe("获取列表失败");
					}
				}
	            ); 
        }
		
	}
	/**
	 * 上啦加载更多
	 */
	public void showlistTwo(){
		if(islog){  
			// The page is advanced before the request so that the callback can undo it when
			// nothing comes back.
			page++;
			Logger.v("downloadaty执行的是"+islog+"的逻辑");
			secondEngine.getDownList(session_id,page+"",pageSize+"" , new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo) {
					String result = stringResponseInfo.result;
					// The server sends the text "null" past the last page; that case steps the page
					// back, shows a toast and keeps the current list.
					if(!result.equals("null")){
						showDownloadListView(result);
						}else{
							page--;
							mPullRefreshListView.onRefreshComplete();
							ToastUtil.showLongToast(DownloadListAty.this, "没有更多数据了");
						}
					}

				@Override
				public void onFailure(HttpException e, String s) { 
					page--;
					mPullRefreshListView.onRefreshComplete();
					UIUtils.showToastSafe("获取列表失败");
				}
			}); 
	}else{
			// When logged out there is no paging, so pulling up just fetches and shows the whole
			// list again.
			secondEngine.getDownListlogout(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo) {
					showDownloadListView(stringResponseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) { 
					mPullRefreshListView.onRefreshComplete();
					UIUtils.showToastSafe("获取列表失败");
				}
			});
      }
	}
	/**
	 * Loads the first page of the downloaded tab; it does nothing when logged out.
	 */
	public void showgetScenics(){
		if(islog){
			pages=1;
		Logger.v("downloadaty执行的是"+islog+"的逻辑");
		 id=null;
		// The saved download string holds ids separated by '|', and it is split with a regex
		// character class because a bare '|' would mean alternation.
		String name=Keeper.getString(this, "name", "downloadFile");
		String [] savedownloads=name.split("[|]");
		// id以null开头拼接，下面截掉前缀和末尾的逗号
		for (int m = 0; m < savedownloads.length; m++) {
				id+=savedownloads[m]+",";
			}
		if(id.equals("null,")){
			id="" ;
		}else{
			// substring(5, …) removes "null" plus one more character and the trailing comma, which
			// fits a stored value that begins with '|'. For example, "|12|34" splits into "", "12"
			// and "34", builds "null,12,34," and leaves "12,34". An empty stored value gives
			// "null,", which is sent as an empty string.
			id=id.substring(5, id.length()-1);
		}
		secondEngine.getgetScenic(session_id,id,pages+"",pageSize+"" , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				showgetScenic(stringResponseInfo.result);
					}

			@Override
			public void onFailure(HttpException e, String s) { 
				mPullRefreshListView.onRefreshComplete();
				UIUtils.showToastSafe("获取列表失败");
			}
		});
	}
	}
	
	/**
	 * Builds the ids the same way as showgetScenics, but advances pages first and keeps the
	 * trimmed ids in a local variable while the id field keeps the untrimmed text.
	 */
	public void showgetScenicsTwo(){
		if(islog){
			pages++;
			 id=null;
			String name=Keeper.getString(this, "name", "downloadFile");
			String [] savedownloads=name.split("[|]");
			for (int m = 0; m < savedownloads.length; m++) {
					id+=savedownloads[m]+",";
				}
			String ids;
			if(id.equals("null,")){
				ids="";
			}else{
				ids=id.substring(5, id.length()-1);
			}
		Logger.v("downloadaty执行的是"+islog+"的逻辑");
		secondEngine.getgetScenic(session_id,ids,pages+"",pageSize+"" , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				String result = stringResponseInfo.result;
				// A "null" body means there is no further page, so pages is stepped back and the
				// list already shown is kept.
				if(!result.equals("null")){
					showgetScenic(result);
					}else{
						pages--;
						mPullRefreshListView.onRefreshComplete();
						ToastUtil.showLongToast(DownloadListAty.this, "没有更多数据了");
					}
					}

			@Override
			public void onFailure(HttpException e, String s) { 
				pages--;
				mPullRefreshListView.onRefreshComplete();
				UIUtils.showToastSafe("获取列表失败");
			}
		});
	 }
	}
	/**
	  * 1景区下载列表的页面数据
	 */
	private void showDownloadListView(String result) {
		ExLog.l("下载听景的数据"+result);
		Type listType = new TypeToken<List<SecondSceneryList>>() {
		}.getType();
		secondSceneryLists = gson1.fromJson(result, listType);
		Logger.v("下载听景的数据"+result,3);
		// An empty or null result leaves the previous adapter and list untouched; the refresh ends either way.
		if (secondSceneryLists != null && secondSceneryLists.size()>0) {
			String name=Keeper.getString(this, "name", "downloadFile");
			String [] savedownloads=name.split("[|]");
			// Marks each returned spot as downloaded when its id equals one of the saved ids; the
			// flag is reset first, so only the saved ids decide it.
			for (int i = 0; i < secondSceneryLists.size(); i++) {
				secondSceneryLists.get(i).isDownloaded=false;
				for (int m = 0; m < savedownloads.length; m++) {
					if(secondSceneryLists.get(i).id.equals(savedownloads[m])){
						secondSceneryLists.get(i).isDownloaded=true;
						break;
					}
				}
			}
		// Because a new adapter is built for each response, a page loaded by pulling up replaces
		// the rows shown before instead of being appended.
		downloadAdapter = new DownLoadAdapter2(this, secondSceneryLists);
		listview.setAdapter(downloadAdapter);

		downloadAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}
	/**
	  * 2已下载标签的页面数据
	*/
	private void showgetScenic(String result) {
		ExLog.l("下载听景的数据"+result);
		Type listType = new TypeToken<List<SecondSceneryList>>() {
		}.getType();
		xiazailist = gson1.fromJson(result, listType);
		Logger.v("下载听景的数据"+result,3);
		// The text "null" parses to no list; the shown list stays and the refresh ends.
		if (xiazailist != null) {
			downLoadAdapter3 = new DownLoadAdapter3(this, xiazailist);
			listview.setAdapter(downLoadAdapter3);
			downLoadAdapter3.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}
	/**
	 * Registered in initView for "com.jaltarex.payfinish"; the action is checked again before
	 * reloading.
	 */
	public class DownlistReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jaltarex.payfinish")) {
				Logger.v("downloadfragment收到了广播");
				// initData always calls showlist, so the type-1 request runs even while tab 2 is
				// selected, and the tab styling is left unchanged.
				initData();
			
			}
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_title:
			// Switching to tab 1 swaps the text colours and backgrounds of the two tab views, then
			// reloads from page 1.
			tv_xiazhai.setTextColor(getResources().getColor(R.color.juse));
			tv_title.setTextColor(getResources().getColor(R.color.baise));
			tv_xiazhai.setBackgroundResource(R.drawable.right);
			tv_title.setBackgroundResource(R.drawable.left);	
			type=1;
			showlist();
			break;
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.tv_xiazhai:
			tv_xiazhai.setTextColor(getResources().getColor(R.color.baise));
			tv_title.setTextColor(getResources().getColor(R.color.juse));
			tv_xiazhai.setBackgroundResource(R.drawable.rights);
			tv_title.setBackgroundResource(R.drawable.lefts);
			// Tab 2 loads only when logged in; when logged out, the previous adapter stays in
			// place.
			type=2;
			showgetScenics();
			break;
		case R.id.tv_guize:
			// A new popup is built on every tap and shown centred over the window.
			guizepopupWindow = new GuizepopupWindow(this);

			guizepopupWindow.showAtLocation(tv_guize, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	
}
