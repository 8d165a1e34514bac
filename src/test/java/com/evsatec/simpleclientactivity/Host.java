package com.evsatec.simpleclientactivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Helpers.Network;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for the tests and Start: its Wi-Fi, the main looper and a game on 127.x. */
public final class Host {

    /** Wi-Fi on or off, connected or not; the network is 127.0.0.1 with netmask 255.255.255.255. */
    public static void wifi(boolean enabled, boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi enabled flag is kept apart from the connectivity state above, so the menu can
        // tell "WiFi off" from "not connected".
        wifi.setWifiEnabled(enabled);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f; // lowest byte first
        dhcp.netmask = 0xffffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Opens the main menu, as the launcher does. */
    public static ActivityController<Main> openMain() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Gives the menu's posted start-up work 50 ms to run before the test looks at it.
        pass(50);
        return main;
    }

    /**
     * Joins the game at 127.0.0.1 on the port as Network.connectToGame does, and opens the joystick
     * screen that Main starts.
     */
    public static ActivityController<Joystick> joinGame(ActivityController<Main> main, int port) throws IOException {
        // These fields are set directly rather than by the handshake, so joining needs no game to
        // accept.
        Network.IP = InetAddress.getByName("127.0.0.1");
        Network.PORT = port;
        Network.sender = new DatagramSocket();
        main.get().startJoystick();
        // Follows the real order: Main pauses, the joystick screen is created and resumed, and
        // only then does Main stop.
        main.pause();
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after joining.
        ActivityController<Joystick> joystick = Robolectric.buildActivity(Joystick.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        main.stop();
        pass(50);
        return joystick;
    }

    /** A finger's touch on the view; true when the view takes it. */
    public static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The view drawn as it shows (Robolectric's native graphics). */
    public static Bitmap render(View view) {
        // The view must be laid out first. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets ms pass on the main looper's clock and on the wall clock, running what falls due. */
    public static void pass(long ms) {
        // Works in 10 ms steps, so ms is rounded up: pass(15) lets 20 ms go by, and pass(0) does
        // nothing.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives socket threads, which run on the wall clock, the same time
                // the looper was given.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass until the condition holds, failing after five seconds. */
    public static void await(String what, BooleanSupplier condition) {
        // 500 steps of 10 ms make the five seconds. The condition is checked once more afterwards,
        // so success on the last step still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(10);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    /** A game's UDP socket on a loopback address. */
    public static final class Game implements Closeable {
        final DatagramSocket socket;
        InetSocketAddress lastSender;

        public Game(String address, int port) throws IOException {
            // The socket is created unbound because SO_REUSEADDR has to be set before bind. Reuse
            // lets a test reopen a port it has just closed.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, port));
            // A short timeout, so the loop can idle the main looper between tries instead of
            // blocking it.
            socket.setSoTimeout(10);
        }

        /**
         * The next message that arrives within five seconds, while the main looper runs, leaving out
         * those that start with one of the skipped prefixes.
         */
        public String receive(String... skipped) throws IOException {
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            // Each timeout adds 10 ms of looper time, so this is about five seconds. Skipped
            // messages use up tries too.
            for (int i = 0; i < 500; i++) {
                try {
                    socket.receive(packet);
                    // Skipped messages also update lastSender, so reply answers whatever arrived
                    // last.
                    lastSender = (InetSocketAddress) packet.getSocketAddress();
                    String message = new String(packet.getData(), 0, packet.getLength());
                    boolean skip = false;
                    for (String prefix : skipped) {
                        skip |= message.startsWith(prefix);
                    }
                    if (!skip) {
                        return message;
                    }
                } catch (SocketTimeoutException e) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
            }
            // Reached after 500 tries with no message outside the skipped prefixes.
            throw new AssertionError("nothing arrived at port " + socket.getLocalPort());
        }

        /** Sends to the app's port 4442, as the game's feedback does. */
        public void send(String text) throws IOException {
            send(text, new InetSocketAddress("127.0.0.1", 4442));
        }

        /** Answers the sender of the last message received. */
        public void reply(String text) throws IOException {
            // Needs an earlier receive; until then lastSender is null.
            send(text, lastSender);
        }

        void send(String text, SocketAddress to) throws IOException {
            byte[] data = text.getBytes();
            socket.send(new DatagramPacket(data, data.length, to));
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
