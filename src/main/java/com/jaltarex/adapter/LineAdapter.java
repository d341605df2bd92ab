/*
 * Shows LineBean items as rows with a title and a subtitle, and uses each item's image as the
 * picture behind the rl_line layout. Pictures are loaded through one xUtils BitmapUtils instance
 * created with the adapter. Views are reused through a ViewHolder kept in each row's tag.
 */
package com.jaltarex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.bean.LineBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LineAdapter extends BaseAdapter {
	
	private List<LineBean> lineBeans;
	
	private Activity activity;
	
	private  BitmapUtils bitmapUtils;

	public LineAdapter(List<LineBean> lineBeans,Activity activity) {
		this.lineBeans=lineBeans;
		this.activity=activity;
		bitmapUtils=new BitmapUtils(activity);
	}
	@Override
	public int getCount() {
		return lineBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return lineBeans.get(position);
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_line, null);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_subtitle=(TextView) convertView.findViewById(R.id.tv_subtitle);
			viewHolder.rl_line=(RelativeLayout) convertView.findViewById(R.id.rl_line);
			viewHolder.ll_line=(LinearLayout) convertView.findViewById(R.id.ll_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		String imgurl=lineBeans.get(position).getImgsrc();
		viewHolder.tv_title.setText(lineBeans.get(position).getTitle());
		// Joining with an empty string turns any subtitle into text; a null subtitle appears as
		// the word "null".
		viewHolder.tv_subtitle.setText(""+lineBeans.get(position).getSubtitle());
		// The picture goes into the RelativeLayout container instead of an ImageView, so it fills
		// the area behind the row's text.
		bitmapUtils.display(viewHolder.rl_line, imgurl);
		
		return convertView;
		
	}
	class ViewHolder{
		TextView tv_title,tv_subtitle;
		ImageView iv_line;
		RelativeLayout rl_line;
		LinearLayout ll_line;
	}
}
