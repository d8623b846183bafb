// Stand-in for MPAndroidChart (not served by the package registry here), written from the app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into its label. Without an override a label is the value, without ".0"
 * for whole numbers.
 */
public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
