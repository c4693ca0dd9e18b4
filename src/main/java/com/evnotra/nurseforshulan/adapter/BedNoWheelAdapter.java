/*
 * Supplies the views for a bed-number wheel. getItem fills a reused or new single-line, centred
 * TextView with the string at the index and tags it with that index. It records the view once in
 * testViews and sizes its text by whether the index is currentItem. The list, currentItem and both
 * sizes are fixed at construction, so the highlighted size changes only when the host resizes the
 * views it gets from getTestViews.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.nurseforshulan.ui.view.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 床位号滚轮
 * Each item is a TextView holding one bed number, tagged with its index. The item at currentItem
 * is drawn at maxTextSize and the others at minTextSize; the host resizes the views it gets from
 * getTestViews as the wheel moves.
 */
public class BedNoWheelAdapter implements WheelViewAdapter {

    private Context context;
    /**
     * Starts empty, so a null list passed to the constructor gives a count of 0; a non-null list
     * is held by reference, not copied.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The index drawn at maxTextSize; it is set only in the constructor.
     */
    private int currentItem;
    /**
     * Both sizes are in sp, because getItem applies them with COMPLEX_UNIT_SP.
     */
    private int maxTextSize;
    private int minTextSize;
    /**
     * Every item view this adapter has handed out, in the order they were first made.
     */
    private ArrayList<View> testViews = new ArrayList<>();
    private List<DataSetObserver> observers = new ArrayList<>();

    public BedNoWheelAdapter(Context context, List<String> list, int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        if (list != null) {
            this.list = list;
        }
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside the list give null rather than throwing, e.g. index 5 on a 5-item list.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        TextView textView;
        // A recycled view is reused only if it is a TextView; anything else, including null, gets
        // a new view.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = createTextView();
        }
        textView.setText(getItemText(index));
        // A recycled view is retagged, so the tag always names the index it shows now.
        textView.setTag(index);
        // The contains check keeps each view in testViews once, even when it is recycled for many
        // indexes, so the list grows only with newly created views.
        if (!testViews.contains(textView)) {
            testViews.add(textView);
        }
        // The size is set on every bind, so a recycled view that was the current item shrinks back
        // to minTextSize.
        if (index == currentItem) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
        }
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public CharSequence getItemText(int index) {
        // Unlike getItem there is no bounds check here, so an out-of-range index throws from the
        // list.
        return list.get(index);
    }

    public ArrayList<View> getTestViews() {
        // Returns the live list, so the caller also sees views added after the call.
        return testViews;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        // Converts 8dp to pixels for this screen, e.g. 16px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
