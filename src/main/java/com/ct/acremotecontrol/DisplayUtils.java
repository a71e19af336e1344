/*
 * Returns 8 dp in pixels as a float, computed as densityDpi / 160 * 8, so a 480 dpi screen gives
 * 24.0.
 */
package com.ct.acremotecontrol;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static float getSpacing(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 8.0f;
    }
}
