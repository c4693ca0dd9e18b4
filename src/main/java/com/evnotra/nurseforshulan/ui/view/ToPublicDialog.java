package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.text.InputType;

/**
 * A dialog that asks for the course price before a course is submitted to the public platform:
 * CustomDialog's title, box and buttons, with a number box.
 */
public class ToPublicDialog extends CustomDialog {

	public ToPublicDialog(Context context) {
		super(context);
		tvTitle.setText("提交公共平台");
		etContent.setHint("请填写课程价格");
		etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
