package com.evsatec.simpleclientactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Helpers.GameSettings;
import com.evsatec.simpleclientactivity.Helpers.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoystickTest {
    ActivityController<Main> main;
    ActivityController<Joystick> joystick;
    /**
     * Set by tests that stop the joystick themselves; leave() then goes straight to destroy.
     */
    boolean stopped;
    Host.Game game;
    ContentResolver settings;

    @Before
    public void joinGame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        settings = context.getContentResolver();
        // The dimming test expects this value back once the finger is lifted.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 120);
        // Gives the action button an accelerometer to listen to for the shaking test.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Host.wifi(true, true);
        // Bound before the menu opens so the menu's search and everything the joystick sends after
        // joining arrive here.
        game = new Host.Game("127.0.0.1", 4443);
        main = Host.openMain();
        joystick = Host.joinGame(main, 4443);
    }

    @After
    public void leave() {
        // leave() also runs mid-test in theOtherPortsGiveTheirPlayerColours, where each pass tears
        // down the previous screen, menu and game.
        if (!stopped) {
            joystick.pause().stop();
        }
        joystick.destroy();
        main.destroy();
        game.close();
    }

    /** The next message to the game besides the menu's search for games and the stick size. */
    String next() throws Exception {
        return game.receive("0000", "5");
    }

    String text(int id) {
        return ((TextView) joystick.get().findViewById(id)).getText().toString();
    }

    void touch(int action, float x, float y) {
        // Touches go to the decor view, so the window's own dispatch picks the view that takes
        // them.
        Host.touch(joystick.get().getWindow().getDecorView(), action, x, y);
    }

    int bottomPixel(View view) {
        // The centre of the bottom row, where the player colour shows.
        return Host.render(view).getPixel(view.getWidth() / 2, view.getHeight() - 1);
    }

    void assertMainBroughtToFront() {
        Intent intent = shadowOf(joystick.get()).getNextStartedActivity();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        // The intent must carry REORDER_TO_FRONT rather than merely name Main.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void openingSendsTheStickSizeAndShowsThePlayerColourAndMenuBar() throws Exception {
        // The stick size is "5" plus 0.65 cm in pixels, truncated; at a ydpi of 160 that is 160 /
        // 2.54 ≈ 62.99 px/cm, times 0.65 ≈ 40.94, so "540".
        float pixelsPerCm = joystick.get().getResources().getDisplayMetrics().ydpi / (float) 2.54;
        assertEquals("5" + (int) ((0.75f - 0.1f) * pixelsPerCm), game.receive("0000"));

        // Port 4443 gives this blue.
        assertEquals(Color.rgb(110, 173, 255), bottomPixel(joystick.get().playerColorFrame));
        assertEquals("PAUSE OFF", text(R.id.gamePaused) + " " + text(R.id.gamePausedOnOff));
        assertEquals("HALF", text(R.id.energySavingModeTextOnOff));
        assertEquals("BACK TO MENU", text(R.id.backToMenuText) + " " + text(R.id.backToMenuTextOnOff));
    }

    @Test
    public void theOtherPortsGiveTheirPlayerColours() throws Exception {
        // Expected colours for ports 4444, 4445 and 4446 in that order.
        int[] colours = {Color.rgb(255, 198, 66), Color.rgb(245, 133, 255), Color.rgb(163, 255, 235)};
        for (int i = 0; i < 3; i++) {
            leave();
            game = new Host.Game("127.0.0.1", 4444 + i);
            main = Host.openMain();
            joystick = Host.joinGame(main, 4444 + i);
            assertEquals(colours[i], bottomPixel(joystick.get().playerColorFrame));
        }
    }

    @Test
    public void padsSendTheirOffsetsAtMostOnceEvery33Milliseconds() throws Exception {
        // Offsets go out as pad number, then x and y as start minus current, each four characters
        // with a leading minus or zero. The 3 px move sends nothing, the move to 120 sends
        // "1-0200000" (100 - 120 = -20), and the move to 130 falls inside the same 33 ms window.
        touch(MotionEvent.ACTION_DOWN, 100, 160);
        touch(MotionEvent.ACTION_MOVE, 103, 160);
        touch(MotionEvent.ACTION_MOVE, 120, 160);
        touch(MotionEvent.ACTION_MOVE, 130, 160);
        Thread.sleep(40);
        // After the 40 ms sleep this move is sent: 100 - 135 = -35 and 160 - 170 = -10 give
        // "1-035-010".
        touch(MotionEvent.ACTION_MOVE, 135, 170);
        touch(MotionEvent.ACTION_UP, 135, 170);
        assertEquals("1-0200000", next());
        assertEquals("1-035-010", next());
        assertEquals("100000000", next());
        assertEquals("200000000", next()); // the last finger up releases the second pad too

        // Lets the 33 ms window lapse before the second pad's touch.
        Thread.sleep(40);
        // A touch at x 400 lands on pad 2; moving from y 160 to 140 gives +20, sent as "0020".
        touch(MotionEvent.ACTION_DOWN, 400, 160);
        touch(MotionEvent.ACTION_MOVE, 400, 140);
        touch(MotionEvent.ACTION_UP, 400, 140);
        assertEquals("200000020", next());
        assertEquals("200000000", next());
    }

    @Test
    public void shakingShootsAtMostOnceEvery500Milliseconds() throws Exception {
        // The accelerometer is taken from the action button's own manager so the shadow delivers
        // to the listener it registered.
        SensorManager sensors = joystick.get().actionButton.mSensorManager;
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] rest = {0, 0, 9.81f};
        // 25 m/s² stands well above the 9.81 of gravity at rest.
        float[] shake = {0, 0, 25};
        // Waits out the 500 ms limit from opening, so the first shake can shoot.
        Thread.sleep(500);
        for (float[] sample : new float[][] {shake, rest, shake}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, sample).build());
        }
        // A marker right after three samples proves the second shake sent no second "3001" before
        // it.
        Network.sendData("mark");
        assertEquals("3001", next());
        assertEquals("mark", next());

        // Once 500 ms have passed, a new shake shoots again.
        Thread.sleep(500);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, rest).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        assertEquals("3001", next());
    }

    @Test
    public void menuBarPausesSavesEnergyAndGoesBackToTheMenu() throws Exception {
        joystick.get().findViewById(R.id.gamePaused).performClick();
        assertEquals("ON", text(R.id.gamePausedOnOff));
        assertTrue(GameSettings.gamePaused);
        // Pausing sends "4001" and unpausing "4002".
        assertEquals("4001", next());
        joystick.get().findViewById(R.id.gamePaused).performClick();
        assertEquals("OFF", text(R.id.gamePausedOnOff));
        assertFalse(GameSettings.gamePaused);
        assertEquals("4002", next());

        View energySaving = joystick.get().findViewById(R.id.energySavingModeText);
        // Each click steps HALF → OFF → FULL → HALF: OFF sets brightness 0 with hardcore on, FULL
        // turns both flags off, and HALF dims to 5 without hardcore.
        energySaving.performClick();
        assertEquals("OFF", text(R.id.energySavingModeTextOnOff));
        assertEquals(0, joystick.get().touchOverlay.screenSaverBrightness);
        assertTrue(joystick.get().touchOverlay.energySavingMode && joystick.get().touchOverlay.hardcore);
        energySaving.performClick();
        assertEquals("FULL", text(R.id.energySavingModeTextOnOff));
        assertFalse(joystick.get().touchOverlay.energySavingMode || joystick.get().touchOverlay.hardcore);
        energySaving.performClick();
        assertEquals("HALF", text(R.id.energySavingModeTextOnOff));
        assertEquals(5, joystick.get().touchOverlay.screenSaverBrightness);
        assertTrue(joystick.get().touchOverlay.energySavingMode && !joystick.get().touchOverlay.hardcore);

        joystick.get().findViewById(R.id.backToMenuText).performClick();
        assertEquals("0002", next());
        assertMainBroughtToFront();
    }

    @Test
    public void touchOverlayHidesTheInstructionsAndBarsAndDimsTheScreen() throws Exception {
        Joystick screen = joystick.get();
        // widthPixels / 64 is integer division before the float assignment, so a width of 480
        // gives 7, not 7.5.
        float rasterUnit = screen.getResources().getDisplayMetrics().widthPixels / 64;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // After 400 ms the touch has hidden the instructions, slid the menu bar up 2.5 units and
        // the colour bar down 1.6 units, and dimmed to 5 in HALF mode.
        Host.pass(400);
        assertEquals(View.GONE, screen.instructionsOverlay.getVisibility());
        assertEquals(-rasterUnit * 2.5f, screen.menuBarFrame.getTranslationY(), 0.01);
        assertEquals(rasterUnit * 1.6f, screen.playerColorFrame.getTranslationY(), 0.01);
        assertEquals(5, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        touch(MotionEvent.ACTION_UP, 100, 100);
        // 450 ms after release the instructions and the saved brightness of 120 are back.
        Host.pass(450);
        assertEquals(View.VISIBLE, screen.instructionsOverlay.getVisibility());
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));

        // A tap 10 px above the overlay's bottom edge brings both bars back to offset 0.
        touch(MotionEvent.ACTION_DOWN, 100, screen.touchOverlay.getHeight() - 10);
        touch(MotionEvent.ACTION_UP, 100, screen.touchOverlay.getHeight() - 10);
        Host.pass(400);
        assertEquals(0, screen.menuBarFrame.getTranslationY(), 0.01);
        assertEquals(0, screen.playerColorFrame.getTranslationY(), 0.01);

        // From HALF one click gives OFF, where a touch blacks out the screen saver and sets
        // brightness 0 at once, without waiting.
        screen.findViewById(R.id.energySavingModeText).performClick(); // OFF
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(Color.BLACK, ((ColorDrawable) screen.screenSaver.getBackground()).getColor());
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        touch(MotionEvent.ACTION_UP, 100, 100);
        Host.pass(450);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) screen.screenSaver.getBackground()).getColor());
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void gameFeedbackPlaysAHitSoundVibratesAndReturnsToTheMenu() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media file reports 200 ms, so the hit sound can finish and be released within the
        // wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Vibrator vibrator = (Vibrator) joystick.get().getSystemService(Context.VIBRATOR_SERVICE);

        // "1000" plays the hit sound and vibrates 100 ms.
        game.send("1000");
        Host.await("the hit sound", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        Host.await("100 ms", () -> shadowOf(vibrator).getMilliseconds() == 100);
        Host.await("the hit sound to end and be released", () -> players.get(0).getState() == ShadowMediaPlayer.State.END);

        game.send("1001");
        // "1001" and "1002" give patterns of two and three 100 ms pulses.
        Host.await("the short pattern", () -> Arrays.equals(new long[] {0, 100, 100, 100}, shadowOf(vibrator).getPattern()));
        game.send("1002");
        Host.await("the long pattern", () -> Arrays.equals(new long[] {0, 100, 100, 100, 100, 100}, shadowOf(vibrator).getPattern()));
        // Pairs of feedback code and expected one-shot vibration in ms.
        long[][] oneShots = {{1003, 900}, {1004, 100}, {1005, 500}, {1006, 900}};
        for (long[] code : oneShots) {
            game.send(String.valueOf(code[0]));
            Host.await(code[1] + " ms for " + code[0], () -> shadowOf(vibrator).getMilliseconds() == code[1]);
        }

        // "0003" makes the screen answer "0002" and go back to the menu.
        game.send("0003");
        assertEquals("0002", next());
        Host.await("the main menu", () -> shadowOf(joystick.get()).peekNextStartedActivity() != null);
        assertMainBroughtToFront();
    }

    @Test
    public void comingBackFromOutsideReturnsToTheMenuWhichStillHearsGames() throws Exception {
        // Clearing the known games leaves "0000ONE" as the only list entry later.
        Network.IPs.clear();
        Network.HOSTNAMES.clear();
        joystick.pause().stop();
        // Coming back to a stopped joystick sends the player to the menu instead of resuming play.
        joystick.restart().resume();
        assertMainBroughtToFront();
        main.restart().resume();
        joystick.pause().stop();
        stopped = true;

        // Sent to port 4442, where the resumed menu must still be listening.
        game.send("0000ONE");
        Host.await("the game in the menu", () -> ((LinearLayout) main.get().findViewById(R.id.gameList)).getChildCount() == 1);
        main.pause().stop();
    }

    @Test
    public void theBackKeyTellsTheGameAndReturnsToTheMenu() throws Exception {
        // Both the down and the up of the back key are dispatched.
        joystick.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        joystick.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("0002", next());
        assertMainBroughtToFront();
    }

    @Test
    public void stoppingWhileConnectedTellsTheGameThePlayerLeft() throws Exception {
        // Stopping alone, with no back key or menu, sends "0002".
        joystick.pause().stop();
        stopped = true;
        assertEquals("0002", next());
    }
}
