/*
 * Paints the menu bar once into a screen-sized bitmap in the constructor, then only copies that
 * bitmap on each draw. The bitmap holds a faint black shadow band 3.25 units tall, an opaque
 * secondary-color bar 3 units tall over it, and the tertiary-color title right-aligned inside. A
 * unit is a sixty-fourth of the screen width. MenuBar reads the title width to leave space for it.
 */
package com.evsatec.simpleclientactivity.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;

class MenuBarView extends View {

    /**
     * Built in the constructor, so onDraw always has a bitmap to copy.
     */
    private Bitmap cachedBitmap;
    private Paint paint = new Paint();
    private Paint colorFont = new Paint();
    private Paint color = new Paint();
    private Point size;
    private float rasterUnit;

    public MenuBarView(Context context) {
        super(context);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.
                getDefaultDisplay();
        size = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }

        // Same int-division formula as MenuBar, so both classes work from the same whole-pixel
        // unit.
        rasterUnit = size.x / 64;
        color.setStyle(Paint.Style.FILL);
        color.setFlags(Paint.ANTI_ALIAS_FLAG);
        colorFont.setTextSize(rasterUnit * 2.5f);
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.otf");
        colorFont.setTypeface(face);
        colorFont.setFlags(Paint.ANTI_ALIAS_FLAG);

        createBitmap();
    }


    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
    }

    /**
     * Width in pixels of the title at the 2.5-unit text size.
     */
    public float getTitleTextMeasure() {
        return colorFont.measureText("POLYCRUSHER");
    }

    void createBitmap () {
        cachedBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(cachedBitmap);

        colorFont.setColor(ColorTheme.tertiaryColor);
        colorFont.setTextSize(rasterUnit * 2.5f);

        // The black band at alpha 40 reaches a quarter unit below the opaque bar drawn next,
        // leaving a translucent shadow strip: with a unit of 16 the bar covers 0 to 48 px and the
        // shadow 48 to 52 px.
        color.setColor(Color.BLACK);
        color.setAlpha(40);
        cacheCanvas.drawRect(0, 0, size.x, rasterUnit * 3.25f, color);
        color.setAlpha(255);

        color.setColor(ColorTheme.secondaryColor);
        cacheCanvas.drawRect(0, 0, size.x, rasterUnit * 3f, color);

        // Places the title one unit from the right edge with its baseline at 2.5 units: for a
        // width of 1080, a unit of 16 and a 300 px title, x is 764 and the baseline is 40.
        cacheCanvas.drawText("POLYCRUSHER", size.x -  rasterUnit - colorFont.measureText("POLYCRUSHER"),  rasterUnit * 2.5f, colorFont );
    }

}
