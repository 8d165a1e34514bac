/*
 * Draws up to two touch-following circles, each with an offset shadow, plus a ring that expands
 * from where each touch went down, and animates their sizes over time. Every per-touch array is
 * indexed by slot 0 or 1, and touches with other ids or indexes are ignored. Touch handlers write
 * positions and set animation flags and per-tick steps, a fixed-rate timer task advances
 * circleValue and ringValue from those steps, and onDraw paints whatever the arrays hold. The
 * constructor runs initiateValues first because the animation loop reads rasterUnit and
 * screenWidth, and detaching from the window cancels the timers.
 */
package com.evsatec.simpleclientactivity._OLD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.RasterUnit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The only constructor takes a Context alone, so this view is built in code rather than inflated
 * from XML, and the lint check for the missing XML constructor is suppressed.
 */
@SuppressLint("ViewConstructor")
public class BackgroundView extends View {
    /**
     * Base size unit from RasterUnit; circle radius, shadow offset, animation steps and
     * screenWidth are all multiples of it.
     */
    float rasterUnit;
    /**
     * Set to 64 raster units; a ring ends once its radius passes 1.5 times this value.
     */
    float screenWidth;
    float[] xPosCircle = new float[2];
    float[] yPosCircle = new float[2];
    /**
     * Point where each touch went down; the ring stays centred here while the circle follows the
     * finger.
     */
    float[] xPosCircleDown = new float[2];
    float[] yPosCircleDown = new float[2];
    /**
     * Current circle radius per slot, between 0 and 3 raster units.
     */
    float[] circleValue = new float[2];
    float[] ringValue = new float[2];
    /**
     * Amount added to the circle or ring radius on each timer tick; a negative circle step means
     * the circle is shrinking.
     */
    float[] sizeCircleAnimation = new float[2];
    float[] sizeRingAnimation = new float[2];
    boolean[] circleAnimation = new boolean[2];
    boolean[] ringAnimation = new boolean[2];
    Timer[] joystickAnimationTimer = new Timer[2];
    Timer animationLoopTimer;
    Paint colorStick = new Paint();
    Paint colorStickShadow = new Paint();
    Paint colorAnimationRing = new Paint();
    /**
     * Frames drawn since the FPS counter last logged and reset it.
     */
    int fpsSecond = 0;

    public BackgroundView(Context context) {
        super(context);

        initiateValues();
        initiateColors();
        initiateAnimationLoop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Colors are reapplied on every focus change, so ColorTheme values changed elsewhere show
        // up when the window regains focus.
        setBackgroundColor(ColorTheme.primaryColor);
        colorStick.setColor(ColorTheme.secondaryColor);
        colorAnimationRing.setColor(ColorTheme.secondaryColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationLoopTimer.cancel();
        for (Timer timer : joystickAnimationTimer) {
            timer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 2; i++) {
            // Stroke width follows the ring radius and replaces the 20 set in initiateColors, so a
            // ring of radius 30 is drawn 10 wide.
            colorAnimationRing.setStrokeWidth(ringValue[i] / 3);
            canvas.drawCircle((int) xPosCircleDown[i], (int) yPosCircleDown[i], ringValue[i], colorAnimationRing);
            // Shadow is the same circle moved a quarter raster unit right and down, drawn before
            // the stick so the stick covers it.
            canvas.drawCircle((int) (xPosCircle[i] + (rasterUnit / 4)), (int) (yPosCircle[i] + (rasterUnit / 4)), circleValue[i], colorStickShadow);
            canvas.drawCircle((int) xPosCircle[i], (int) yPosCircle[i], circleValue[i], colorStick);
        }

        fpsSecond++;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only action indexes 0 and 1 get a slot; a third finger down is ignored.
                if (actionIndex <= 1) {
                    touchFunctionDown(event.getActionIndex(), event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(actionIndex) <= 1) {
                    touchFunctionUp(event.getPointerId(actionIndex));
                }
                // When the last finger left on screen lifts, slot 1 is released as well, so no
                // slot-1 circle keeps growing after every finger is up.
                if (actionIndex == 0 && event.getPointerCount() == 1) {
                    touchFunctionUp(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                // The slot comes from the pointer id while coordinates come from the pointer
                // index, because a pointer's index can shift as other fingers lift while its id
                // stays the same.
                for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++)
                {
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId <= 1) {
                        touchFunctionMove(pointerId, pointerIndex, event);
                    }
                }
                break;
        }

        // Returning true consumes ACTION_DOWN, which the platform requires before it sends the
        // rest of the gesture to this view.
        return true;
    }

    public void touchFunctionDown (int pointerID, MotionEvent event) {
        // The caller passes the action index, so the position arrays and the animation arrays
        // below use the same slot, and the running timer repaints once the flags are set.
        xPosCircle[pointerID] = event.getX(pointerID);
        yPosCircle[pointerID] = event.getY(pointerID);
        xPosCircleDown[pointerID] = event.getX(pointerID);
        yPosCircleDown[pointerID] = event.getY(pointerID);
        circleAnimation[event.getActionIndex()] = true;
        // Growth of a third raster unit per tick reaches the 3-unit maximum after about 9 ticks,
        // roughly 144 ms at 16 ms each.
        sizeCircleAnimation[event.getActionIndex()] = rasterUnit / 3f;
        ringAnimation[event.getActionIndex()] = true;
        sizeRingAnimation[event.getActionIndex()] = rasterUnit;
    }

    public void touchFunctionMove (int pointerID, int pointerIndex, MotionEvent event) {
        xPosCircle[pointerID] = event.getX(pointerIndex);
        yPosCircle[pointerID] = event.getY(pointerIndex);

        invalidate();
    }

    public void touchFunctionUp (int pointerID) {
        circleAnimation[pointerID] = true;
        // Shrinking from 3 units by the same step empties the circle in about 9 ticks; the ring is
        // cut off at once rather than animated.
        sizeCircleAnimation[pointerID] = -rasterUnit / 3f;
        ringAnimation[pointerID] = false;
        ringValue[pointerID] = 0;
    }

    /**
     * Runs about every 16 ms (close to 60 per second) on a timer thread and posts invalidate back
     * to the UI thread, until the view leaves its window.
     */
    public void initiateAnimationLoop() {
        animationLoopTimer = new Timer();
        animationLoopTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Work and repainting happen only while some circle or ring is animating, so an
                // idle view posts no invalidates.
                if (circleAnimation[0] || circleAnimation[1] || ringAnimation[0] || ringAnimation[1]) {
                    for (int i = 0; i < 2; i++) {
                        if (circleAnimation[i]) {
                            circleValue[i] += sizeCircleAnimation[i];
                            if (sizeCircleAnimation[i] < 0) {
                                if (circleValue[i] <= 0) {
                                    circleValue[i] = 0;
                                    circleAnimation[i] = false;
                                }
                            } else {
                                if (circleValue[i] >= (rasterUnit * 3)) {
                                    circleValue[i] = (rasterUnit * 3);
                                    circleAnimation[i] = false;
                                }
                            }
                        }
                        if (ringAnimation[i]) {
                            ringValue[i] += sizeRingAnimation[i];
                            // With screenWidth at 64 units, a ring growing one unit per tick
                            // passes 96 units on tick 97, about 1.55 s, and then resets.
                            if (ringValue[i] > (screenWidth * 1.5)) {
                                ringValue[i] = 0;
                                ringAnimation[i] = false;
                            }
                        }
                    }

                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        }, 0, 16);
    }

    public void initiateColors() {
        colorStick.setStyle(Paint.Style.FILL);
        colorStick.setFlags(Paint.ANTI_ALIAS_FLAG);

        colorStickShadow.setColor(Color.BLACK);
        colorStickShadow.setStyle(Paint.Style.FILL);
        colorStickShadow.setStrokeWidth(20);
        colorStickShadow.setAlpha(40);
        colorStickShadow.setFlags(Paint.ANTI_ALIAS_FLAG);

        colorAnimationRing.setStyle(Paint.Style.STROKE);
        colorAnimationRing.setStrokeWidth(20);
        colorAnimationRing.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Same theme colors as onWindowFocusChanged and updateColors, applied here so the first
        // draw already uses them.
        setBackgroundColor(ColorTheme.primaryColor);
        colorStick.setColor(ColorTheme.secondaryColor);
        colorAnimationRing.setColor(ColorTheme.secondaryColor);
    }

    public void updateColors() {
        setBackgroundColor(ColorTheme.primaryColor);
        colorStick.setColor(ColorTheme.secondaryColor);
        colorAnimationRing.setColor(ColorTheme.secondaryColor);

        invalidate();
    }

    public void initiateValues() {
        rasterUnit = RasterUnit.getRasterUnit(getContext());
        screenWidth = rasterUnit * 64;
        for (int i = 0; i < 2; i++) {
            xPosCircle[i] = 0;
            ringValue[i] = 0;
            xPosCircleDown[i] = 0;
            circleValue[i] = 0;
            sizeCircleAnimation[i] = 0;
            sizeRingAnimation[i] = 0;
            circleAnimation[i] = false;
            ringAnimation[i] = false;
            // A Timer starts its own thread when created.
            joystickAnimationTimer[i] = new Timer();
        }
    }

    public void initiateFPSCounter() {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("", "" + fpsSecond);
                        fpsSecond = 0;
                    }
                });
            }
        }, 0, 1000);
    }
}
