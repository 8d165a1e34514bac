/*
 * Builds and runs the full-screen controller screen. onCreate builds the whole view stack in code:
 * the joystick view is the content, and the background overlay, action button, touch overlay,
 * color bar frame, menu bar frame and a screensaver frame are stacked above it in that order. It
 * also publishes itself, its content resolver and the color bar through static fields in Network.
 * onResume starts the accelerometer listener, colors the player bar from Network.PORT and switches
 * brightness to manual. It then checks the static stayInApp flag, shared with Main, to tell an
 * in-app switch from a return from outside. onStop tidies up and stops data reception unless the
 * switch went to Main. hideUI and showUI slide the two bars out of view and back.
 */
package com.evsatec.simpleclientactivity.Activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsatec.simpleclientactivity.Fragments.MenuBar;
import com.evsatec.simpleclientactivity.Fragments.PlayerColorBar;
import com.evsatec.simpleclientactivity.Helpers.GameSettings;
import com.evsatec.simpleclientactivity.Helpers.Network;
import com.evsatec.simpleclientactivity.R;
import com.evsatec.simpleclientactivity.Views_Joystick.ActionButton;
import com.evsatec.simpleclientactivity.Views_Joystick.JoystickView;
import com.evsatec.simpleclientactivity.Views_Joystick.TouchOverlay;

/**
 * The central class for the game view.
 * It combines all fragments of the game UI, i.e. buttons, joystick and the MenuBar and PlayerColorBar.
 */

@SuppressLint("NewApi")
public class Joystick extends FragmentActivity {
	
	public JoystickView joystickView;
	public ActionButton actionButton;
	public TouchOverlay touchOverlay;
	public Fragment menuBar, playerColorBar;
	public FrameLayout menuBarFrame, playerColorFrame, screenSaver, actionBarFrame;
	public RelativeLayout instructionsOverlay;
	private int currentApiVersion;
	/**
	 * Set true by returnToMain and by Main.startJoystick just before a screen switch; read and
	 * reset in onResume and read in onStop.
	 */
	static boolean stayInApp;
	Point size;
	/**
	 * Screen width divided by 64 in integer arithmetic, then widened to float; a 1080 px wide
	 * screen gives 16, not 16.875.
	 */
	float rasterUnit;
	/**
	 * Records whether the bars are currently slid away; hideUI sets it and showUI clears it.
	 */
	boolean hideUI;


	@Override
	public void onResume(){
		super.onResume();
		
		overridePendingTransition(R.anim.slideintop,R.anim.slideouttop);
		// Registered here and unregistered in onPause, so accelerometer readings only reach the
		// action button while this screen is in front.
		actionButton.mSensorManager.registerListener(actionButton.mSensorListener, actionButton.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		
		// Pass color of player to playerColorBar. 
		if(Network.PORT == 4443)
			((PlayerColorBar)playerColorBar).updatePlayerColor(Color.rgb(110,173,255));
		else if(Network.PORT == 4444)
			((PlayerColorBar)playerColorBar).updatePlayerColor(Color.rgb(255,198,66));
		else if(Network.PORT == 4445)
			((PlayerColorBar)playerColorBar).updatePlayerColor(Color.rgb(245,133,255));
		else if(Network.PORT == 4446)
			((PlayerColorBar)playerColorBar).updatePlayerColor(Color.rgb(163,255,235));
		
		// Switching to manual screen brightness mode.
		android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		
		// Main.onResume sets this true, so the flag always follows whichever of the two screens
		// resumed last.
		Network.atMain = false;
		
		// stayInApp is set true only by returnToMain or Main.startJoystick just before a switch;
		// if it is still false here, the activity is resuming from outside the app and goes
		// straight back to Main.
		// Otherwise it is reset, so the next resume must again be preceded by an in-app switch to
		// stay on this screen; after returnToMain it stays set, so onStop keeps data reception
		// for Main.
		if(!stayInApp)
			returnToMain();	
		else
			stayInApp = false;
	}
	
	@Override
	protected void onPause() {
		// Mirrors the registration in onResume; without it the listener would keep receiving
		// readings while the screen is hidden.
		actionButton.mSensorManager.unregisterListener(actionButton.mSensorListener);
		super.onPause();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Immersive fullscreen: hide status and navigation bars, and hide them again when they reappear.
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// The immersive flags need API 19; older devices keep the normal system bars.
		if(currentApiVersion >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE	  | 
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_FULLSCREEN 		  |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  |
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener (
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
					    // Only the FULLSCREEN bit is tested: once it is cleared because the bars
					    // were shown, the full flag set is applied again.
					    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					        decorView.setSystemUiVisibility(
				    		View.SYSTEM_UI_FLAG_LAYOUT_STABLE	 		  | 
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 		  |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 	  |
							View.SYSTEM_UI_FLAG_FULLSCREEN 			  	  |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  		  |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					        );
					    }
					}
				});
		} 
		// Enable class variables to be accessed from static classes.
		Network.joystick = this;
		Network.cResolver = getContentResolver();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		size = new Point();
		if(Build.VERSION.SDK_INT >= 17)
		    display.getRealSize(size);
		else
		    display.getSize(size);
		// Base unit for the bar offsets in hideUI, so they scale with screen width; e.g. a width
		// of 1920 gives 30.
		rasterUnit = size.x/64;
		
		// Create all views and fragments for joystick. 
		joystickView = new JoystickView(this);
		actionButton = new ActionButton(this);
		menuBarFrame = new FrameLayout(this);
		actionBarFrame = new FrameLayout(this);
		playerColorFrame = new FrameLayout(this);
		screenSaver = new FrameLayout(this);
		instructionsOverlay = new RelativeLayout(this);
		
		// Creating layout for displaying all Joystick Views.
		menuBarFrame.setId(R.id.menuFrame);
		playerColorFrame.setId(R.id.playerColorFrame);
		
		ImageView backgroundImage = new ImageView(this);
		backgroundImage.setImageResource(R.drawable.background);
		
		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.gravity = Gravity.CENTER;
		backgroundImage.setLayoutParams(frameLayout);
		instructionsOverlay = new RelativeLayout(this);
		instructionsOverlay.addView(backgroundImage);
		instructionsOverlay.setGravity(Gravity.CENTER);

		// Add Fragments.
		touchOverlay = new TouchOverlay(this, joystickView, instructionsOverlay);
		
		menuBar = new MenuBar();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.menuFrame, menuBar).commit();
		((MenuBar)menuBar).addJoystick(this);
		
		playerColorBar = new PlayerColorBar();
		FragmentTransaction ft2 = getFragmentManager().beginTransaction();
		ft2.add(R.id.playerColorFrame, playerColorBar).commit();
		// Published so Network can update the color bar directly.
		Network.playerColorBar = (PlayerColorBar) playerColorBar;
			
		// The joystick view sits at the bottom; each addContentView below stacks its view above
		// the earlier ones, so screenSaver, added last, covers everything.
		setContentView(joystickView);
			
		addContentView(instructionsOverlay, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(actionButton, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(touchOverlay, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));		
		addContentView(playerColorFrame, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(menuBarFrame, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(screenSaver, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Black fills the topmost frame and hides the whole game UI; transparent shows it again.
	 */
	public void setScreensaver(boolean set){
		if(set)
			screenSaver.setBackgroundColor(Color.BLACK);
		else 
			screenSaver.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@SuppressLint("NewApi")
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // Reapplies the immersive flags each time the window regains focus, e.g. after a
	        // dialog or a task switch.
	        if(currentApiVersion >= 19 && hasFocus) {
	        	getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE	 	 	  | 
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 	 	  |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION	  |
				View.SYSTEM_UI_FLAG_FULLSCREEN 				  |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 	 	  |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	            );     	
	        } 
	}
	
	/**
	 * Hides UI elements for game.
	 */
	public void hideUI(){
		// animate() hands back the view's one animator, so the 300 ms duration also applies to the
		// translation set on the next line. With a rasterUnit of 30, the color bar moves down 48
		// px and the menu bar moves up 75 px.
		playerColorFrame.animate().setDuration(300);
		playerColorFrame.animate().translationY(rasterUnit*1.6f);
		
		menuBarFrame.animate().setDuration(300);
		menuBarFrame.animate().translationY(-rasterUnit*2.5f);
		
		hideUI = true;
	}
	
	/**
	 * Shows UI elements for game.
	 */
	public void showUI(){
		// A translation of 0 puts both bars back at their layout positions.
		playerColorFrame.animate().setDuration(300);
		playerColorFrame.animate().translationY(0);
		
		menuBarFrame.animate().setDuration(300);
		menuBarFrame.animate().translationY(0);
		
		hideUI = false;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		// Brightness handling is given back to the touch overlay, and the media player is
		// released, on every stop.
		touchOverlay.setOldScreenBrightness();
		Network.releaseMediaPlayer();
		
		// Sends "0002", the same message returnToMain sends, but only while a game is connected.
		if(GameSettings.gameConnected)
			Network.sendData("0002");
		// stayInApp is true here only after returnToMain, so reception goes on for Main; any other
		// stop ends it.
		if(!stayInApp)
			Network.stopGetData();
	}
	
	/**
	 * Closes this Activity and goes back to Main.
	 */
	public void returnToMain(){
		// Both flags are set before the switch, so that this activity's onStop, which runs after
		// Main appears, keeps data reception going.
		Main.stayInApp = true;
		stayInApp = true;
		Network.sendData("0002");
		Intent intent = new Intent (this, Main.class);
		// With REORDER_TO_FRONT an existing Main instance in the task is brought forward instead
		// of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed(){
		// Back does not finish this activity; it switches to Main in the same way as the menu.
		returnToMain();
	}
}
