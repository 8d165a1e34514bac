/*
 * Holds the app's three theme colors as mutable statics that views read when styling text and
 * paints.
 */
package com.evsatec.simpleclientactivity.Helpers;

import android.graphics.Color;

public class ColorTheme {
    public static int primaryColor = Color.argb(255, 121, 163, 98); //green
    public static int secondaryColor = Color.argb(255, 176, 82, 82); //red
    public static int tertiaryColor = Color.argb(255, 255, 255 ,0); //yellow
}
