/*
 * Converts dip to pixels by the display density, rounding to the nearest pixel through the added
 * 0.5.
 */
package com.mk.photo.App;

import android.content.Context;

public class AppUtil {
    public static int dip2px(final Context aContext, final float aDip) {
        return (int) (aDip * aContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
