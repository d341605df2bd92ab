/*
 * Shows the about screen. onCreate inflates the layout, renders the about string resource as HTML,
 * and registers the activity as click listener for the back button and the web-address row.
 * onClick then either finishes or opens the site in an external viewer.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;

public class AboutActivity extends Activity implements View.OnClickListener{
	private Button bt_back;
	private RelativeLayout rl_userguide,rl_netaddress;
	private TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		bt_back = (Button) findViewById(R.id.bt_back);
		rl_netaddress = (RelativeLayout) findViewById(R.id.rl_netaddress);
		content = (TextView)findViewById(R.id.content);
		// Html.fromHtml turns markup in the string resource into styled text, so tags in that
		// resource are rendered rather than shown literally.
		content.setText(Html.fromHtml(getResources().getString(R.string.about_jaltarex)));
	
		bt_back.setOnClickListener(this);
		rl_netaddress.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.rl_netaddress:

			Uri uri = Uri.parse("http://www.audiotour.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		default:
			break;
		}
	}
}
