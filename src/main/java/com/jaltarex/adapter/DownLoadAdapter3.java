/*
 * Lists SecondSceneryList items, each row showing a name, a message and a network picture loaded
 * by xUtils BitmapUtils. showgetScenics refreshes the list: for a logged-in user it reads the
 * stored ids from Keeper, joins them into a comma-separated string and requests the first page of
 * up to 8 items from SecondEngine. The success callback passes the response text to showgetScenic,
 * which parses it as a JSON array, swaps in the new list and calls notifyDataSetChanged.
 * showgetScenic relies on gson1, which showgetScenics creates before it sends the request.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.bean.second.SecondSceneryList;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.service.Downloader2;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.Keeper;
import com.jaltarex.utils.orhan.Logger;
import com.jaltarex.view.MyDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载的适配器
 */
public class DownLoadAdapter3 extends BaseAdapter {

	
	/**
	 * 上下文
	 */
	private final Context context;

	private MyDialog dialog = null;
	private List<SecondSceneryList> voiceBeans;
    /**
     * 每个条目的对应的景观下载的(key = name value = ProgressBar)
     */

    private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
    /**
     * 每个条目对应的(key = name value = Downloader)
     */
    private Map<String, Downloader2> downloaders = new HashMap<String, Downloader2>();
	private SecondEngine secondEngine;
	private JaltarexApplication baseApplication;
	private boolean islog;
	private String session_id;
	private Gson gson1;
	private int page=1;
	private String id = null;
	private int pageSize=8;
	private BitmapUtils bitmapUtils;

	/**
	 * Keeps the caller's list by reference until showgetScenic replaces it with a newly parsed
	 * one.
	 */
	public DownLoadAdapter3(Context context, List<SecondSceneryList> voiceBeans) {

		this.context = context;
		this.voiceBeans = voiceBeans;
		//加载景点的网络图片
		bitmapUtils=new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// The count follows whichever list voiceBeans currently points to, so it changes once a
		// server response has been parsed.
		return voiceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return voiceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;// view(减少inflate次数)+viewholder(findviewByid次数)
        // A recycled row already carries its ViewHolder as a tag, so inflating and finding views
        // only happens for new rows.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_yixiazai, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.deleteDownload = (Button) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置数据
        holder.tv_name.setText(voiceBeans.get(position).name);
        holder.tv_desc.setText(voiceBeans.get(position).message);
        // BitmapUtils loads the picture from the img address in the background and places it in
        // iv_pic when it is ready.
        bitmapUtils.display(holder.iv_pic, voiceBeans.get(position).img);
        return convertView;
	}

	/**
	 * ViewHolder对象，便于快速系统展示数据
	 *
	 */
	public class ViewHolder{
		public TextView tv_name;
		public TextView tv_desc;
		public ImageView iv_pic;
		public Button deleteDownload;
	}
	
	/**
	 * Does nothing if the user is not logged in, and in that case the current list stays as it is.
	 */
	public void showgetScenics(){
		
		gson1=new Gson();
		secondEngine=new SecondEngine();
		baseApplication=JaltarexApplication.getInstance();
		islog = baseApplication.isLoggedIn();
		if(islog){
			session_id = baseApplication.getSessionId();
			Logger.v("session_id>>"+session_id, 2);
			// Set back to 1 each time, so every refresh asks only for the first page.
			page=1;
			Logger.v("downloadaty执行的是"+islog+"的逻辑");
			
			//查询当前的下载的景点的id

			String[] storedIds=Keeper.getString(context, "name", "downloadFile").split("[|]");
			
			// id is reset to null on every call, so the first concatenation yields the text "null".
			id=null;
			// Each piece gets a trailing comma, which keeps the separators the server expects
			// between ids.
			for(int i=0;i<storedIds.length;i++){
				id+=storedIds[i]+",";
			}
			
			// Cuts five characters and the trailing comma. For a stored value "|a|b", id is
			// "null,a,b,", which becomes "a,b"; an empty stored value gives "null," and an empty list.
			if(id.equals("null,")){
				id="";
			}else{
				id = id.substring(5, id.length()-1);
			}
			
			// page and pageSize are sent as text, so the request carries "1" and "8".
			secondEngine.getgetScenic(session_id, id,page+"",pageSize+"", new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					showgetScenic(responseInfo.result);
					
				}

				// On a failed request the adapter keeps its previous list and does not redraw.
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}
	
	
	//解析下载景点的数据
		private void showgetScenic(String result) {
			ExLog.l("下载听景的数据"+result);
			// An anonymous TypeToken subclass keeps the element type List<SecondSceneryList>,
			// which Gson needs to build typed items rather than generic maps.
			Type listType = new TypeToken<List<SecondSceneryList>>() {}.getType(); 
			voiceBeans=gson1.fromJson(result, listType);
			// The list must be replaced before the notify call, so the redraw reads the new items.
			notifyDataSetChanged();
			Logger.v("下载听景的数据"+result, 3);
	
		}

	
}
