/*
 * Converts dp to pixels by the screen density, e.g. 10 dp at density 2 gives 20 px.
 */
package com.dradetor.library.common;

import android.content.Context;

public class FMViewSizeHelper {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
