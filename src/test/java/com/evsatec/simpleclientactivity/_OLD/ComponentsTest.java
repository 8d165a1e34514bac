/*
 * Robolectric tests that host each component as a caller would: a view set as the content of a
 * plain Activity, or a fragment added to a container with a generated id. Tests change the shared
 * static ColorTheme colours, so the values captured when the test instance is built are put back
 * in closeHost. show and hostFragment let 50 ms pass on the main looper so layout, attach and
 * animations start before asserting. The settings test instead runs inside a joined joystick
 * screen with a game socket on 4443, to see the "0002" sent on going back.
 */
package com.evsatec.simpleclientactivity._OLD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Helpers.ColorTheme;
import com.evsatec.simpleclientactivity.Helpers.RasterUnit;
import com.evsatec.simpleclientactivity.Host;
import com.evsatec.simpleclientactivity.R;
import com.evsatec.simpleclientactivity.Views_Joystick.InstructionsOverlay;
import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each component hosted as a caller would: added to the caller's own screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
    /**
     * Captured when the test instance is built, before the test body changes any colour.
     */
    final int[] theme = {ColorTheme.primaryColor, ColorTheme.secondaryColor, ColorTheme.tertiaryColor};
    /**
     * Every test must set this, since closeHost always tears it down.
     */
    ActivityController<? extends Activity> host;

    @After
    public void closeHost() {
        host.pause().stop().destroy();
        ColorTheme.primaryColor = theme[0];
        ColorTheme.secondaryColor = theme[1];
        ColorTheme.tertiaryColor = theme[2];
    }

    Activity openHost() {
        host = Robolectric.buildActivity(Activity.class).setup();
        return host.get();
    }

    void show(View view) {
        host.get().setContentView(view);
        Host.pass(50);
    }

    FrameLayout hostFragment(Fragment fragment) {
        FrameLayout container = new FrameLayout(host.get());
        // The fragment transaction needs the container's id to place the fragment.
        container.setId(View.generateViewId());
        host.get().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.get().getFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        Host.pass(50);
        return container;
    }

    static int centrePixel(Drawable drawable) {
        // Only a BitmapDrawable is read; its centre pixel stands for the background colour.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void settingsChangesTheThemeAndSlidesBackToTheMainMenu() throws Exception {
        Host.wifi(true, true);
        try (Host.Game game = new Host.Game("127.0.0.1", 4443)) {
            ActivityController<Main> main = Host.openMain();
            host = Host.joinGame(main, 4443);
            Settings settings = new Settings();
            FrameLayout container = hostFragment(settings);

            int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button_OK, R.id.button_backToMM};
            // Choosing theme 4 sets both colours and leaves its own button, index 3, unclickable
            // while the other five stay clickable.
            host.get().findViewById(R.id.button4).performClick();
            assertEquals(Color.argb(255, 52, 37, 89), ColorTheme.primaryColor);
            assertEquals(Color.argb(255, 255, 75, 110), ColorTheme.secondaryColor);
            for (int i = 0; i < buttons.length; i++) {
                View button = host.get().findViewById(buttons[i]);
                // All eight buttons, OK and back included, take the primary colour; alpha 255
                // makes argb and rgb equal.
                assertEquals(Color.rgb(52, 37, 89), centrePixel(button.getBackground()));
                if (i < 6) {
                    assertEquals(i != 3, button.isClickable());
                }
            }

            // Detaching and reattaching rebuilds the fragment's view; exactly one SettingsView
            // must remain.
            host.get().getFragmentManager().beginTransaction().detach(settings).attach(settings).commit();
            Host.pass(10);
            assertEquals(1, settingsViews(container));

            host.get().findViewById(R.id.button_backToMM).performClick();
            Host.pass(800);
            // With a width of 320 the unit is 5, so the panel must end 10 px above the screen
            // bottom after its 800 ms slide.
            float rasterUnit = host.get().getResources().getDisplayMetrics().widthPixels / 64;
            assertEquals(host.get().getResources().getDisplayMetrics().heightPixels - rasterUnit * 2, container.getY(), 0.01);
            // The menu's search and the stick size are skipped to reach the "0002" of leaving.
            assertEquals("0002", game.receive("0000", "5"));
            Intent intent = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(Main.class.getName(), intent.getComponent().getClassName());
            // Removing the fragment must take its SettingsView out of the container.
            host.get().getFragmentManager().beginTransaction().remove(settings).commit();
            Host.pass(10);
            assertEquals(0, settingsViews(container));
            main.destroy();
        }
    }

    static int settingsViews(ViewGroup container) {
        // Counts only direct children that are SettingsView.
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += container.getChildAt(i) instanceof SettingsView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void castButtonListsDevicesConnectsAndDisconnects() {
        openHost();
        hostFragment(new CastButton());
        CastDevice tv = new CastDevice("TV");
        Bundle extras = new Bundle();
        extras.putSerializable(CastDevice.EXTRA_CAST_DEVICE, tv);
        // The route's extras carry the device, and the list shows it as name plus description in
        // brackets.
        MediaRouter.getInstance(host.get()).addRoute(new MediaRouter.RouteInfo("TV", "Living room", extras));
        ImageView button = (ImageView) host.get().findViewById(R.id.imageButton);

        button.performClick();
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"TV (Living room)"}, shadowOf(devices).getItems());
        // Choosing the device connects it, giving it the app id and tinting the icon blue.
        shadowOf(devices).clickOnItem(0);
        assertEquals("YOUR_CAST_APP_ID", tv.getApplication());
        assertEquals(Color.rgb(110, 173, 255), centrePixel(button.getDrawable()));
        host.pause();
        ShadowLog.clear();
        // A route added while paused must log nothing under CastButton.
        MediaRouter.getInstance(host.get()).addRoute(new MediaRouter.RouteInfo("Radio", "Kitchen", new Bundle()));
        assertTrue(ShadowLog.getLogsForTag("CastButton").isEmpty()); // no scanning while paused
        host.resume();

        // While connected a click asks to disconnect instead of listing; confirming clears the
        // device's app and turns the icon white.
        button.performClick();
        AlertDialog disconnect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to disconnect from Chromecast?", shadowOf(disconnect).getMessage().toString());
        disconnect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(10);
        assertNull(tv.getApplication());
        assertEquals(Color.WHITE, centrePixel(button.getDrawable()));
        button.performClick();
        // Both routes, TV and Radio, are listed again after disconnecting.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void settingsButtonTakesDragsFromTheBottomEdgeOnly() {
        SettingsButton button = new SettingsButton(openHost());
        show(button);
        // Two pixels above the bottom edge, inside the area that takes drags.
        float bottom = button.getHeight() - 2;
        float rasterUnit = host.get().getResources().getDisplayMetrics().widthPixels / 64;

        assertTrue(Host.touch(button, MotionEvent.ACTION_DOWN, 200, bottom));
        Host.touch(button, MotionEvent.ACTION_MOVE, 200, bottom - 200);
        // A 200 px drag shows as a dragY of 20, held after release until it settles to 0 within
        // 200 ms.
        assertEquals(20, button.dragY, 0.001);
        Host.touch(button, MotionEvent.ACTION_UP, 200, bottom - 200);
        assertEquals(20, button.dragY, 0.001);
        Host.pass(200);
        assertEquals(0, button.dragY, 0.001);

        Host.touch(button, MotionEvent.ACTION_DOWN, 200, bottom);
        // A drag of five raster units leaves dragY at 0 right after release.
        Host.touch(button, MotionEvent.ACTION_MOVE, 200, bottom - rasterUnit * 5);
        Host.touch(button, MotionEvent.ACTION_UP, 200, bottom - rasterUnit * 5);
        assertEquals(0, button.dragY, 0.001);

        // A touch two units above the bottom edge is refused.
        assertFalse(Host.touch(button, MotionEvent.ACTION_DOWN, 200, bottom - rasterUnit * 2));
    }

    @Test
    public void backgroundViewGrowsACircleAndRingWhileTouchedAndShrinksItAfter() {
        BackgroundView view = new BackgroundView(openHost());
        show(view);

        Host.touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        // The circle stops at three raster units while the ring keeps growing.
        Host.await("the full circle", () -> view.circleValue[0] == view.rasterUnit * 3);
        float ring = view.ringValue[0];
        Host.pass(50);
        assertTrue(view.ringValue[0] > ring && ring > 0);

        Host.touch(view, MotionEvent.ACTION_UP, 200, 150);
        // After release the circle shrinks to 0 and its animation flag clears.
        Host.await("the circle to shrink away", () -> view.circleValue[0] == 0 && !view.circleAnimation[0]);

        // Replacing the content takes the view off the screen, so a later touch no longer grows
        // the circle.
        host.get().setContentView(new View(host.get()));
        Host.touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        Host.pass(100);
        assertEquals(0, view.circleValue[0], 0); // its loop ended when it left the screen
    }

    @Test
    public void rasterUnitGivesTheScreenSize() {
        DisplayMetrics metrics = openHost().getResources().getDisplayMetrics();
        assertEquals(new Point(metrics.widthPixels, metrics.heightPixels), RasterUnit.getScreenSize(host.get()));
    }

    @Test
    public void instructionsOverlayWritesMoveOnTheLeftAndShootOnTheRight() {
        // A colour set only for this test, so the text's pixels can be found by exact match.
        ColorTheme.secondaryColor = Color.rgb(0, 197, 133);
        InstructionsOverlay overlay = new InstructionsOverlay(openHost());
        show(overlay);
        Bitmap bitmap = Host.render(overlay);

        long[] sumX = new long[2];
        int[] count = new int[2];
        // Averages the x of matching pixels in each half; the word centres must sit at a quarter
        // and three quarters of the width within 3%.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == ColorTheme.secondaryColor) {
                    int half = x < bitmap.getWidth() / 2 ? 0 : 1;
                    sumX[half] += x;
                    count[half]++;
                }
            }
        }
        assertEquals(bitmap.getWidth() * 0.25, (double) sumX[0] / count[0], bitmap.getWidth() * 0.03);
        assertEquals(bitmap.getWidth() * 0.75, (double) sumX[1] / count[1], bitmap.getWidth() * 0.03);
    }
}
