/*
 * Backs a ListView with a list of DownMp3 items, showing each item's name in one item_downmp3 row.
 * A null list shows as empty through getCount, while getItem and getView expect a position inside
 * a non-null list.
 */
package com.jaltarex.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.bean.second.DownMp3;

import java.util.List;

/**
 * 某个景区的音频列表，每行显示音频的名字
 */
public class DownMp3Adapter extends BaseAdapter {

	private Context context;
	private List<DownMp3> list;
	/** 景区图片地址（由列表页传入，行内只显示名字） */
	private String img;

	public DownMp3Adapter(Context context, List<DownMp3> list, String img) {
		this.context = context;
		this.list = list;
		this.img = img;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and the name is set on every call, so a reused
			// row never keeps the previous item's text.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_downmp3, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_downmp3_name);
		tv_name.setText(list.get(position).name);
		return convertView;
	}
}
