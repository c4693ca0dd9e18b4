/*
 * Base for the inpatient-area patient fragments. It holds the shared view references, the
 * LINE/BLOCK display mode and the host InpatientAreaActivity captured in onAttach.
 * clickSwitchBlockOrLine flips the mode and then calls the subclass's switchBlockOrLine to rebuild
 * its views.
 */
package com.evnotra.nurseforshulan.home_patient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evnotra.nurseforshulan.fragment.BaseFragment;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public abstract class PatientBaseFragment extends BaseFragment {

	public static final String LINE = "LINE";
	public static final String BLOCK = "BLOCK";

	protected View rootView;

	/**
	 * Any value other than LINE counts as block form, and the field is public, so callers can
	 * change it directly.
	 */
	public String LINE_OR_BLOCK = LINE;

	protected InpatientAreaActivity activity;

	protected XListView xListView;
	protected PullToRefreshGridView gridView;

	public View selectBedsBg;

	protected GridView rightNavGrid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Attaching to any other activity throws ClassCastException.
		this.activity = (InpatientAreaActivity) context;
	}

	public void clickSwitchBlockOrLine() {

		if (LINE_OR_BLOCK.equals(LINE)) {
			LINE_OR_BLOCK = BLOCK;
		} else {
			LINE_OR_BLOCK = LINE;
		}
		switchBlockOrLine();
	}

	public abstract void switchBlockOrLine();

	public abstract void selectOrCancel();

	public abstract void clearPageStatus();

	/**
	 * Subclasses reload their data here when asked by outside callers.
	 */
	public abstract void refreshImmediately();
}
