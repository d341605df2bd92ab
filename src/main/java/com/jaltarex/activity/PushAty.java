/*
 * Shows a two-page swipe guide and moves to the login screen when the user swipes past the last
 * page. Unless the help extra is true, it also creates a home-screen shortcut first. misScrolled
 * records whether the latest gesture settled. Reaching idle on the last page without a settle
 * opens LoginActivity4 with WelcomeAty.REQUESTFORLOGINFROMWEL and finishes.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaltarex.R;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.adapter.PushAdapter;
import com.jaltarex.utils.CreateShortcut;

import java.util.ArrayList;

public class PushAty extends Activity{

	private ViewPager viewPager;
	private ArrayList<View> pagerViews;
	private Gesture gesture;
	private boolean misScrolled;
	private boolean help;
	private Button start;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		help = getIntent().getBooleanExtra("help",false);

		if(!help) {
			CreateShortcut.createShortCut(this,R.drawable.logo2, R.string.app_name);
		}

		LayoutInflater mInflater = getLayoutInflater();
		pagerViews = new ArrayList<View>();
		View tab01 = mInflater.inflate(R.layout.item_push_01, null);
		pagerViews.add(tab01);
		View tab02 = mInflater.inflate(R.layout.item_push_02, null);
		pagerViews.add(tab02);

		setContentView(R.layout.activity_push_aty);
		viewPager = (ViewPager)findViewById(R.id.guidePages);
		viewPager.setAdapter(new PushAdapter(pagerViews));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 当闲置并且是最后一页的时候
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Dragging clears misScrolled and settling sets it. Idle with misScrolled
						// false therefore means a drag on the last page ended without the pager
						// moving, which is an attempt to swipe past the end.
						if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
								&& !misScrolled) {
							Intent intent = new Intent(PushAty.this,LoginActivity4.class);
							intent.putExtra("requestCode",WelcomeAty.REQUESTFORLOGINFROMWEL);
							startActivity(intent);
							finish();
						}
						// Set after every idle, so a later idle with no fresh drag cannot start
						// the hand-off.
						misScrolled = true;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:// 正在滑动
						misScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						misScrolled = true;
						break;
				}
			}
		});
	}
}
