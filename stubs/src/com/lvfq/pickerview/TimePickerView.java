// Stand-in for the lvfq pickerview (com.lvfq.pickerview): a dialog to pick a time, here a year
// and a month (the one type the app uses) on two platform NumberPickers.
// Written for this project from its callers; not the library's code.
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH
    }

    /** Told the chosen time: the first day of the chosen month, at midnight. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final Context context;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private OnTimeSelectListener listener;

    /**
     * In this stub the type argument is ignored and the pickers always show a year and a month.
     * The library uses the type to choose which wheels it shows.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setWrapSelectorWheel(false);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        setTime(new Date());
    }

    /** The time the pickers start at. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date != null ? date : new Date());
        yearPicker.setValue(Math.min(Math.max(calendar.get(Calendar.YEAR), MIN_YEAR), MAX_YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.addView(yearPicker);
        content.addView(monthPicker);
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yearPicker.clearFocus();
                        monthPicker.clearFocus();
                        if (listener != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.clear();
                            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                            listener.onTimeSelect(calendar.getTime());
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        content.removeAllViews();
                    }
                })
                .show();
    }
}
