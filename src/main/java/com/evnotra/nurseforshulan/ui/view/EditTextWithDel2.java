package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An EditText with a clear button that shows whenever the box holds text (focused or not); tapping
 * it empties the box. The background is left to the caller (it may change it on focus).
 */
public class EditTextWithDel2 extends EditTextWithDel {

	public EditTextWithDel2(Context context) {
		super(context);
	}

	public EditTextWithDel2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean showDelete() {
		return length() > 0;
	}
}
