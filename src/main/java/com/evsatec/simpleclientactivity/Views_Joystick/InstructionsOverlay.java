/*
 * Renders two text blocks, one centred on the left half and one on the right, telling the user to
 * press anywhere to move or to shoot. The text is drawn once into a cached full-view bitmap in the
 * theme's secondary colour, using a font from the app assets. Each later draw just blits that
 * bitmap. The cache is rebuilt only when ColorTheme.secondaryColor differs from the colour already
 * held by the stroke paint, and updateColors only invalidates so that this check runs. All sizes
 * scale with rasterUnit, which is one sixty-fourth of the display width.
 */
package com.evsatec.simpleclientactivity.Views_Joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;

public class InstructionsOverlay extends View {
    Paint   color = new Paint();
    Paint   colorFont = new Paint();
    Bitmap  instructions = null;
    Paint   bitmap = new Paint();

    float rasterUnit;

    public InstructionsOverlay( Context context ) {
        super(context);
        color.setStyle(Paint.Style.STROKE);
        color.setPathEffect(new DashPathEffect(new float[]{rasterUnit, rasterUnit / 2}, 0));
        color.setFlags(Paint.ANTI_ALIAS_FLAG);
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.otf");
        colorFont.setTypeface(typeFace);
        colorFont.setFlags(Paint.ANTI_ALIAS_FLAG);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // On API 17 and later the real size includes system decorations; older versions fall back
        // to the usable size.
        if( Build.VERSION.SDK_INT >= 17 ){display.getRealSize(size);}
        else{display.getSize(size);}
        // Integer division truncates before the float conversion: a 1080 px wide display gives
        // 1080 / 64 = 16, not 16.875.
        rasterUnit= size.x / 64;
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);

        // Re-render the cached instructions bitmap only when the theme color changed
        if( color.getColor() != ColorTheme.secondaryColor ) {
            color.setStyle(Paint.Style.STROKE);
            color.setColor(ColorTheme.secondaryColor);
            color.setStrokeWidth(rasterUnit / 3);
            colorFont.setColor(ColorTheme.secondaryColor);
            colorFont.setTextSize(rasterUnit * 2);

            // The bitmap takes the view size at the time of rendering; a later size change alone
            // does not rebuild it.
            instructions = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(instructions);

            Path path = new Path();
            path.moveTo(getWidth() / 2, 0);
            path.quadTo(getWidth() / 2, 0, getWidth() / 2, getHeight());

            // Each line is centred at 75% of the width by subtracting half its measured width.
            // With rasterUnit 16 the baselines sit at height/2 - 4, height/2 + 32 and height/2 +
            // 76.
            colorFont.setTextSize(rasterUnit * 4);
            c.drawText("PRESS", getWidth() * 0.75f - colorFont.measureText("PRESS") / 2, getHeight() / 2 - rasterUnit * 2.25f + rasterUnit * 2, colorFont);
            colorFont.setTextSize(rasterUnit * 2.2f);
            c.drawText("ANYWHERE", getWidth() * 0.75f - colorFont.measureText("ANYWHERE") / 2, getHeight() / 2 + rasterUnit * 2, colorFont);
            colorFont.setTextSize(rasterUnit * 2.8f);
            c.drawText("TO SHOOT", getWidth() * 0.75f - colorFont.measureText("TO SHOOT") / 2, getHeight() / 2 + rasterUnit * 2.75f + rasterUnit * 2, colorFont);

            colorFont.setTextSize(rasterUnit * 4);
            // Same three-line layout mirrored onto the left half, centred at 25% of the width.
            c.drawText("PRESS", getWidth() * 0.25f - colorFont.measureText("PRESS") / 2, getHeight() / 2 - rasterUnit * 2.25f + rasterUnit * 2, colorFont);
            colorFont.setTextSize(rasterUnit * 2.2f);
            c.drawText("ANYWHERE", getWidth() * 0.25f - colorFont.measureText("ANYWHERE") / 2, getHeight() / 2 + rasterUnit * 2, colorFont);
            colorFont.setTextSize(rasterUnit * 2.9f);
            c.drawText("TO MOVE", getWidth() * 0.25f - colorFont.measureText("TO MOVE") / 2, getHeight() / 2 + rasterUnit * 2.75f + rasterUnit * 2, colorFont);
        }


        canvas.drawBitmap(instructions, 0, 0, bitmap);

    }

    /**
     * Leaves the colour check to onDraw, which re-renders only if the theme colour has changed.
     */
    public void updateColors() {
        invalidate();
    }
}
