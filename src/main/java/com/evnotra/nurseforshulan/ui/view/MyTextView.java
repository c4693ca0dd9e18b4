package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text block that shows at most {@link #COLLAPSED_LINES} lines; when the text is longer a
 * "全文" link under it opens the whole text and "收起" folds it again. The text goes into
 * {@link #getContentTextView()}.
 */
public class MyTextView extends LinearLayout {

	private static final int COLLAPSED_LINES = 3;

	private TextView contentTextView;
	private TextView toggleTextView;
	private boolean expanded = false;

	public MyTextView(Context context) {
		super(context);
		init(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		contentTextView = new TextView(context) {
			@Override
			public void setText(CharSequence text, BufferType type) {
				super.setText(text, type);
				// new text starts folded
				expanded = false;
				if (toggleTextView != null) {
					applyState();
				}
			}
		};
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentTextView.setLineSpacing(0, 1.2f);
		addView(contentTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		toggleTextView = new TextView(context);
		toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		toggleTextView.setTextColor(Color.parseColor("#55A3E6"));
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		toggleTextView.setPadding(0, pad, pad * 2, pad);
		toggleTextView.setVisibility(GONE);
		toggleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				applyState();
			}
		});
		addView(toggleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		applyState();
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	private void applyState() {
		if (expanded) {
			contentTextView.setMaxLines(Integer.MAX_VALUE);
			contentTextView.setEllipsize(null);
			toggleTextView.setText("收起");
			toggleTextView.setVisibility(VISIBLE);
			return;
		}
		contentTextView.setMaxLines(COLLAPSED_LINES);
		contentTextView.setEllipsize(TextUtils.TruncateAt.END);
		toggleTextView.setText("全文");
		// the link is needed only when the folded view had to cut the text
		contentTextView.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = contentTextView.getLayout();
				boolean cut = layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
				if (!expanded) {
					toggleTextView.setVisibility(cut ? VISIBLE : GONE);
				}
			}
		});
	}
}
