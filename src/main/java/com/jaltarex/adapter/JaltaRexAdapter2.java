/*
 * Shows SecondSceneryList items as rows with a title, a line giving the item's number value, and a
 * background picture. Pictures are loaded through the shared Universal Image Loader instance,
 * using display options that are built once in the constructor and reused for every row. The
 * ViewHolder kept in each row's tag lets recycled rows skip inflating and view lookups.
 */
package com.jaltarex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.bean.second.SecondSceneryList;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class JaltaRexAdapter2 extends BaseAdapter {
	
	private List<SecondSceneryList> voiceBeans;
	
	private Activity activity;
	
	private  BitmapUtils bitmapUtils;
	
	DisplayImageOptions options;

	public JaltaRexAdapter2(List<SecondSceneryList> voiceBeans,Activity activity) {
		this.voiceBeans=voiceBeans;
		this.activity=activity;
		bitmapUtils=new BitmapUtils(activity);
		// Built once and shared by all rows. Resetting the view before loading stops a recycled
		// row from briefly showing its previous picture. RGB_565 uses 2 bytes per pixel instead of
		// 4 for ARGB_8888. Loaded pictures fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new  FadeInBitmapDisplayer(300))
		.build();

	}
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// Inflating with a null parent creates the row without attaching it to the list.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_line3, null);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_subtitle=(TextView) convertView.findViewById(R.id.tv_subtitle);
			viewHolder.iv_bg=(ImageView) convertView.findViewById(R.id.iv_bg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		String imgurl=voiceBeans.get(position).img;
		viewHolder.tv_title.setText(voiceBeans.get(position).name);
		// For an item whose number is 12, the subtitle reads "景点:12个".
		viewHolder.tv_subtitle.setText("景点:"+voiceBeans.get(position).number+"个");
		
		// The ImageLoader singleton has to be initialised with a configuration before displayImage
		// is called.
		ImageLoader.getInstance().displayImage(imgurl, viewHolder.iv_bg, options);
		
		return convertView;
		
	}
	class ViewHolder{
		TextView tv_title,tv_subtitle;
		ImageView iv_bg;
		RelativeLayout rl_line;
		RelativeLayout ll_line;
	}
}
