/*
 * Computes the layout unit as one sixty-fourth of the display width in pixels, reading the real
 * size on API 17 and later and getSize before that. Float division keeps the fraction, so a
 * 1080-pixel-wide screen gives 16.875.
 */
package com.evsatec.simpleclientactivity.Helpers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class RasterUnit {
    public static float getRasterUnit(Context context) {
        return getScreenSize(context).x/64f;
    }
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point sizeWindow = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(sizeWindow);
        } else {
            display.getSize(sizeWindow);
        }
        return sizeWindow;
    }
}
