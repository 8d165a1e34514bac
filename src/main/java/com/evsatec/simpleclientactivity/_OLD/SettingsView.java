/*
 * Fills its whole area with ColorTheme.secondaryColor and draws a "SETTINGS & MENU" label in
 * primaryColor near the top, centred on the screen width. The drawing is cached in a bitmap that
 * onDraw rebuilds only when either paint's colour stops matching ColorTheme, so Settings only has
 * to invalidate it after a theme change.
 */
package com.evsatec.simpleclientactivity._OLD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;

class SettingsView extends View {

    private Paint color = new Paint();
    private Paint colorFont = new Paint();
    private Bitmap cachedBitmap;
    private Paint paint = new Paint();
    private float rasterUnit;
    private Point size;

    public SettingsView(Context context) {
        super(context);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        // Integer division: a 1080-pixel width gives a unit of 16.
        rasterUnit = size.x / 64;

        color.setStyle(Paint.Style.FILL);
        colorFont.setTextSize(rasterUnit);
        Typeface norwester = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.otf");
        colorFont.setTypeface(norwester);
        colorFont.setFlags(Paint.ANTI_ALIAS_FLAG);
        colorFont.setColor(ColorTheme.primaryColor);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both paints act as the cache key; they take the theme colours only inside this branch,
        // where the bitmap is redrawn at the current view size.
        if (color.getColor() != ColorTheme.secondaryColor || colorFont.getColor() != ColorTheme.primaryColor) {
            cachedBitmap = Bitmap.createBitmap(getWidth(),
                    getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(cachedBitmap);
            // Draw Menusign
            color.setColor(ColorTheme.secondaryColor);
            c.drawRect(0, 0, getWidth(), getHeight(), color);
            colorFont.setColor(ColorTheme.primaryColor);
            // The label is centred on the screen width from size rather than on getWidth(), with
            // its baseline 1.5 raster units down, 24 pixels when rasterUnit is 16.
            c.drawText("SETTINGS & MENU", size.x / 2 - colorFont.measureText("SETTINGS & MENU") / 2, rasterUnit * 1.5f, colorFont);
        }
        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
    }
}
