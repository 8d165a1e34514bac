/*
 * Runs the main menu, which lists the games found on the network and lets the player join one.
 * onCreate inflates the layout and sets up the animations. It also adds snap-to-page scrolling for
 * the list, adds drag scrolling from the outer frame, and registers the activity as Network.main.
 * onResume resets the connection state, starts data reception and broadcast through Network, and
 * shows the Wi-Fi status. The list and status methods post their view changes through
 * runOnUiThread, so they can be called from any thread. Tapping an entry stores its address in
 * Network.IP and asks Network to connect. startJoystick then switches to Joystick and sets both
 * stayInApp flags, so neither screen's onStop ends data reception.
 */
package com.evsatec.simpleclientactivity.Activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.GameSettings;
import com.evsatec.simpleclientactivity.Helpers.Network;
import com.evsatec.simpleclientactivity.R;

import java.net.InetAddress;
import java.util.Random;

/**
 * Mainmenu for the Controller Mobile App.
 * It displays a list of currently available games for the player to join
 */

@SuppressLint("NewApi")
public class Main extends Activity {
	
	ImageView polycrusherTitlePic, imageView;
	LinearLayout gameList;
	TextView statusText, titleScrollList;
	Typeface face;
	Vibrator vibrator;
	ScrollView scrollView;
	FrameLayout mainFrame;
	/**
	 * Keeps a handle on the activity for runOnUiThread calls made inside anonymous classes.
	 */
	Main main = this;
	/**
	 * Created while the activity is being built on the main thread, so the Runnables posted to it
	 * run on the main thread.
	 */
	Handler mHandler = new Handler();
	RotateAnimation animationTextShake;
	ScaleAnimation animationBackgroundPolygon, animationTextIntro;
	/**
	 * first is true until the first focus gain starts the animations and the color thread.
	 * scrolled is set by the frame's drag listener.
	 */
	boolean first, scrolled;
	/**
	 * Set true only by startJoystick and reset in onResume; onStop keeps data reception running
	 * while it is true.
	 */
	static boolean stayInApp;
	private int currentApiVersion;
	/**
	 * Y coordinate of the last touch point, used to turn each move event into a small scroll step.
	 */
	float down;
	/**
	 * Page index that the snap listener worked out from the scroll position at release.
	 */
	int index = 0;
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		overridePendingTransition(R.anim.slideintop,R.anim.slideouttop);
		getWindow().getDecorView().setBackgroundColor(ColorTheme.primaryColor);
		animationBackgroundPolygon.start();
		animationTextShake.start();
		// The list stays hidden on every return to this screen; only a caller of
		// setGameListVisibility(true) shows it again.
		setGameListVisibility(false);
		GameSettings.gameConnected = false;
		Network.atMain = true;
		Network.startGetData();
		Network.enableBroadcast();
		statusWifi();
		
		// Cleared so that leaving the app stops data reception in onStop, unless startJoystick
		// sets the flag again first.
		stayInApp = false;
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		if (!stayInApp)
			Network.stopGetData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		// Immersive fullscreen: hide status and navigation bars, and hide them again when they reappear.
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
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
					    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ) {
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
		getWindow().getDecorView().setBackgroundColor(ColorTheme.primaryColor);
		
		// Enable Networking. 
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			    
		setContentView(R.layout.menu_layout);	
		polycrusherTitlePic = (ImageView) findViewById(R.id.polycrusher_title);
		statusText = (TextView) findViewById(R.id.text_SCANNING);
		imageView = (ImageView)findViewById(R.id.imageView);
		gameList = (LinearLayout) findViewById(R.id.gameList);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mainFrame = (FrameLayout) findViewById(R.id.main);
		
		// Set corresponding fonts.
		face = Typeface.createFromAsset(getAssets(), "fonts/norwester.otf");
		statusText.setTypeface(face);
		statusText.setTextColor(ColorTheme.tertiaryColor);
		
		// Initialize Animations.
		// Background Animation.
		animationBackgroundPolygon = new ScaleAnimation(1f, .92f, 1f, .92f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
		animationBackgroundPolygon.setFillEnabled(true);
		animationBackgroundPolygon.setDuration(4000);
		animationBackgroundPolygon.setFillAfter(true);
		animationBackgroundPolygon.setRepeatMode(Animation.REVERSE);
		animationBackgroundPolygon.setRepeatCount(Animation.INFINITE);
		
		// Polycrusher intro Animation.
		animationTextIntro = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
		animationTextIntro.setFillEnabled(true);
		animationTextIntro.setDuration(800);
		animationTextIntro.setFillAfter(true);
				
		// Polycrusher Title shaking Animation.
		animationTextShake = new RotateAnimation(1f, .5f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
		animationTextShake.setFillEnabled(true);
		animationTextShake.setDuration(10);
		animationTextShake.setFillAfter(true);
		animationTextShake.setRepeatMode(Animation.REVERSE);
		animationTextShake.setRepeatCount(10);
				
		first = true;
		Network.main = this;
		GameSettings.gameConnected = false;
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        // On release the scroll position snaps to the nearest multiple of the view height.
		        // With a height of 800, scrollY 1300 leaves 500 > 400 and goes to 1600, while
		        // scrollY 1100 leaves 300 and goes back to 800. Rounding up does not update index.
		        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
		            int scrollY = scrollView.getScrollY();
		            int featureHeight = scrollView.getHeight();

		            index = (scrollY / featureHeight);
		            int dy = index * (featureHeight);
		            
		            if((scrollY % featureHeight) > (featureHeight / 2)) {
		                dy = (index + 1) * (featureHeight);
		            }

		            scrollView.smoothScrollTo(0, dy);
		            // Consuming the release stops the ScrollView's own handling, so no fling
		            // competes with the snap.
		            return true;
		        }
		        return false;
		    }
		});
		
		titleScrollList = new TextView(this);
		titleScrollList.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
		titleScrollList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		titleScrollList.setGravity(Gravity.CENTER_HORIZONTAL);
		titleScrollList.setTypeface(face);
		titleScrollList.setTextColor(Color.WHITE);
		titleScrollList.setId(R.id.scrollListTitle);
		
		// Dragging anywhere on the frame scrolls the list by the inverse of the finger's movement.
		// Moving from y 500 to 460 scrolls down 40 px, and down is then moved to 460 so each step
		// counts only the new distance. Returning true, the DOWN event included, keeps the later
		// MOVE events coming to this listener.
		mainFrame.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		down = event.getY();
		    		scrolled = false;
		    	} if(event.getAction() == MotionEvent.ACTION_MOVE){
		    		Log.d("Main",""+(event.getY()-down) );
		    		scrollView.setScrollY((int)(scrollView.getScrollY()-(event.getY()-down)));
		    		// True when this move event changed the position at all.
		    		scrolled = event.getY()-down != 0;
		    		down = event.getY();
		    	}
		        return true;
		    }
		});
    
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void statusWifi() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Wi-Fi connection state, checked on every onResume.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	
		if(mWifi.isConnected())
			setStatusText("SEARCHING FOR GAMES...SCROLL TO CHOOSE FROM LIST");
		else {
			// Without a Wi-Fi connection the message tells apart Wi-Fi being off from Wi-Fi being
			// on without a network.
			if(wifiManager.isWifiEnabled())
				setStatusText("YOU NEED TO BE CONNECTED TO A NETWORK...");
			else
				setStatusText("YOU NEED TO ENABLE WIFI...");
			
			// The stored addresses, hostnames and list rows are cleared together, so no entries
			// from an earlier network stay shown.
			Network.IPs.clear();
			Network.HOSTNAMES.clear();
			gameList.removeAllViews();
		}
	}
	
	@SuppressLint("NewApi")
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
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
	        // Runs only on the first focus gain, because first is cleared below; later focus
	        // changes only reapply the immersive flags.
	        if(hasFocus && first){
	        	imageView.startAnimation(animationBackgroundPolygon);
	        	polycrusherTitlePic.setAnimation(animationTextIntro);
	        	// This thread loops until the activity is destroyed; UI changes are posted to
	        	// mHandler because views may only be touched on the main thread.
	        	new Thread(new Runnable() {
	        		public void run() {
	        			// isDestroyed needs API 17; it is checked after each sleep, so the loop
	        			// ends within one pause after the activity is destroyed.
	        			while (!isDestroyed()) {
	        				try {
	        					Random generator = new Random(); 
	        					// nextInt(2001) gives 0 to 2000, so the pause is 6000 to 8000 ms.
	        					int num = generator.nextInt(2001) + 6000;
	        					Thread.sleep(num);
	        					mHandler.post(new Runnable(){
	        						@Override
	        						public void run() {
	        							// The status text color works as the toggle: tertiary
	        							// turns the title white and the text white, and white
	        							// removes the tint and brings back tertiary; the title
	        							// shakes each time.
	        							if(statusText.getCurrentTextColor() == ColorTheme.tertiaryColor){
	        								polycrusherTitlePic.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
	        								polycrusherTitlePic.startAnimation(animationTextShake);
	        								statusText.setTextColor(Color.WHITE);
	        							} else {	
	        								polycrusherTitlePic.setColorFilter(null);
	        								polycrusherTitlePic.startAnimation(animationTextShake);
	        								statusText.setTextColor(ColorTheme.tertiaryColor);
	        							}
	        					    }
	        					});
		        				} catch (Exception e) {}
	        			}
	        		}	
	        	}).start();	
	        	first = false;
		    }
	}
	
	/**
	 * Adds the most recently found game to the list of available games from which the player can choose.
	 */
	public void addToScrollList(){
		// Uses the last entry of HOSTNAMES and the entry of IPs at the same index, so both lists
		// must grow together and be non-empty; an empty HOSTNAMES gives index -1 and throws.
		final TextView  text = new TextView(this);
		
		text.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		text.setText("JOIN " + Network.HOSTNAMES.get(Network.HOSTNAMES.size()-1) + " GAME");
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		// The row carries its game's InetAddress as its tag, and the click handler reads it back.
		text.setTag(Network.IPs.get(Network.HOSTNAMES.size()-1));
		text.setTypeface(face);
		text.setAllCaps(true);
		text.setTextColor(Color.WHITE);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A 100 ms vibration on tap, only on devices that have a vibrator.
				if (vibrator.hasVibrator())
					vibrator.vibrate(100);
				
			    // Fades the tapped row from the tertiary color to white over the default animator
			    // duration, as feedback while connecting.
			    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), ColorTheme.tertiaryColor, Color.WHITE);
			    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			        @Override
			        public void onAnimationUpdate(ValueAnimator animator) {
			        	text.setTextColor((Integer) animator.getAnimatedValue());
			        }
			    });
			    colorAnimation.start();
			    
				Network.IP =(InetAddress) text.getTag();
				Network.connectToGame();
			}});
		
		main.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 // Only adding the row is moved to the UI thread; the row itself is built on the
		    	 // calling thread.
		    	 gameList.addView(text);
		    }});
	}
	
	/**
	 * Removes a game from the list of available games.
	 * @param index The index of the game in the list of available games.
	 */
	public void removeFromScrollList(final int index){
		// The child is looked up at call time and only its removal is posted, so the index must
		// match the list as it stands now.
		final View child = gameList.getChildAt(index);
		main.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 gameList.removeView(child);
		    }});
	}
	
	/**
	 * Removes all games from the list of available games.
	 */
	public void removeAllFromScrollList(){
		main.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 gameList.removeAllViews();
		    }});
	}
	
	public void tooManyPlayers(){
		setStatusText("THIS GAME IS FULL...CHOOSE ANOTHER ONE FROM THE LIST");
	}
	
	/**
	 * Sets the text that is displayed in the status bar of the main menu.
	 * @param string This is the desired text.
	 */
	public void setStatusText(final String string){
		main.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 statusText.setText(string);
		    }});
	}
	
	/**
	 * Sets visibility of status text in main menu.
	 * @param visibility This sets visibility to VISIBLE if true and to INVISIBLE if false. 
	 */
	public void setStatusTextVisibility(boolean visibility){
		// INVISIBLE keeps the text's space in the layout, so the rows around it do not move.
		if(visibility)
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusText.setVisibility(View.VISIBLE);
				}});
		else
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusText.setVisibility(View.INVISIBLE);
				}});
	}
	
	/**
	 * Sets visibility of gameList (a list of available games in main menu).
	 * @param visibility This sets visibility to VISIBLE if true and to INVISIBLE if false. 
	 */
	public void setGameListVisibility(boolean visibility){
		// INVISIBLE keeps the list's space in the layout while hiding its rows.
		if(visibility)
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameList.setVisibility(View.VISIBLE);
				}});
		else
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameList.setVisibility(View.INVISIBLE);
				}});
	}
	
	
	public void startJoystick(){
		Intent intent = new Intent (this, Joystick.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The looping menu animations are stopped before leaving, since they are not needed while
		// the controller screen is shown.
		animationBackgroundPolygon.cancel();
		animationTextShake.cancel();
    	GameSettings.gameConnected = true;
    	// Broadcast is turned off once a game is joined; onResume turns it on again on return.
    	Network.disableBroadcast();
    	startActivity(intent);
    	
    	// Joystick.onResume needs its flag set to stay on screen instead of switching straight
    	// back. Main.onStop needs this activity's flag set to keep data reception running.
    	Joystick.stayInApp = true;
    	stayInApp = true;
	}
}
