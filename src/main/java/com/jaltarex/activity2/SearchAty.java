/*
 * Collects a place keyword and hands it back to the starting activity as a result; nothing is
 * searched here. The caller may pass the current address, which only changes the input hint, and
 * the back icon leaves through onBackPressed.
 */
package com.jaltarex.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltarex.R;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 地点搜索：输入关键字后返回 RESULT_OK，带 "keyword" 和 "citycode"（不限城市时为 ""）。
 * 返回键返回 RESULT_CANCELED。可选的 "address" 是当前地址，显示在输入框的提示里。
 */
public class SearchAty extends BaseActivity {

	@ViewInject(R.id.iv_search_back)
	ImageView iv_search_back;
	@ViewInject(R.id.et_search_keyword)
	EditText et_search_keyword;
	@ViewInject(R.id.bt_search)
	Button bt_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
	}

	@Override
	public void initListener() {
		iv_search_back.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String address = getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(address)) {
			et_search_keyword.setHint("当前位置：" + address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			onBackPressed();
			break;
		case R.id.bt_search:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		// The keyword is trimmed first, so input of only spaces counts as empty and shows the
		// prompt toast without finishing.
		String keyword = et_search_keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			UIUtils.showToastSafe("请输入要搜索的地点");
			return;
		}
		Intent data = new Intent();
		data.putExtra("keyword", keyword);
		// Always the empty string here, the value that means no city limit.
		data.putExtra("citycode", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
