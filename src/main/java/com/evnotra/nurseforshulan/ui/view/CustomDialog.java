/*
 * Builds a rounded white dialog in code that asks for a text reason. It has a fixed title and
 * hint, a bordered multi-line input, a divider and a button row. Both buttons and the 1 px split
 * between them start hidden. Each setNegative or setPositive call shows its button, then
 * updateSplit shows the split only when both buttons are visible. The window is made transparent
 * and set to 80% of the screen width. getEditTextContent reads the input back. Subclasses can
 * reach the title and input through the protected fields.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that asks for a reason (a course review is turned down): a title, a text box, and a negative and a positive button set by the caller.
 */
public class CustomDialog extends Dialog {

	protected TextView tvTitle;
	protected EditText etContent;
	private TextView btnNegative;
	private TextView btnPositive;
	private View buttonSplit;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screen density; each dp size below is multiplied by it and truncated to whole pixels.
		float d = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * d);
		root.setBackground(bg);

		tvTitle = new TextView(context);
		tvTitle.setText("审核不通过");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(0, (int) (18 * d), 0, (int) (12 * d));
		root.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		etContent = new EditText(context);
		etContent.setHint("请填写拒绝理由（不超过50字）");
		etContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		etContent.setTextColor(Color.parseColor("#333333"));
		etContent.setHintTextColor(Color.parseColor("#B3B3B3"));
		etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		GradientDrawable inputBg = new GradientDrawable();
		inputBg.setColor(Color.WHITE);
		// The border is one dp truncated to whole pixels, but never below 1 px; density 2.75 gives
		// 2 px.
		inputBg.setStroke(Math.max(1, (int) d), Color.parseColor("#E5E5E5"));
		inputBg.setCornerRadius(4 * d);
		etContent.setBackground(inputBg);
		int p = (int) (10 * d);
		etContent.setPadding(p, p, p, p);
		LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		etLp.leftMargin = (int) (18 * d);
		etLp.rightMargin = (int) (18 * d);
		etLp.bottomMargin = (int) (18 * d);
		root.addView(etContent, etLp);

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// A raw 1 px line that does not scale with density.
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btnNegative = makeButton(context, Color.parseColor("#666666"));
		btnPositive = makeButton(context, Color.parseColor("#55A3E6"));
		buttonSplit = new View(context);
		buttonSplit.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// 46 dp of button height, 138 px at density 3.
		int bh = (int) (46 * d);
		buttons.addView(btnNegative, new LinearLayout.LayoutParams(0, bh, 1));
		// The split has a fixed width of 1 px, and the two weighted buttons share whatever width
		// is left.
		buttons.addView(buttonSplit, new LinearLayout.LayoutParams(1, bh));
		buttons.addView(btnPositive, new LinearLayout.LayoutParams(0, bh, 1));
		// Everything stays hidden until a caller sets it. A GONE view takes no space, so a single
		// visible button fills the row through its weight, and a row with nothing visible measures
		// to zero height.
		btnNegative.setVisibility(View.GONE);
		btnPositive.setVisibility(View.GONE);
		buttonSplit.setVisibility(View.GONE);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// Without a transparent window background, the window's own background would show
			// around the rounded corners of the root drawable.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			// 80% of the screen width, so 1080 px gives 864 px; only the width is changed.
			lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
			window.setAttributes(lp);
		}
	}

	/**
	 * A clickable TextView used as a flat button; it has no listener until setNegative or
	 * setPositive gives it one.
	 */
	private static TextView makeButton(Context context, int color) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(color);
		button.setClickable(true);
		return button;
	}

	public void setNegative(String text, View.OnClickListener listener) {
		btnNegative.setText(text);
		btnNegative.setOnClickListener(listener);
		btnNegative.setVisibility(View.VISIBLE);
		// Runs after the visibility change so the split sees the new state.
		updateSplit();
	}

	public void setPositive(String text, View.OnClickListener listener) {
		btnPositive.setText(text);
		btnPositive.setOnClickListener(listener);
		btnPositive.setVisibility(View.VISIBLE);
		updateSplit();
	}

	private void updateSplit() {
		// Decided from both buttons' current visibility, so it gives the same result whichever
		// setter ran last.
		buttonSplit.setVisibility(btnNegative.getVisibility() == View.VISIBLE
				&& btnPositive.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	/** The text typed into the box, as typed. */
	public String getEditTextContent() {
		// An empty box gives an empty string; the hint is never returned.
		return etContent.getText().toString();
	}
}
