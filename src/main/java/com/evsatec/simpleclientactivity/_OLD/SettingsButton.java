/*
 * Draws a thin bar along the bottom of the view with a centred "SETTINGS & MENU" label and lets
 * the user pull it upward. A touch that lands in the bottom raster unit sets fromBottom. Moves
 * then turn the finger's upward travel into dragY, which onDraw uses to lift a wider bar, a handle
 * and an arrow. Releasing resets to the resting drawing, after 200 ms if the pull went past one
 * raster unit. At rest the bar comes from a bitmap that is rebuilt when ColorTheme.secondaryColor
 * changes.
 */
package com.evsatec.simpleclientactivity._OLD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;

public class SettingsButton extends View {

    public SettingsButton(Context context) {
        super(context);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        // Integer division as in the other views: a 1080-pixel width gives 16.
        rasterUnit = size.x / 64;

        color.setStyle(Paint.Style.FILL_AND_STROKE);
        // setFlags replaces the paint's whole flag set, leaving only anti-aliasing on.
        color.setFlags(Paint.ANTI_ALIAS_FLAG);

        Typeface norwester = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.otf");

        colorFont.setTextSize(rasterUnit);
        colorFont.setTypeface(norwester);
        colorFont.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

     private Paint color = new Paint();
     private Paint colorFont = new Paint();
    private float rasterUnit;
     /**
      * True while a pull that began in the bottom band is in progress; it selects which drawing
      * mode onDraw uses.
      */
     private boolean fromBottom = false;
    /**
     * Upward pull in pixels, a tenth of the finger's travel, read by onDraw to lift the drawing.
     */
    public float dragY = 0;
     /**
      * Y of the pointer that started the pull, the reference point for dragY.
      */
     private float startY = 0;

     /**
      * Resting-state image, read only while fromBottom is false.
      */
     private Bitmap cachedBitmap;
     private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fromBottom) {
            // Draw Menu selection on bottom
            color.setColor(ColorTheme.primaryColor);
            // Handle column two raster units wide and centred, with its top 5 raster units plus
            // dragY above the bottom; with rasterUnit 16, height 800 and dragY 20 it spans from y
            // 700 to the bottom edge.
            canvas.drawRect(getWidth() / 2 - rasterUnit, getHeight() - rasterUnit * 3.5f - dragY - rasterUnit * 1.5f, getWidth() / 2 + rasterUnit, getHeight(), color);
            color.setColor(ColorTheme.secondaryColor);
            canvas.drawRect(0, getHeight() - rasterUnit / 2 - dragY, getWidth(), getHeight(), color);
            // Draw arrow for collapse/expand settings
            canvas.drawText("▲", getWidth() / 2 - colorFont.measureText("▲") / 2, getHeight() - rasterUnit * 3.7f - dragY, colorFont);
            // Draw writing
            canvas.drawText("SETTINGS & MENU", getWidth() / 2 - colorFont.measureText("SETTINGS & MENU") / 2, getHeight() - rasterUnit * 1.8f - dragY, colorFont);
            color.setAlpha(255);
        }

        if (!fromBottom) {
            // The font paint's colour serves as the cache key: it is set to secondaryColor only
            // when the bitmap is rebuilt, so a theme change forces exactly one rebuild at the
            // current view size.
            if (colorFont.getColor() != ColorTheme.secondaryColor) {
                color.setColor(ColorTheme.secondaryColor);
                colorFont.setColor(ColorTheme.secondaryColor);
                cachedBitmap = Bitmap.createBitmap(getWidth(),
                        getHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(cachedBitmap);
                c.drawRect(0, getHeight() - rasterUnit / 2, getWidth(), getHeight(), color);
                // Draw Menusign
                c.drawText("SETTINGS & MENU", getWidth() / 2 - colorFont.measureText("SETTINGS & MENU") / 2, getHeight() - rasterUnit * 1.8f, colorFont);
            }
            canvas.drawBitmap(cachedBitmap, 0, 0, paint);
        }

    }


    /**
     * Returns true to keep receiving the gesture once a pull has started, and false for downs
     * outside the bottom band and for moves with no pull active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fängt die Touchereignisse am unteren Rand ab
        switch(ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer indices 0 and 1 are checked, and each must land within one raster
                // unit of the bottom edge; otherwise returning false lets the touch go to views
                // underneath.
                if (ev.getActionIndex() == 0) {
                    if (ev.getY(0) > getHeight() - rasterUnit) {
                        startY = ev.getY(0);
                        fromBottom = true;
                        dragY = 0;
                    } else {
                        return false;
                    }
                }
                if (ev.getActionIndex() == 1) {
                    if (ev.getY(1) > getHeight() - rasterUnit) {
                        startY = ev.getY(1);
                        fromBottom = true;
                        dragY = 0;
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromBottom) {
                    int pointerCount = ev.getPointerCount();
                    for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
                        int pointerId = ev.getPointerId(pointerIndex);
                        if (pointerId == 0) {
                            // Example: startY 790 and the finger at 590 give dragY (790 - 590) *
                            // 0.1 = 20. Pointer ids 0 and 1 both write dragY, so the later one in
                            // the loop wins.
                            dragY = (startY - ev.getY(pointerIndex)) * 0.1f;
                            invalidate();
                        }
                        if (pointerId == 1) {
                            dragY = (startY - ev.getY(pointerIndex)) * 0.1f;
                            invalidate();
                        }
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getActionIndex() == 0) {
                    if (fromBottom) {
                        // A pull beyond one raster unit keeps the lifted drawing for 200 ms before
                        // resetting; the Handler posts to the looper of the thread delivering the
                        // touches.
                        if (dragY > rasterUnit) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dragY = 0;
                                    fromBottom = false;
                                    invalidate();
                                }
                            }, 200);
                        } else {
                            dragY = 0;
                            fromBottom = false;
                            invalidate();
                        }
                    }
                    // A lift of pointer index 0 or 1 is reported as unhandled; lifts of other
                    // pointers fall through to return true.
                    return false;
                }
                if (ev.getActionIndex() == 1) {
                    if (fromBottom) {
                        if (dragY > rasterUnit) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dragY = 0;
                                    fromBottom = false;
                                    invalidate();
                                }
                            }, 200);
                        } else {
                            dragY = 0;
                            fromBottom = false;
                            invalidate();
                        }
                    }
                    return false;
                }
                break;
        }
        return true;
    }
}
