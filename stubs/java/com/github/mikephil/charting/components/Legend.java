// Stand-in for MPAndroidChart (not served by the package registry here), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The legend under the chart: a colour box and the label of each data set that has one.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
