/*
 * Shows the welcome image under a two-second alpha animation, then picks the next screen from a
 * launch counter kept in the "count" preferences. On the first run the counter is missing, so it
 * is set to 1 and PushAty opens. On every later run LoginActivity4 opens with
 * REQUESTFORLOGINFROMWEL in the "requestCode" extra. Either way the welcome screen finishes, so
 * Back does not return to it.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jaltarex.R;
import com.jaltarex.activity2.LoginActivity4;

/**
 * 实现一个欢迎界面，动画结束后第一次运行跳转到一个提示页Aty，之后运行跳转到登录界面
 */
public class WelcomeAty extends Activity {

	private ImageView welcomeImage;
	private AlphaAnimation welcomeAnimation;
	private SharedPreferences preferences;
	private static Context context;
	/**
	 * Sent as a plain intent extra, not as a startActivityForResult request code.
	 */
	public final static int REQUESTFORLOGINFROMWEL=91;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_aty);
		context = this;

		welcomeImage = (ImageView) findViewById(R.id.welcome_iv);
		welcomeAnimation = new AlphaAnimation(0.5f, 2.5f);
		welcomeAnimation.setDuration(2000);

		welcomeImage.startAnimation(welcomeAnimation);

		// 设置Animation事件
		welcomeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				preferences = getSharedPreferences("count", MODE_PRIVATE);

				// 取得相应的值，如果没有该值，说明还未写入，用0作为默认值
				int count = preferences.getInt("count", 0);

				// 判断程序与第几次运行，如果是第一次运行则跳转到提示页，否则跳转到登录界面
				if (count == 0) {
					// Reached only when the key is missing (default 0) or holds 0; writing 1 here
					// sends every later launch to the login screen.
					SharedPreferences.Editor editor = preferences.edit();
					// 存入数据
					editor.putInt("count", ++count);
					// 提交修改
					editor.commit();
					Intent intent = new Intent(WelcomeAty.this, PushAty.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("requestCode", REQUESTFORLOGINFROMWEL);
					intent.setClass(getApplicationContext(), LoginActivity4.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

}
