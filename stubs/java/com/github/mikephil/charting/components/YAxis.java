// Stand-in for MPAndroidChart (not served by the package registry here), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * A vertical axis, on the left or the right of a chart.
 */
public class YAxis extends AxisBase {
}
