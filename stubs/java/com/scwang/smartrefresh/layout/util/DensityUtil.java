// Stand-in for SmartRefreshLayout 1.x's DensityUtil (not served by the package registry here), written from the app's calls.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system's display density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** Pixels for dpValue dp at the system density, rounded to the nearest pixel. */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
