package com.lanvozo.qbb.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px. The one-argument form uses the system display metrics, so it also works in static
 * initializers where no Context is at hand.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
