/*
 * Turns a shake of the device into a shot message; the view draws nothing beyond a plain View. The
 * constructor registers the accelerometer listener and seeds the acceleration fields with Earth
 * gravity. Each sensor event updates the filtered acceleration. When it crosses a threshold
 * outside a 500 ms window, the event sends "3001" through Network and restarts the window from the
 * `last` timestamp.
 */
package com.evsatec.simpleclientactivity.Views_Joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.evsatec.simpleclientactivity.Helpers.Network;

import java.util.Calendar;
import java.util.Date;

public class ActionButton extends View {
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    public SensorManager mSensorManager;

    private Calendar last;
    private Calendar now;

    public ActionButton( Context context ) {
        super(context);

        mSensorManager= (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The listener field is initialised before this constructor body runs, so it is already
        // set when it is registered here.
        mSensorManager.registerListener(mSensorListener, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        // Accelerometer initiation
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        last = Calendar.getInstance();
        last.setTime(new Date());
        now = Calendar.getInstance();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);
    }

    public final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged( SensorEvent se ) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector; a device lying still reads about (0, 0, 9.81),
            // which gives 9.81 and a delta of 0.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the old value and adds the change, so a sudden jump of 10
            // from rest gives mAccel about 10, which passes the threshold of 9, while steady
            // motion decays toward 0.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            now.setTime(new Date());
            long diff = now.getTimeInMillis() - last.getTimeInMillis();

            // Shake triggers a shot, at most once every 500 ms
            if (mAccel > 9 && diff >= 500) {
                Network.sendData("3001");
                // The window restarts only when a shot is sent, so continued shaking fires again
                // once 500 ms have passed.
                last.setTime(new Date());
            }
        }

        public void onAccuracyChanged( Sensor sensor, int accuracy ) {
        }
    };
}
