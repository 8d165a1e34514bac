/*
 * A two-finger virtual joystick that sends pad offsets over the network. Pointer slots 0 and 1
 * each get a pad: a touch on the left half becomes a move pad with prefix "1", a touch on the
 * right half a shoot pad with prefix "2". While a finger moves, the knob follows it within
 * stickSize, and beyond that the pad origin is dragged along. The offset is sent as prefix plus
 * two zero-padded numbers, throttled by a per-slot counter that a Timer clears every 33 ms.
 * Releasing a pad sends zero offsets. The constructor must compute sizes before scaling the
 * bitmaps; it announces the stick radius with a "5" message, and does so again on focus gain.
 */
package com.evsatec.simpleclientactivity.Views_Joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.Network;
import com.evsatec.simpleclientactivity.Helpers.RasterUnit;
import com.evsatec.simpleclientactivity.R;

import java.util.Timer;
import java.util.TimerTask;

public class JoystickView extends View {
    /**
     * Per-slot arrays indexed by pointer slot 0 or 1; xPos/yPos hold the pad origin and
     * xPosMove/yPosMove the knob position.
     */
    float[] xPos = new float[2];
    float[] yPos = new float[2];
    float[] xPosMove = new float[2];
    float[] yPosMove = new float[2];
    /**
     * Last offsets actually sent per slot, used for the 5 px change threshold.
     */
    int[] oldXPosMove = new int[2];
    int[] oldYPosMove = new int[2];
    float stickSize;
    float padSize;
    float sizeCircleAnimation;
    double angle;
    float smallestUnit, rasterUnit;
    public Bitmap stickDrawable;
    public Bitmap padBackgroundShootDrawable;
    public Bitmap padBackgroundMoveDrawable;
    float padDrawableSize;
    boolean [] left = new boolean[2];
    boolean[] showStick = new boolean[2];
    boolean[] shoot = new boolean[2];
    /**
     * Count of sends in the current 33 ms period; nonzero blocks further sends until the timer
     * clears it.
     */
    int[] requests = new int[2];
    String[] string = new String[2];
    Paint bitmapColor = new Paint();
    Timer timer;

    public JoystickView( Context context ) {
        super(context);

        initiateValues();
        initiateDrawables();
        initiateColors();
        initiateSendLoop();
        // The radius in pixels is truncated to int, for example "5102" for a radius of about 102.4
        // px.
        Network.sendData("5" + (int) stickSize);
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Network.sendData("5" + (int) stickSize);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the reset thread; a cancelled Timer cannot be rescheduled.
        timer.cancel();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);
        for( int i = 0; i < 2; i++ ) {
            if( showStick[i] ) {
                if( shoot[i] ) {
                    // All three bitmaps are scaled to the same padDrawableSize square, so the
                    // shoot bitmap's half-size centres every one of them on its point.
                    canvas.drawBitmap(padBackgroundShootDrawable, xPos[i] - padBackgroundShootDrawable.getWidth() / 2, yPos[i] - padBackgroundShootDrawable.getHeight() / 2, bitmapColor);
                }
                else {
                    canvas.drawBitmap(padBackgroundMoveDrawable, xPos[i] - padBackgroundShootDrawable.getWidth() / 2, yPos[i] - padBackgroundShootDrawable.getHeight() / 2, bitmapColor);
                }
                canvas.drawBitmap(stickDrawable, xPosMove[i] - padBackgroundShootDrawable.getWidth() / 2, yPosMove[i] - padBackgroundShootDrawable.getHeight() / 2, bitmapColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent( @NonNull MotionEvent event ) {

        switch( event.getActionMasked() ) {
            case MotionEvent.ACTION_POINTER_DOWN: // When secondary pointer touch
            case MotionEvent.ACTION_DOWN: // When first finger touch
                // The action index serves both as the slot and as the index into the event's
                // pointers, so only the first two pointers get pads.
                if (event.getActionIndex() <= 1) {
                    touchFunctionDown(event.getActionIndex(), event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP: // When secondary pointer leaves screen
            case MotionEvent.ACTION_UP: // When last finger leaves screen
                // Releases use the pointer ID as the slot.
                if (event.getPointerId(event.getActionIndex()) <= 1) {
                    touchFunctionUp(event.getPointerId(event.getActionIndex()));
                }
                // When the only remaining pointer lifts, slot 1 is also released, so both pads
                // hide and both neutral messages go out.
                if (event.getActionIndex() == 0 && event.getPointerCount() == 1) {
                    touchFunctionUp(1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each pointer's coordinates are read by its index but stored under its ID.
                for (int size = event.getPointerCount(), i = 0; i < size; i++) {
                    int pointerID = event.getPointerId(i);
                    if(pointerID <= 1)
                        touchFunctionMove(pointerID, i, event);
                }
                invalidate();
                break;
        }

        return true;
    }

    public void touchFunctionDown( int pointerID, MotionEvent event ) {
        xPos[pointerID] = event.getX(pointerID);
        yPos[pointerID] = event.getY(pointerID);
        xPosMove[pointerID] = xPos[pointerID];
        yPosMove[pointerID] = yPos[pointerID];
        showStick[pointerID] = true;

        // Left half of the view means a move pad; anything else, including the exact midpoint, is
        // a shoot pad.
        if( event.getX(pointerID) < getWidth() / 2 ) {
            string[pointerID] = "MOVE";
            shoot[pointerID] = false;
            left[pointerID] = true;
        }
        else {
            string[pointerID] = "SHOOT";
            shoot[pointerID] = true;
            left[pointerID] = false;
        }
    }

    public void touchFunctionMove( int pointerID, int index, MotionEvent event ) {
        // Direction from pad origin to finger in degrees, 0 to 360.
        double angle = getAngle(new Point((int) xPos[pointerID], (int) yPos[pointerID]), new Point((int) event.getX(index), (int) event.getY(index)));
        xPosMove[pointerID] = event.getX(index);
        yPosMove[pointerID] = event.getY(index);
        // Comparing squared distances avoids a square root. Beyond the radius, the knob is clamped
        // onto the circle and the origin shifts by the overshoot. With origin 0, stickSize 10 and
        // the finger at 15, the knob lands at 10, the origin at 5, and the sent x is -5.
        if( Math.pow(event.getX(index) - xPos[pointerID], 2) + Math.pow(event.getY(index) - yPos[pointerID], 2) > Math.pow(stickSize, 2) ){
            xPosMove[pointerID] = (float) (xPos[pointerID] + stickSize * Math.cos(Math.toRadians(angle)));
            yPosMove[pointerID] = (float) (yPos[pointerID] + stickSize * Math.sin(Math.toRadians(angle)));
            xPos[pointerID] = xPos[pointerID] + ((event.getX(index) - xPosMove[pointerID]));
            yPos[pointerID] = yPos[pointerID] + ((event.getY(index) - yPosMove[pointerID]));
        }


        // Send new position to server
        String pos = "1";
        if( !left[pointerID] )
            pos = "2";
        // The offset is origin minus knob, so a knob 30 px right of the origin gives x = -30.
        int x = (int) (xPos[pointerID] - xPosMove[pointerID]);
        int y = (int) (yPos[pointerID] - yPosMove[pointerID]);

        // Makes sure no message is sent more then once within 33 ms
        if( ( requests[pointerID] == 0) && (x < oldXPosMove[pointerID] - 5 || x > oldXPosMove[pointerID] + 5 || y < oldYPosMove[pointerID] - 5 || y > oldYPosMove[pointerID] + 5) ) {
            // The width of 4 includes a minus sign, so -30 becomes "-030". Prefix "1" with x = 12
            // and y = -7 gives "10012-007".
            String xString = String.format("%04d", x);
            String yString = String.format("%04d", y);
            Network.sendData(pos + xString + yString);
            oldXPosMove[pointerID] = x;
            oldYPosMove[pointerID] = y;
            requests[pointerID]++;
        }
    }

    public void touchFunctionUp( int pointerID ) {
        xPosMove[pointerID] = xPos[pointerID];
        yPosMove[pointerID] = yPos[pointerID];
        showStick[pointerID] = false;
        // The neutral message is the prefix followed by two zero offsets.
        if( left[pointerID] )
            Network.sendData("100000000");
        else
            Network.sendData("200000000");
        // Clearing the last-sent offsets means the next move of more than 5 px from centre is
        // sent.
        oldXPosMove[pointerID] = 0;
        oldYPosMove[pointerID] = 0;
    }


    /**
     * The timer runs until the view leaves its window and writes requests from its own thread.
     */
    public void initiateSendLoop() {
        // Reset the request counters every 33 ms
        timer = new Timer();
        // Starts immediately, then repeats every 33 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                for( int i = 0; i < 2; i++ ) {
                    requests[i] = 0;
                }
            }
        },0,33);
    }

    private void initiateDrawables() {
        // Depends on initiateValues having run first; until then padDrawableSize is 0.
        Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pad_shoot);
        padBackgroundShootDrawable = Bitmap.createScaledBitmap(b, (int) padDrawableSize, (int) padDrawableSize, false);
        b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pad_move);
        padBackgroundMoveDrawable = Bitmap.createScaledBitmap(b, (int) padDrawableSize, (int) padDrawableSize, false);
        b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stick);
        stickDrawable = Bitmap.createScaledBitmap(b, (int) padDrawableSize, (int) padDrawableSize, false);
    }

    private void initiateValues() {
        rasterUnit = RasterUnit.getRasterUnit(getContext());
        angle = 0;

        // Base unit of 0.75 cm gives a stick radius of 0.65 cm, pad size 1.125 cm and bitmap side
        // 3 cm. At 400 ydpi (about 157.5 px/cm) the radius is about 102 px.
        smallestUnit = 0.75f;
        stickSize = convertCmToPx(smallestUnit - 0.1f);
        padSize = convertCmToPx(smallestUnit * 1.5f);
        padDrawableSize = convertCmToPx(smallestUnit * 4);

        for( int i = 0; i < 2; i++ ) {
            xPos[i] = 0;
            yPos[i] = 0;
            xPosMove[i] = 0;
            yPosMove[i] = 0;
            oldXPosMove[i] = 0;
            oldYPosMove[i] = 0;
            sizeCircleAnimation = padSize / 16;
            shoot[i] = false;
            left[i] = false;
            showStick[i] = false;
            string[i] = "";
            requests[i] = 0;
        }
    }

    private void initiateColors() {
        setBackgroundColor(ColorTheme.primaryColor);
    }

    public float getAngle( Point p1, Point p2 ) {
        // atan2 yields -180 to 180 degrees. Screen y grows downward, so a point straight below p1
        // gives 90.
        float angle = (float) Math.toDegrees(Math.atan2(p2.y - p1.y, p2.x - p1.x));

        if( angle < 0 ){
            angle += 360;
        }

        return angle;
    }

    /**
     * Converts centimetres with ydpi / 2.54 pixels per cm.
     */
    public float convertCmToPx( float cm ) {
        // At 254 ydpi this is 100 px per cm.
        float pxPerCm = getResources().getDisplayMetrics().ydpi / 2.54f;
        return cm * pxPerCm;
    }
}
