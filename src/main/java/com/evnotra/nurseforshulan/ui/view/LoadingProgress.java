/*
 * Builds a title-less dialog in code. Its content is a dark translucent rounded panel holding a
 * spinner and a message line, which stays hidden until setMessage gives it text. The window
 * background is made transparent so only the panel shows, and what lies behind is dimmed lightly.
 * createDialog is a static factory around the constructor.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner on a dark rounded panel with an optional message under it.
 */
public class LoadingProgress extends Dialog {

	private TextView tvMessage;

	public LoadingProgress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		int pad = (int) (18 * d);
		panel.setPadding(pad, pad, pad, pad);
		// The minimum width keeps a message-less panel from shrinking to the spinner plus padding;
		// it is 220 px at density 2.
		panel.setMinimumWidth((int) (110 * d));
		GradientDrawable bg = new GradientDrawable();
		// An alpha of 0xCC is 204 of 255, about 80% opaque black.
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * d);
		panel.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(context);
		int size = (int) (40 * d);
		panel.addView(progressBar, new LinearLayout.LayoutParams(size, size));

		tvMessage = new TextView(context);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvMessage.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		msgLp.topMargin = (int) (10 * d);
		panel.addView(tvMessage, msgLp);
		// Hidden at the start so an unset message takes no space under the spinner.
		tvMessage.setVisibility(View.GONE);

		setContentView(panel);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Dims the content behind at 0.2, on a scale where 0 is no dim and 1 is full black.
			window.setDimAmount(0.2f);
		}
	}

	public static LoadingProgress createDialog(Activity activity) {
		// The Activity is passed on as the dialog's Context.
		return new LoadingProgress(activity);
	}

	/** Shows the message under the spinner; an empty or null message hides the line. */
	public void setMessage(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
