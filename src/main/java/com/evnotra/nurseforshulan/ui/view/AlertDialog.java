/*
 * Builds a title-less dialog in code: a white vertical panel with a centred title, a message and a
 * row of two equal-width buttons. The negative button dismisses by default, and setNegative and
 * setPositive replace a button's label and listener. setDisplayMsg fills both texts and sets the
 * cancel behaviour in one chainable call. The getters hand the views to callers for further
 * styling.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 应用统一的提示对话框：标题、内容、取消与确定两个按钮。
 */
public class AlertDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvMsg;
	private Button btnNegative;
	private Button btnPositive;

	public AlertDialog(Context context) {
		super(context);
		// Must run before setContentView below; Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(17);
		tvTitle.setGravity(Gravity.CENTER);
		tvMsg = new TextView(context);
		tvMsg.setTextColor(Color.DKGRAY);
		tvMsg.setPadding(0, pad, 0, pad);
		LinearLayout buttons = new LinearLayout(context);
		btnNegative = new Button(context);
		btnPositive = new Button(context);
		btnNegative.setText("取消");
		btnPositive.setText("确定");
		// A width of 0 with weight 1 on both buttons splits the row evenly between them.
		buttons.addView(btnNegative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnPositive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(tvTitle);
		root.addView(tvMsg);
		root.addView(buttons);
		setContentView(root);
		// setNegative replaces this listener, so a replacement must call dismiss itself if the
		// dialog should close.
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param cancelable 是否可以点返回键或点外部关闭
	 */
	public AlertDialog setDisplayMsg(String title, String msg, boolean cancelable) {
		tvTitle.setText(title);
		tvMsg.setText(msg);
		setCancel(cancelable);
		return this;
	}

	public void setNegative(String text, View.OnClickListener listener) {
		btnNegative.setText(text);
		btnNegative.setOnClickListener(listener);
	}

	/**
	 * The positive button has no listener until this is called, so tapping it before then does
	 * nothing.
	 */
	public void setPositive(String text, View.OnClickListener listener) {
		btnPositive.setText(text);
		btnPositive.setOnClickListener(listener);
	}

	public void setCancel(boolean cancelable) {
		// One flag drives both the back key and taps outside the dialog.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	public Button getBtnNegative() {
		return btnNegative;
	}

	public Button getBtnPositive() {
		return btnPositive;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
