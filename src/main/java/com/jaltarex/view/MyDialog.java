/*
 * Builds a title-less dialog from dialog_my in the constructor. It has an optional title, an
 * optional content view placed in a FrameLayout, and a confirm button wired to the caller's
 * listener. The cancel row and the close icon share one listener that dismisses the dialog. The
 * two setters hide or show them after construction.
 */
package com.jaltarex.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;

/**
 * 通用提示框：标题、内容视图、确定按钮。
 * 右上角的关闭图标和底部的“取消”一栏都只关闭对话框；
 * 确定按钮只调用传入的监听，关闭与否由调用方决定。
 */
public class MyDialog extends Dialog {

    private RelativeLayout rl_cancel;
    private ImageView iv_close;

    public MyDialog(Context context, String title, View content, View.OnClickListener okListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);

        TextView tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        // A null or empty title hides the title view entirely rather than leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }

        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_dialog_content);
        // The content view must not already have a parent, since addView throws for such a view.
        if (content != null) {
            fl_content.addView(content);
        }

        Button bt_ok = (Button) findViewById(R.id.bt_dialog_ok);
        // The listener receives the button as its view. A null listener leaves the button without
        // an action.
        bt_ok.setOnClickListener(okListener);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // These are kept in fields because setHideRelative and setHideImageView change their
        // visibility after construction.
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_dialog_cancel);
        rl_cancel.setOnClickListener(dismissListener);
        iv_close = (ImageView) findViewById(R.id.iv_dialog_close);
        iv_close.setOnClickListener(dismissListener);
    }

    /**
     * 隐藏底部的“取消”一栏，只留确定按钮
     */
    public void setHideRelative(boolean hide) {
        rl_cancel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏右上角的关闭图标
     */
    public void setHideImageView(boolean hide) {
        iv_close.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
