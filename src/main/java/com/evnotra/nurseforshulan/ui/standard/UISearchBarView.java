/*
 * A horizontal search bar built in code: a rounded EditText that takes the spare width, and a text
 * button. The button click, the keyboard's search action and an Enter key press all go through
 * notifySearch. notifySearch calls the one listener stored by setOnClickListener, passing this
 * bar. Because that override never passes the listener on to View, taps elsewhere on the bar
 * trigger nothing.
 */
package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar: a text box and a "搜索" button. The click listener set on this view is called
 * when the button is pressed or the keyboard's search key is used; the listener then reads
 * {@link #getSearchContent()}.
 */
public class UISearchBarView extends LinearLayout {

	private EditText etSearch;
	private TextView btnSearch;
	private OnClickListener searchListener;

	public UISearchBarView(Context context) {
		super(context);
		init(context);
	}

	public UISearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float d = getResources().getDisplayMetrics().density;
		int pad = (int) (8 * d);
		setPadding(pad, pad, pad, pad);

		etSearch = new EditText(context);
		etSearch.setSingleLine();
		etSearch.setHint("请输入搜索内容");
		etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		etSearch.setTextColor(Color.parseColor("#333333"));
		etSearch.setHintTextColor(Color.parseColor("#B3B3B3"));
		// This makes the keyboard show a search key, whose action id is checked below.
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#F2F2F2"));
		bg.setCornerRadius(16 * d);
		etSearch.setBackground(bg);
		etSearch.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Some keyboards send an Enter key event instead of the action id. Only the
				// key-down counts, so one press runs one search. Returning true consumes the
				// event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					notifySearch();
					return true;
				}
				return false;
			}
		});
		// Width 0 with weight 1 gives the text box all the width the button leaves.
		addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		btnSearch = new TextView(context);
		btnSearch.setText("搜索");
		btnSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnSearch.setTextColor(Color.parseColor("#55A3E6"));
		btnSearch.setGravity(Gravity.CENTER);
		btnSearch.setPadding((int) (12 * d), (int) (6 * d), (int) (4 * d), (int) (6 * d));
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				notifySearch();
			}
		});
		addView(btnSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The listener runs on a search (button or keyboard search key), not on taps elsewhere on the
	 * bar.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		searchListener = l;
	}

	private void notifySearch() {
		if (searchListener != null) {
			// The listener gets the bar, not the button, as its view; it reads the text through
			// getSearchContent.
			searchListener.onClick(this);
		}
	}

	/** The text as typed (not trimmed). */
	public String getSearchContent() {
		return etSearch.getText().toString();
	}

	public void setSearchContent(String content) {
		etSearch.setText(content);
		// setText(null) leaves an empty box. Only non-null text needs the cursor moved to its end,
		// so typing continues after it.
		if (content != null) {
			etSearch.setSelection(etSearch.getText().length());
		}
	}
}
