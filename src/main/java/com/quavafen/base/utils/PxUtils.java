/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel. For example, 10dp at
 * density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.quavafen.base.utils;

import android.content.Context;

public class PxUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
