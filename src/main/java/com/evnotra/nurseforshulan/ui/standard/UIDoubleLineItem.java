/*
 * Builds a two-line row in code. init creates the icon, badge, time, main and sub text and split
 * line, and places them with RelativeLayout rules against generated ids. Callers fill them through
 * the getters. All sizes are dp turned into pixels by dp(). textLeft, computed in init, lets
 * setSplitStyle line the split line up with the text. The nested Badge stays hidden unless
 * setTextAndCount gets a positive count.
 */
package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.ui.view.RoundImageView;

/**
 * A two-line list row: a round icon on the left (with an unread badge on its corner), a main
 * line and a sub line of text, a time at the top right, and a split line at the bottom.
 */
public class UIDoubleLineItem extends RelativeLayout {

	private RoundImageView leftRoundImageView;
	private Badge rivLeftBadge;
	private TextView mainHead;
	private TextView subHead;
	private TextView rightTime;
	private View splitLine;
	private int textLeft;

	public UIDoubleLineItem(Context context) {
		super(context);
		init(context);
	}

	public UIDoubleLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(12);
		int icon = dp(46);
		// 70dp is the 46dp icon plus 12dp above and below.
		setMinimumHeight(dp(70));

		leftRoundImageView = new RoundImageView(context);
		// The siblings' RIGHT_OF, ALIGN_TOP and ALIGN_BOTTOM rules refer to this id.
		// View.generateViewId needs API 17 or later.
		leftRoundImageView.setId(View.generateViewId());
		LayoutParams iconLp = new LayoutParams(icon, icon);
		iconLp.addRule(CENTER_VERTICAL);
		iconLp.leftMargin = pad;
		iconLp.topMargin = pad;
		iconLp.bottomMargin = pad;
		addView(leftRoundImageView, iconLp);

		rivLeftBadge = new Badge(context);
		LayoutParams badgeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		badgeLp.addRule(ALIGN_TOP, leftRoundImageView.getId());
		badgeLp.addRule(ALIGN_RIGHT, leftRoundImageView.getId());
		// Negative margins push the badge 4dp past the icon's top-right corner so it sits over the
		// corner.
		badgeLp.topMargin = -dp(4);
		badgeLp.rightMargin = -dp(4);
		addView(rivLeftBadge, badgeLp);

		rightTime = new TextView(context);
		rightTime.setId(View.generateViewId());
		rightTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		rightTime.setTextColor(Color.parseColor("#B3B3B3"));
		rightTime.setSingleLine();
		LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeLp.addRule(ALIGN_PARENT_RIGHT);
		// Aligned to the icon's top, so the time shares a line with the main head.
		timeLp.addRule(ALIGN_TOP, leftRoundImageView.getId());
		timeLp.rightMargin = pad;
		addView(rightTime, timeLp);

		// Left edge of the text in pixels: icon margin, icon and text margin, 12 + 46 + 12 = 70dp.
		// setSplitStyle "1" uses it to start the line under the text.
		textLeft = pad + icon + pad;

		mainHead = new TextView(context);
		mainHead.setId(View.generateViewId());
		mainHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mainHead.setTextColor(Color.parseColor("#333333"));
		mainHead.setTypeface(Typeface.DEFAULT_BOLD);
		mainHead.setSingleLine();
		mainHead.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams mainLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainLp.addRule(RIGHT_OF, leftRoundImageView.getId());
		// LEFT_OF the time keeps a long name from running under it; the name is cut with an
		// ellipsis instead.
		mainLp.addRule(LEFT_OF, rightTime.getId());
		mainLp.addRule(ALIGN_TOP, leftRoundImageView.getId());
		mainLp.leftMargin = pad;
		mainLp.rightMargin = dp(8);
		addView(mainHead, mainLp);

		subHead = new TextView(context);
		subHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subHead.setTextColor(Color.parseColor("#999999"));
		subHead.setSingleLine();
		subHead.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams subLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subLp.addRule(RIGHT_OF, leftRoundImageView.getId());
		// Aligned to the icon's bottom, so the two lines span the icon's height. The time sits on
		// the top line, so the sub line runs to the right margin.
		subLp.addRule(ALIGN_BOTTOM, leftRoundImageView.getId());
		subLp.leftMargin = pad;
		subLp.rightMargin = pad;
		addView(subHead, subLp);

		splitLine = new View(context);
		splitLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// One pixel high at any density.
		addView(splitLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		// Rows start with style "1"; the caller switches the last row to "3".
		setSplitStyle("1");
	}

	public RoundImageView getLeftRoundImageView() {
		return leftRoundImageView;
	}

	public Badge getRivLeftBadge() {
		return rivLeftBadge;
	}

	public TextView getMainHead() {
		return mainHead;
	}

	public TextView getSubHead() {
		return subHead;
	}

	public TextView getRightTime() {
		return rightTime;
	}

	/**
	 * The bottom split line: "1" starts under the text (between rows), "3" runs the full width
	 * (the last row); any other value hides it.
	 */
	public void setSplitStyle(String style) {
		// Adding ALIGN_PARENT_BOTTOM again on each call is harmless. Setting the params back makes
		// a new leftMargin take effect. The hidden case leaves the margin as it was.
		LayoutParams lp = (LayoutParams) splitLine.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM);
		if ("1".equals(style)) {
			splitLine.setVisibility(VISIBLE);
			lp.leftMargin = textLeft;
		} else if ("3".equals(style)) {
			splitLine.setVisibility(VISIBLE);
			lp.leftMargin = 0;
		} else {
			splitLine.setVisibility(GONE);
		}
		splitLine.setLayoutParams(lp);
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel: 46dp at density 1.5 is 69, plus 0.5 gives 69.5, which
		// truncates to 69.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The red unread-count badge on the icon. It is shown only while the count is above 0.
	 */
	public static class Badge extends TextView {

		public Badge(Context context) {
			super(context);
			// The minimum size is 16dp and the corner radius is 8dp, half the minimum height. One
			// character gives a circle; longer text stretches it into a pill.
			float d = context.getResources().getDisplayMetrics().density;
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			setTextColor(Color.WHITE);
			setGravity(Gravity.CENTER);
			setSingleLine();
			setMinWidth((int) (16 * d));
			setMinHeight((int) (16 * d));
			setPadding((int) (4 * d), 0, (int) (4 * d), 0);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.parseColor("#F5484A"));
			bg.setCornerRadius(8 * d);
			setBackground(bg);
			// Hidden until setTextAndCount gets a count above 0.
			setVisibility(GONE);
		}

		public void setTextAndCount(String text, int count, BufferType type) {
			// The text is set even while hidden; only count decides visibility, so text and count
			// can differ.
			setText(text, type);
			setVisibility(count > 0 ? VISIBLE : GONE);
		}
	}
}
