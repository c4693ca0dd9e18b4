/*
 * Pairs a label and a drawable resource id with the click listener to run for that button.
 */
package com.evnotra.nurseforshulan.vo;

import android.view.View;

import java.io.Serializable;

/**
 * A function button in the "more" panel of the patient detail.
 */
public class PatientDetailFunctionVO implements Serializable {

    private String label;
    private int drawableId;
    /**
     * View.OnClickListener does not extend Serializable, so serializing this object with a
     * listener set fails unless the listener's own class is serializable.
     */
    private View.OnClickListener clickListener;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
