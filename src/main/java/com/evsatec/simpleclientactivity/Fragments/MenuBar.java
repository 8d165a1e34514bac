/*
 * Builds the in-game menu bar from two layers: a drawn MenuBarView background and an inflated row
 * of labels for pause, energy saving and back-to-menu. Every size comes from one raster unit, a
 * sixty-fourth of the screen width. onCreate computes that unit and creates the bar view,
 * onCreateView sizes, styles and wires the labels, and onResume reapplies theme colors. The pause
 * label toggles the shared GameSettings.gamePaused flag and tells the game over Network. The other
 * two labels act on the Joystick passed in through addJoystick, so it must be set before they are
 * tapped.
 */
package com.evsatec.simpleclientactivity.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.GameSettings;
import com.evsatec.simpleclientactivity.Helpers.Network;
import com.evsatec.simpleclientactivity.R;

public class MenuBar extends Fragment {

    /**
     * Root of the inflated layout; null until onCreateView runs.
     */
    View inflatedView = null;
    public TextView backToMenuText;

    public TextView backToMenuTextOnOff;
    TextView gamePausedText;
    TextView gamePausedTextOnOff;
    TextView energySavingModeText;
    TextView energySavingModeTextOnOff;
    /**
     * Set only through addJoystick; the back-to-menu and energy-saving handlers dereference it.
     */
    Joystick joystick;
    Point size;
    MenuBarView menuBarView;
    /**
     * Base for every height, width and text size in this fragment.
     */
    float rasterUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.
                getDefaultDisplay();
        size = new Point();
        // getRealSize on API 17 and later includes system decorations; older devices fall back to
        // getSize.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        // The division is on ints, so the unit is truncated before becoming a float: a
        // 1080-pixel-wide screen gives 16, not 16.875.
        rasterUnit = size.x / 64;


        // Created here, before any view exists, so onCreateView can ask it for the title width.
        menuBarView = new MenuBarView(getActivity());


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.menu_bar_layout, container, false);

        // The bar view goes straight into the container, which must be non-null; the framework
        // attaches the returned layout to the same container after this method, so it comes later
        // in child order.
        container.addView(menuBarView);

        gamePausedText = (TextView) inflatedView.findViewById(R.id.gamePaused);
        gamePausedTextOnOff = (TextView) inflatedView.findViewById(R.id.gamePausedOnOff);
        energySavingModeText = (TextView) inflatedView.findViewById(R.id.energySavingModeText);
        energySavingModeTextOnOff = (TextView) inflatedView.findViewById(R.id.energySavingModeTextOnOff);

        backToMenuText = (TextView) inflatedView.findViewById(R.id.backToMenuText);
        backToMenuTextOnOff = (TextView) inflatedView.findViewById(R.id.backToMenuTextOnOff);
        LinearLayout l = (LinearLayout) inflatedView.findViewById(R.id.joystickLayout);
        // Matches the bar plus its shadow band drawn by MenuBarView: with a unit of 16 this row is
        // 52 pixels tall.
        l.getLayoutParams().height = (int) (rasterUnit * 3.25f);

        Space s = (Space) inflatedView.findViewById(R.id.spacePolycrusher);
        // Reserves room for the title that MenuBarView draws at the right edge: its measured width
        // plus one unit of margin on each side.
        s.getLayoutParams().width = (int) (menuBarView.getTitleTextMeasure() + rasterUnit * 2);

        Space s1 = (Space) inflatedView.findViewById(R.id.space);
        s1.getLayoutParams().width = (int) rasterUnit;

        Space s2 = (Space) inflatedView.findViewById(R.id.space1);
        s2.getLayoutParams().width = (int) rasterUnit;

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/norwester.otf");
        gamePausedText.setTypeface(face);
        backToMenuText.setTypeface(face);
        gamePausedTextOnOff.setTypeface(face);
        backToMenuTextOnOff.setTypeface(face);
        energySavingModeText.setTypeface(face);
        energySavingModeTextOnOff.setTypeface(face);

        // The text should end up 1.5 units tall in pixels. pixelsToSp divides by scaledDensity and
        // an SP text size multiplies it back, so a unit of 16 yields 24 pixels at any font scale.
        gamePausedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));
        backToMenuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));
        gamePausedTextOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));
        backToMenuTextOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));
        energySavingModeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));
        energySavingModeTextOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(getActivity(), rasterUnit * 1.5f));

        gamePausedText.setTextColor(ColorTheme.primaryColor);
        backToMenuText.setTextColor(ColorTheme.primaryColor);
        energySavingModeText.setTextColor(ColorTheme.primaryColor);
        gamePausedTextOnOff.setTextColor(ColorTheme.tertiaryColor);
        backToMenuTextOnOff.setTextColor(ColorTheme.tertiaryColor);
        energySavingModeTextOnOff.setTextColor(ColorTheme.tertiaryColor);

        // Three units matches the opaque part of the bar, 48 pixels for a unit of 16.
        backToMenuText.getLayoutParams().height = (int) (rasterUnit * 3);
        gamePausedText.getLayoutParams().height = (int) (rasterUnit * 3);
        energySavingModeText.getLayoutParams().height = (int) (rasterUnit * 3);

        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
        // width, which then becomes its fixed layout width.
        backToMenuTextOnOff.measure(0, 0);
        gamePausedTextOnOff.measure(0, 0);
        backToMenuTextOnOff.getLayoutParams().width = backToMenuTextOnOff.getMeasuredWidth();
        gamePausedTextOnOff.getLayoutParams().width = gamePausedTextOnOff.getMeasuredWidth();

        gamePausedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag, not the label text, picks the branch; code "4001" is sent on
                // pausing and "4002" on resuming.
                if(!GameSettings.gamePaused) {
                    gamePausedTextOnOff.setText("ON");
                    GameSettings.gamePaused=true;
                    Network.sendData("4001");
                } else {
                    gamePausedTextOnOff.setText("OFF");
                    GameSettings.gamePaused=false;
                    Network.sendData("4002");
                }
            }
        });

        backToMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joystick.returnToMain();
            }
        });

        energySavingModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the label FULL to HALF to OFF and back to FULL. HALF sets
                // screenSaverBrightness to 5 with energy saving on, OFF drops it to 0 and also
                // sets hardcore, and FULL clears both flags. Text matching none of the three
                // changes nothing.
                if(energySavingModeTextOnOff.getText().toString().equals("HALF")) {
                    energySavingModeTextOnOff.setText("OFF");
                    joystick.touchOverlay.screenSaverBrightness=0;
                    joystick.touchOverlay.energySavingMode=true;
                    joystick.touchOverlay.hardcore=true;
                } else if (energySavingModeTextOnOff.getText().toString().equals("OFF")){
                    energySavingModeTextOnOff.setText("FULL");
                    joystick.touchOverlay.energySavingMode=false;
                    joystick.touchOverlay.hardcore=false;
                } else if (energySavingModeTextOnOff.getText().toString().equals("FULL")){
                    energySavingModeTextOnOff.setText("HALF");
                    joystick.touchOverlay.screenSaverBrightness=5;
                    joystick.touchOverlay.energySavingMode=true;
                    joystick.touchOverlay.hardcore=false;
                }
            }
        });


        return inflatedView;
    }

    /**
     * Must be called before back-to-menu or energy saving can be tapped, since both handlers use
     * the stored joystick.
     */
    public void addJoystick(Joystick joystick) {
        this.joystick = joystick;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies theme colors each time the fragment comes back to the foreground.
        changeColor();
    }

    /**
     * Recolors only the two left labels and asks the bar view to redraw its cached bitmap; it
     * needs onCreateView to have run.
     */
    public void changeColor() {
        gamePausedText.setTextColor(ColorTheme.primaryColor);
        backToMenuText.setTextColor(ColorTheme.primaryColor);

        menuBarView.invalidate();
    }
    /**
     * Divides by scaledDensity: 24 px at a scaledDensity of 3 gives 8 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
}
