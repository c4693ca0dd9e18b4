/*
 * Shows a bottom sheet for picking a date. The start year and month are parsed from the caller's
 * strings, falling back to today. The year list runs from 20 years back to 1 ahead, widened if
 * needed to hold the start year. Year and month wheels are always shown; a day wheel is added, and
 * rebuilt whenever year or month moves, unless the type is YEAR_MONTH. "确定" turns the wheel rows
 * back into a Calendar and formats it for the callback.
 */
package com.evnotra.nurseforshulan.ui.view.timewheel;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.ui.view.wheel.OnWheelChangedListener;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelView;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelViewAdapter;
import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The date picker used to choose a month (or a day): a dialog at the bottom of the screen with
 * year and month wheels (plus a day wheel unless the type is YEAR_MONTH), "取消" and "确定".
 * "确定" hands the chosen date to the callback, formatted with the caller's pattern
 * (e.g. "yyyy-MM" gives "2024-03").
 */
public class Util {

	/**
	 * Called after the dialog is dismissed, once per press of "确定"; "取消" or a touch outside never
	 * calls it.
	 */
	public interface TimerPickerCallBack {
		void onTimeSelect(String date);
	}

	/** Years offered before and after the current year. */
	private static final int YEARS_BACK = 20;
	/**
	 * With the current year Y, the default range is Y−20 to Y+1, which is 22 rows.
	 */
	private static final int YEARS_AHEAD = 1;

	/**
	 * @param context  the screen showing the picker
	 * @param year     the year shown at first, e.g. "2024"
	 * @param month    the month shown at first, 1-12, e.g. "03"
	 * @param type     YEAR_MONTH picks a month; any other type also picks the day
	 * @param format   the pattern of the date handed to the callback
	 * @param callBack gets the chosen date when "确定" is pressed
	 */
	public static void alertTimerPicker(Context context, String year, String month, TimePickerView.Type type,
			final String format, final TimerPickerCallBack callBack) {
		final Calendar now = Calendar.getInstance();
		// An empty, null or non-numeric year falls back to the current year.
		int startYear = parse(year, now.get(Calendar.YEAR));
		int startMonth = parse(month, now.get(Calendar.MONTH) + 1);
		// An out-of-range month is clamped, so "13" becomes 12 and "0" becomes 1.
		startMonth = Math.max(1, Math.min(12, startMonth));
		final boolean withDay = type != TimePickerView.Type.YEAR_MONTH;

		// Widening the range keeps the start year's row in the list. A start year of Y−30 makes
		// the first row Y−30, so the index set below is never out of range.
		final int firstYear = Math.min(startYear, now.get(Calendar.YEAR) - YEARS_BACK);
		int lastYear = Math.max(startYear, now.get(Calendar.YEAR) + YEARS_AHEAD);
		List<String> years = new ArrayList<>();
		for (int y = firstYear; y <= lastYear; y++) {
			years.add(y + "年");
		}
		List<String> months = new ArrayList<>();
		for (int m = 1; m <= 12; m++) {
			months.add(m + "月");
		}

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		TextView btnCancel = barButton(context, "取消", Color.parseColor("#666666"));
		TextView btnSubmit = barButton(context, "确定", Color.parseColor("#55A3E6"));
		bar.addView(btnCancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * d)));
		// A zero-width spacer with weight 1 pushes the two buttons to opposite ends of the bar.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(btnSubmit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * d)));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (16 * d);
		wheels.setPadding(pad, pad / 2, pad, pad / 2);
		final WheelView yearWheel = new WheelView(context);
		final WheelView monthWheel = new WheelView(context);
		// The day wheel is always created, so the listeners can refer to it, but it is added to
		// the layout only when days are picked.
		final WheelView dayWheel = new WheelView(context);
		wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (withDay) {
			wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		yearWheel.setViewAdapter(new TextAdapter(years));
		// The row is the offset from the first year: start year Y with first year Y−20 gives row
		// 20.
		yearWheel.setCurrentItem(startYear - firstYear);
		monthWheel.setViewAdapter(new TextAdapter(months));
		monthWheel.setCurrentItem(startMonth - 1);
		if (withDay) {
			// The day starts at today only when the start year and month are the current ones;
			// otherwise it starts at day 1.
			int startDay = startYear == now.get(Calendar.YEAR) && startMonth == now.get(Calendar.MONTH) + 1
					? now.get(Calendar.DAY_OF_MONTH) : 1;
			dayWheel.setViewAdapter(new TextAdapter(days(startYear, startMonth)));
			dayWheel.setCurrentItem(startDay - 1);
			// The listener reads both wheels instead of newValue, so one listener serves both. The
			// new adapter keeps the day row clamped: day 31 becomes the last day when the month
			// switches to a shorter one.
			OnWheelChangedListener refreshDays = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// the day wheel follows the length of the chosen month
					dayWheel.setViewAdapter(new TextAdapter(days(firstYear + yearWheel.getCurrentItem(),
							monthWheel.getCurrentItem() + 1)));
				}
			};
			yearWheel.addChangingListener(refreshDays);
			monthWheel.addChangingListener(refreshDays);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				// clear() zeroes the time fields. Calendar months are 0-based, so the month row is
				// used as is, and the day row gets +1.
				chosen.clear();
				chosen.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
						withDay ? dayWheel.getCurrentItem() + 1 : 1);
				dialog.dismiss();
				if (callBack != null) {
					callBack.onTimeSelect(new SimpleDateFormat(format, Locale.CHINA).format(chosen.getTime()));
				}
			}
		});

		dialog.setContentView(root);
		// Dismissing by touching outside skips the callback.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent background, bottom gravity and full width turn the dialog into a sheet
			// along the bottom edge.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		dialog.show();
	}

	/**
	 * Catching RuntimeException covers both a null string and a non-number; surrounding spaces are
	 * trimmed first, so " 7 " parses as 7.
	 */
	private static int parse(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/**
	 * Takes a 1-based month. getActualMaximum follows leap years, so February of a leap year gives
	 * 29 rows.
	 */
	private static List<String> days(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<String> days = new ArrayList<>();
		for (int i = 1; i <= max; i++) {
			days.add(i + "日");
		}
		return days;
	}

	/**
	 * The caller sets the height (44 dp); this method gives 16 sp centred text and 16 dp side
	 * padding.
	 */
	private static TextView barButton(Context context, String text, int color) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		button.setPadding(pad, 0, pad, 0);
		return button;
	}

	/** One centred line of text per row. The rows never change, so observers are not kept. */
	private static class TextAdapter implements WheelViewAdapter {
		private final List<String> items;

		TextAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A TextView handed back is reused; otherwise a new one is made.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			tv.setText(items.get(index));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		/**
		 * The day list changes by setting a new adapter on the wheel, not through these observers.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
