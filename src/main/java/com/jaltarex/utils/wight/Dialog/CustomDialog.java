/*
 * Builds a title-less dialog with two buttons from the dialog_custom layout. The Builder collects
 * each button's text and listener, and creates() inflates the layout and wires both buttons
 * through setButton. A click only calls that button's listener with the dialog and the matching
 * BUTTON_ constant. Nothing here dismisses the dialog, so the listener has to do it.
 */
package com.jaltarex.utils.wight.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jaltarex.R;

/**
 * 两个按钮的提示框，用 Builder 设置按钮文字和点击监听，creates() 生成。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields, so one builder can
         * create several dialogs.
         */
        public CustomDialog creates() {
            final CustomDialog dialog = new CustomDialog(context);
            // The no-title feature has to be requested before setContentView, because Android
            // refuses window features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            setButton(dialog, (Button) dialog.findViewById(R.id.bt_custom_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) dialog.findViewById(R.id.bt_custom_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * 按钮显示给定的文字，点击时调用监听（which 为 BUTTON_POSITIVE 或 BUTTON_NEGATIVE）
         */
        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and which are captured when the dialog is created. Changing the
                    // builder afterwards does not affect a dialog that already exists.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
