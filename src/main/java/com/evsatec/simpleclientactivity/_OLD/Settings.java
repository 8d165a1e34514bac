/*
 * Runs a theme picker screen for the Joystick activity. It inflates the settings layout, adds a
 * separate SettingsView banner to the same container, and styles the texts and buttons from the
 * static colours in ColorTheme. Each of six buttons writes a primary and a secondary colour into
 * ColorTheme, asks the activity's MenuBar to recolour, and invalidates the banner so it redraws.
 * It then restyles every button with a matching drawable and disables only the button just chosen.
 * The back-to-menu button slides the container down and then calls returnToMain on the activity;
 * ColorTheme is the state shared with every view that reads it.
 */
package com.evsatec.simpleclientactivity._OLD;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Fragments.MenuBar;
import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.R;

public class Settings extends Fragment {

    /**
     * Grid unit in pixels, one 64th of the screen width; it also fixes where the back animation
     * stops.
     */
    float rasterUnit;

    /**
     * Banner view created in onCreateView and attached to the container rather than to
     * inflatedView; onDestroyView detaches it through its parent.
     */
    SettingsView settingsView;

    /**
     * Host activity cast once in onCreateView; only the back-to-menu animation listener calls
     * returnToMain through this field.
     */
    Joystick joystick;

    /**
     * Full display size measured in onCreateView; its height is the base for the slide-down
     * target.
     */
    private Point size;

    /**
     * Root of the inflated settings layout, which is the view this fragment returns.
     */
    private View inflatedView = null;

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Builds the whole screen on each call: it measures the display, inflates the layout, attaches
     * the banner, applies the current theme and wires all button listeners, then returns only the
     * inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        //Rastergrößen ermitteln
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        size = new Point();
        // From API 17 getRealSize includes the system bars; older versions use getSize, which can
        // report a smaller area, so rasterUnit can come out differently across versions.
        if(Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        }
        else{
            display.getSize(size);
        }
        // size.x / 64 is integer division done before the float conversion, so a 1080-pixel-wide
        // screen gives 16, not 16.875.
        rasterUnit = size.x / 64;

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        inflatedView = inflater.inflate(R.layout.settings, container, false);

        settingsView = new SettingsView(getActivity());

        // settingsView goes straight into container, not into inflatedView, so both end up as
        // children of container; onDestroyView takes it out again. This needs a non-null
        // container, and the host activity is expected to be a Joystick.
        container.addView(settingsView);

        // Buttons finden
        Button button1 = (Button) inflatedView.findViewById(R.id.button1);
        Button button2 = (Button) inflatedView.findViewById(R.id.button2);
        Button button3 = (Button) inflatedView.findViewById(R.id.button3);
        Button button4 = (Button) inflatedView.findViewById(R.id.button4);
        Button button5 = (Button) inflatedView.findViewById(R.id.button5);
        Button button6 = (Button) inflatedView.findViewById(R.id.button6);
        // buttonExit and buttonMM take the theme styling but are not part of the six-way
        // selection, and no theme handler changes their clickable state.
        Button buttonExit = (Button) inflatedView.findViewById(R.id.button_OK);
        Button buttonMM = (Button) inflatedView.findViewById(R.id.button_backToMM);
        // The casts rely on these ids naming TextViews and Buttons in R.layout.settings; any other
        // widget type throws ClassCastException here.
        TextView text = (TextView) inflatedView.findViewById(R.id.textView);
        TextView text2 = (TextView) inflatedView.findViewById(R.id.textView3);

        //Schriften und Farben entsprechend des Themes setzen
        Typeface norwester = Typeface.createFromAsset(getActivity().getAssets(), "fonts/norwester.otf");
        text.setTypeface(norwester);
        text2.setTypeface(norwester);
        // Both typefaces are loaded from assets again every time the view is created.
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        button1.setTypeface(roboto);
        button2.setTypeface(roboto);
        button3.setTypeface(roboto);
        button4.setTypeface(roboto);
        button5.setTypeface(roboto);
        button6.setTypeface(roboto);
        buttonExit.setTypeface(roboto);
        buttonMM.setTypeface(roboto);
        // Stays 0 when ColorTheme.primaryColor matches none of the five colours below, and
        // setBackgroundResource(0) then clears the button backgrounds instead of choosing a
        // drawable.
        int colorMod = 0;
        //Aktuelles Theme finden für Drawablemodifikation
        if(ColorTheme.primaryColor == Color.argb(255, 121, 163, 98))
            colorMod=R.drawable.kiwi;
        else if(ColorTheme.primaryColor == Color.argb(255, 245, 245, 220))
            colorMod=R.drawable.pear;
        else if(ColorTheme.primaryColor == Color.argb(255, 52, 37, 89))
            colorMod=R.drawable.blueberry;
        else if(ColorTheme.primaryColor == Color.argb(255, 255, 243, 217))
            colorMod=R.drawable.lychee;
        else if(ColorTheme.primaryColor == Color.argb(255, 101, 0, 69))
            colorMod=R.drawable.raspberry;
        //Farben setzen
        text.setTextColor(ColorTheme.primaryColor);
        // Texts use the primary colour and buttons the secondary colour on the theme drawable;
        // each click handler below repeats this styling with a fixed drawable.
        text2.setTextColor(ColorTheme.primaryColor);
        // button2 and button3 store the same primary colour, so either choice is detected as pear
        // when the screen opens; six choosable themes map onto five drawables.
        button1.setBackgroundResource(colorMod);
        button1.setTextColor(ColorTheme.secondaryColor);
        button2.setBackgroundResource(colorMod);
        button2.setTextColor(ColorTheme.secondaryColor);
        button3.setBackgroundResource(colorMod);
        button3.setTextColor(ColorTheme.secondaryColor);
        button4.setBackgroundResource(colorMod);
        button4.setTextColor(ColorTheme.secondaryColor);
        button5.setBackgroundResource(colorMod);
        button5.setTextColor(ColorTheme.secondaryColor);
        button6.setBackgroundResource(colorMod);
        button6.setTextColor(ColorTheme.secondaryColor);
        buttonExit.setBackgroundResource(colorMod);
        buttonExit.setTextColor(ColorTheme.secondaryColor);
        buttonMM.setBackgroundResource(colorMod);
        buttonMM.setTextColor(ColorTheme.secondaryColor);
        // Throws ClassCastException if the host is not a Joystick; the theme handlers cast
        // getActivity() again at click time instead of using this field.
        joystick = (Joystick)getActivity();

        //Farbthemen setzen
        button1.setOnClickListener(new View.OnClickListener() {
            // Applies the theme whose primary colour the detection chain above maps to kiwi.
            @Override
            public void onClick(View view) {
                // ColorTheme is written first so that changeColor and the following redraws all
                // read the new values.
                ColorTheme.primaryColor = Color.argb(255, 121, 163, 98);
                ColorTheme.secondaryColor = Color.argb(255, 176, 82, 82);
                ((MenuBar)((Joystick) getActivity()).menuBar).changeColor();
                // SettingsView compares its paints with ColorTheme in onDraw, so this invalidate
                // makes it rebuild its cached bitmap in the new colours.
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.kiwi);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.kiwi);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.kiwi);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.kiwi);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.kiwi);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.kiwi);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.kiwi);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.kiwi);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                // The chosen button is made unclickable so pressing it again does nothing until
                // another theme is picked; the other five are re-enabled.
                button1.setClickable(false);
                button2.setClickable(true);
                button3.setClickable(true);
                button4.setClickable(true);
                button5.setClickable(true);
                button6.setClickable(true);
            }
        });
        // Only button1 starts disabled, whatever theme is active when the screen opens. This
        // follows setOnClickListener, which makes the button clickable again.
        button1.setClickable(false);
        button2.setOnClickListener(new View.OnClickListener() {
            // Applies a theme whose primary colour is shared with button3 and whose secondary
            // colour matches button1's.
            @Override
            public void onClick(View view) {
                ColorTheme.primaryColor = Color.argb(255, 245, 245, 220);
                ColorTheme.secondaryColor = Color.argb(255, 176, 82, 82);
                ((MenuBar)((Joystick) getActivity()).menuBar).changeColor();
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.pear);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.pear);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.pear);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.pear);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.pear);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.pear);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.pear);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.pear);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                button1.setClickable(true);
                button2.setClickable(false);
                button3.setClickable(true);
                button4.setClickable(true);
                button5.setClickable(true);
                button6.setClickable(true);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            // Same primary colour and pear drawable as button2 but a different secondary colour,
            // so only the secondary-coloured parts differ between these two choices.
            @Override
            public void onClick(View view) {
                ColorTheme.primaryColor = Color.argb(255, 245, 245, 220);
                ColorTheme.secondaryColor = Color.argb(255, 170, 149, 118);
                ((MenuBar)((Joystick)getActivity()).menuBar).changeColor();
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.pear);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.pear);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.pear);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.pear);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.pear);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.pear);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.pear);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.pear);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                button1.setClickable(true);
                button2.setClickable(true);
                button3.setClickable(false);
                button4.setClickable(true);
                button5.setClickable(true);
                button6.setClickable(true);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            // Applies the theme whose primary colour the detection chain maps to blueberry.
            @Override
            public void onClick(View view) {
                ColorTheme.primaryColor = Color.argb(255, 52, 37, 89);
                ColorTheme.secondaryColor = Color.argb(255, 255, 75, 110);
                ((MenuBar)((Joystick)getActivity()).menuBar).changeColor();
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.blueberry);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.blueberry);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.blueberry);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.blueberry);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.blueberry);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.blueberry);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.blueberry);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.blueberry);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                button1.setClickable(true);
                button2.setClickable(true);
                button3.setClickable(true);
                button4.setClickable(false);
                button5.setClickable(true);
                button6.setClickable(true);
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            // Applies the theme whose primary colour the detection chain maps to raspberry.
            @Override
            public void onClick(View view) {
                ColorTheme.primaryColor = Color.argb(255, 101, 0, 69);
                ColorTheme.secondaryColor = Color.argb(255, 255, 196, 0);
                ((MenuBar)((Joystick)getActivity()).menuBar).changeColor();
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.raspberry);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.raspberry);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.raspberry);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.raspberry);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.raspberry);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.raspberry);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.raspberry);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.raspberry);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                button1.setClickable(true);
                button2.setClickable(true);
                button3.setClickable(true);
                button4.setClickable(true);
                button5.setClickable(false);
                button6.setClickable(true);
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            // Applies the theme whose primary colour the detection chain maps to lychee.
            @Override
            public void onClick(View view) {
                ColorTheme.primaryColor = Color.argb(255, 255, 243, 217);
                ColorTheme.secondaryColor = Color.argb(255, 0, 197, 133);
                ((MenuBar)((Joystick)getActivity()).menuBar).changeColor();
                settingsView.invalidate();
                text.setTextColor(ColorTheme.primaryColor);
                text2.setTextColor(ColorTheme.primaryColor);
                button1.setBackgroundResource(R.drawable.lychee);
                button1.setTextColor(ColorTheme.secondaryColor);
                button2.setBackgroundResource(R.drawable.lychee);
                button2.setTextColor(ColorTheme.secondaryColor);
                button3.setBackgroundResource(R.drawable.lychee);
                button3.setTextColor(ColorTheme.secondaryColor);
                button4.setBackgroundResource(R.drawable.lychee);
                button4.setTextColor(ColorTheme.secondaryColor);
                button5.setBackgroundResource(R.drawable.lychee);
                button5.setTextColor(ColorTheme.secondaryColor);
                button6.setBackgroundResource(R.drawable.lychee);
                button6.setTextColor(ColorTheme.secondaryColor);
                buttonExit.setBackgroundResource(R.drawable.lychee);
                buttonExit.setTextColor(ColorTheme.secondaryColor);
                buttonMM.setBackgroundResource(R.drawable.lychee);
                buttonMM.setTextColor(ColorTheme.secondaryColor);
                button1.setClickable(true);
                button2.setClickable(true);
                button3.setClickable(true);
                button4.setClickable(true);
                button5.setClickable(true);
                button6.setClickable(false);
            }
        });

        // OK-Button ohne Funktion
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //Zurück zum Hauptmenü
        buttonMM.setOnClickListener(new View.OnClickListener() {
            // Slides the container down until only two raster units of it remain above the screen
            // bottom, then leaves the settings screen.
            @Override
            public void onClick(View view) {
                // Target y is size.y - 2 * rasterUnit; on a 1080 by 1920 screen that is 1920 - 32
                // = 1888. Animating the container's "y" property moves the inflated layout and the
                // banner together.
                ObjectAnimator animXSettings = ObjectAnimator.ofFloat(container, "y", size.y - rasterUnit * 2);
                animXSettings.setDuration(700);
                animXSettings.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    // returnToMain runs only after the 700 ms slide finishes, so the screen
                    // changes once the panel is out of view.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        joystick.returnToMain();
                    }

                    // Cancelling the slide still calls returnToMain, so an interrupted animation
                    // leaves the settings screen as well.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        joystick.returnToMain();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animXSettings.start();
            }
        });

        // Only the inflated layout is returned; the banner already sits beside it in the
        // container.
        return  inflatedView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * The framework removes only the returned view, so the banner added by hand in onCreateView is
     * detached here; otherwise a recreated view would add a second banner to the same container.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ((ViewGroup) settingsView.getParent()).removeView(settingsView);
    }
}
