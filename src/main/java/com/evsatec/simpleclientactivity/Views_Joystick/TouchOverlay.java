/*
 * A full-screen layer that takes every touch, updates UI and brightness state in the hosting
 * Joystick activity, then forwards the event to the instructions and joystick views. A press in
 * the bottom 40 px shows the activity UI. A press anywhere else cancels any pending restore, hides
 * the instructions and UI, and may enable the screensaver and lower the system brightness. When
 * the last finger lifts, a restore is posted for 400 ms later: it fades the instructions back in,
 * turns the screensaver off and writes back the brightness read at construction. The context must
 * be a Joystick activity, since it is cast to one.
 */
package com.evsatec.simpleclientactivity.Views_Joystick;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Helpers.RasterUnit;

public class TouchOverlay extends View{
    View JOYSTICK;
    View INSTRUCTIONS;
    Point lastPoint = new Point();
    ContentResolver cResolver;
    float rasterUnit;
    Handler handler = new Handler();
    /**
     * Value written to the system brightness setting while touching in energy-saving mode (the
     * setting's range is 0 to 255).
     */
    public int screenSaverBrightness = 5;
    int oldBrightness;
    public boolean energySavingMode = true;
    public boolean hardcore = false;

    public TouchOverlay( Context context ) {
        super(context);
    }

    public TouchOverlay( Context context, View joystick, View instructions) {
        super(context);
        rasterUnit = RasterUnit.getRasterUnit(getContext());

        JOYSTICK = joystick;
        INSTRUCTIONS = instructions;


        lastPoint.x = 0;
        lastPoint.y = 0;

        cResolver = getContext().getContentResolver();
        try {
            // Reads the current brightness for later restore; if the setting is missing,
            // oldBrightness keeps 0.
            oldBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        switch( event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Uses the first pointer's y, measured against a fixed 40 px strip at the bottom
                // edge.
                if(event.getY() > getHeight() - 40){
                    ((Joystick)getContext()).showUI();
                    Log.d("","fromBottom");
                }
                else{
                    // Drops any pending restore so the instructions stay hidden while a finger is
                    // down.
                    handler.removeCallbacksAndMessages(null);
                    INSTRUCTIONS.setVisibility(GONE);
                    ((Joystick)getContext()).hideUI();
                    // Only the screensaver call depends on hardcore; the brightness check below
                    // runs whether or not hardcore is set.
                    if(hardcore)
                    ((Joystick)getContext()).setScreensaver(true);

                        if (energySavingMode)
                            setSaveScreenBrightness();

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting pointer, so this holds only for the final
                // ACTION_UP.
                if(event.getPointerCount() == 1){

                    // Bring the instructions back shortly after the last finger is lifted
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only if the instructions are still hidden, so the fade and
                            // brightness restore happen once per hide.
                            if(INSTRUCTIONS.getVisibility() == View.GONE) {
                                INSTRUCTIONS.setVisibility(View.VISIBLE);

                                ObjectAnimator oa = ObjectAnimator.ofFloat(INSTRUCTIONS, View.ALPHA, 0.0f, 1.0f);
                                oa.setDuration(600);
                                oa.start();
                                ((Joystick)getContext()).setScreensaver(false);
                                setOldScreenBrightness();
                            }
                        }
                    }, 400);
                }
                break;
        }
        // Both views get every event after the state changes above, and returning true keeps the
        // gesture in this overlay.
        INSTRUCTIONS.onTouchEvent(event);
        JOYSTICK.onTouchEvent(event);
        return true;
    }
    public void setOldScreenBrightness(){
        // Writing system settings requires the app to hold the system-settings write permission.
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,oldBrightness);
    }
    public void setSaveScreenBrightness(){
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,screenSaverBrightness);
    }

}
