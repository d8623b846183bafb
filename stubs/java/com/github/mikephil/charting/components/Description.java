// Stand-in for MPAndroidChart (not served by the package registry here), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description. This stand-in has no description text, so only whether it is enabled
 * is kept.
 */
public class Description {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
