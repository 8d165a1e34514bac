/*
 * Draws a strip along the bottom of its bounds: a secondary-color band two units high, topped at
 * the very bottom by a line one sixth of a unit high in the player's color. The line is white
 * until updatePlayerColor sets another color and redraws.
 */
package com.evsatec.simpleclientactivity.Fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.RasterUnit;

class PlayerColorView extends View {
    /**
     * Field initializers run after the super(context) call, so getContext() already returns the
     * constructor's context.
     */
    float rasterUnit = RasterUnit.getRasterUnit(getContext());
    Paint color = new Paint();
    Paint colorBackground;

    public PlayerColorView(Context context) {
        super(context);

        color.setStyle(Paint.Style.FILL);
        color.setColor(Color.WHITE);

        colorBackground = new Paint();
        colorBackground.setStyle(Paint.Style.FILL);
        colorBackground.setColor(ColorTheme.secondaryColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getHeight() - rasterUnit * 2, getWidth(), getHeight(), colorBackground);
        // Drawn second so the line covers the bottom of the band: with a unit of 16.875 the band
        // is 33.75 px and the line about 2.8 px high.
        canvas.drawRect(0, getHeight() - rasterUnit/6f, getWidth(), getHeight(), color);

    }
    public void updatePlayerColor(int c) {
        color.setColor(c);
        invalidate();
    }
}
