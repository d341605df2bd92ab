/*
 * Inflates pop_guize without a parent and sizes the window itself: 280 dp wide, which is 560 px at
 * density 2, and as tall as its content. The only listener, on tv_guize_close, dismisses it.
 */
package com.jaltarex.utils.wight.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltarex.R;

/**
 * 下载规则说明弹窗。点“我知道了”、点弹窗外或按返回键关闭。
 */
public class GuizepopupWindow extends PopupWindow {

    public GuizepopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_guize, null);
        setContentView(view);
        // 布局不带父视图加载，根布局的宽度不起作用，这里给定 280dp
        setWidth((int) (280 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focus and a non-null background are what let the back key and touches outside dismiss a
        // PopupWindow. A transparent colour keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.tv_guize_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
