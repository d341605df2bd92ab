/*
 * Shows TouristBean items as rows with a face picture and a username. The face picture is fetched
 * with ImageUtil.loadImage, which is given a local file path built from the image directory and
 * the MD5 of the picture address. Any bitmap the call returns is shown right away, and a callback
 * may deliver the picture later. The ImageView tag decides whether a late picture still belongs to
 * the row.
 */
package com.jaltarex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.bean.TouristBean;
import com.jaltarex.constant.Constant;
import com.jaltarex.utils.ImageUtil;

import java.util.List;

/**
 * 游客
 *
 */
public class TouristAdapter extends BaseAdapter {
	
	private List<TouristBean> touristBeans;
	
	private Activity activity;

	public TouristAdapter(List<TouristBean> touristBeans,Activity activity) {
		super();
		this.activity=activity;
		this.touristBeans=touristBeans;
		
	}

	@Override
	public int getCount() {
		return touristBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return touristBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_tourist, null);
			viewHolder.iv_face=(ImageView) convertView.findViewById(R.id.iv_face);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String imgurl=touristBeans.get(position).getPicture();
		// Hashing the address gives each address one fixed file name, so the same picture always
		// maps to the same local file.
		String fileName=ImageUtil.md5(imgurl);
		
		String localPath=Constant.getImagePath(activity)+fileName;
		
		// A final local is needed so the anonymous callback can reach this row's ImageView; its tag
		// names the picture the row shows now, so a late picture for a reused row is dropped.
		final ImageView imageView = viewHolder.iv_face;
		imageView.setTag(imgurl);
		// The returned bitmap is shown at once, and the callback may set the picture again once
		// loading finishes.
		Bitmap bitmap = ImageUtil.loadImage(localPath, imgurl, new ImageUtil.ImageCallback() {
			
			@Override
			public void loadImage(Bitmap bitmap, String filePath) {
				if (imgurl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// If the returned bitmap is null, this clears any picture left from the row's earlier use
		// until the callback supplies the new one.
		viewHolder.iv_face.setImageBitmap(bitmap);
		viewHolder.tv_name.setText(touristBeans.get(position).getUsername());
		
		return convertView;
	}
	class ViewHolder{
		ImageView iv_face;
		TextView tv_name;
	}
	
}
