/*
 * Counts down on a TextView. On each tick it keeps the view unclickable and shows the whole
 * seconds left; when time runs out it makes the view clickable again with a retry label.
 */
package com.jaltarex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
	private TextView bt;
	
	public TimeCount(long millisInFuture, long countDownInterval,TextView bt_match_num) {
		super(millisInFuture, countDownInterval);
		this.bt=bt_match_num;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		bt.setClickable(true);
		bt.setText("重新获取");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		bt.setClickable(false);
		// Integer division rounds down, so 59999 ms shows as 59.
		bt.setText(millisUntilFinished / 1000+"秒后点击重新获取验证码");
	}
}
