package com.evsatec.simpleclientactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Helpers.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<Main> main;

    @Before
    public void newProcess() {
        // These lists are static and can outlive a test, so each test starts with no known games.
        Network.IPs.clear();
        Network.HOSTNAMES.clear();
        Host.wifi(true, true);
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    void openMain() {
        main = Host.openMain();
    }

    String status() {
        return ((TextView) main.get().findViewById(R.id.text_SCANNING)).getText().toString();
    }

    LinearLayout gameList() {
        return (LinearLayout) main.get().findViewById(R.id.gameList);
    }

    String entry(int i) {
        return ((TextView) gameList().getChildAt(i)).getText().toString();
    }

    void announce(Host.Game game, String name, int entries) throws Exception {
        game.send("0000" + name);
        Host.await(entries + " entries", () -> gameList().getChildCount() == entries);
    }

    void connectivityChanges(boolean enabled, boolean connected) {
        Host.wifi(enabled, connected);
        // The broadcast is what makes Main read the new state; pass gives it time to be delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.pass(50);
    }

    @Test
    public void mainMenuOpensAndTellsWifiIsConnected() {
        openMain();
        assertEquals("SEARCHING FOR GAMES...SCROLL TO CHOOSE FROM LIST", status());
    }

    @Test
    public void statusLineFollowsTheWifiState() throws Exception {
        openMain();
        // Port 0 takes any free port. The announcement goes to the app's 4442 from there.
        try (Host.Game game = new Host.Game("127.0.0.1", 0)) {
            announce(game, "ONE", 1);
        }

        connectivityChanges(true, false);
        assertEquals("YOU NEED TO BE CONNECTED TO A NETWORK...", status());
        // Losing the connection empties both the visible list and the static lists.
        assertEquals(0, gameList().getChildCount());
        assertTrue(Network.IPs.isEmpty() && Network.HOSTNAMES.isEmpty());

        connectivityChanges(false, false);
        assertEquals("YOU NEED TO ENABLE WIFI...", status());

        connectivityChanges(true, true);
        assertEquals("SEARCHING FOR GAMES...SCROLL TO CHOOSE FROM LIST", status());
    }

    @Test
    public void mainMenuBroadcastsForGames() throws Exception {
        try (Host.Game game = new Host.Game("127.0.0.1", 4443)) {
            openMain();
            assertEquals("0000", game.receive());
        }
    }

    @Test
    public void answeringGamesAreListedAndWithdrawnOnesLeave() throws Exception {
        openMain();
        try (Host.Game one = new Host.Game("127.0.0.1", 0); Host.Game two = new Host.Game("127.0.0.2", 0)) {
            announce(one, "ONE", 1);
            assertEquals("JOIN ONE GAME", entry(0));

            // Announcing a listed name again adds no second entry.
            one.send("0000ONE");
            Host.pass(300);
            assertEquals(1, gameList().getChildCount());

            announce(two, "TWO", 2);
            assertEquals("JOIN TWO GAME", entry(1));

            // "0004" withdraws a game, and only that game's entry goes.
            one.send("0004");
            Host.await("the withdrawn game to leave", () -> gameList().getChildCount() == 1);
            assertEquals("JOIN TWO GAME", entry(0));
        }
    }

    @Test
    public void tappingAGameJoinsTheFirstPortThatAccepts() throws Exception {
        // The ANDROID_ID is what is sent after "0001" when asking to join.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone1");
        openMain();
        try (Host.Game first = new Host.Game("127.0.0.1", 4443); Host.Game second = new Host.Game("127.0.0.1", 4444)) {
            announce(first, "ONE", 1);
            gameList().getChildAt(0).performClick();

            assertEquals("0001phone1", first.receive("0000"));
            // "0005" refuses, so the join moves on to 4444, where "0001" accepts.
            first.reply("0005");
            assertEquals("0001phone1", second.receive("0000"));
            second.reply("0001");

            Host.await("the joystick screen", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
            assertEquals(Joystick.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            // PORT is left at the port that accepted.
            assertEquals(4444, Network.PORT);
        }
    }

    @Test
    public void gameIsFullWhenAllFourPortsRefuse() throws Exception {
        openMain();
        Host.Game[] ports = new Host.Game[4];
        try {
            for (int i = 0; i < 4; i++) {
                // The four ports a game can take, 4443 to 4446.
                ports[i] = new Host.Game("127.0.0.1", 4443 + i);
            }
            announce(ports[0], "ONE", 1);
            gameList().getChildAt(0).performClick();
            for (Host.Game port : ports) {
                port.receive("0000"); // the menu's search for games goes to 4443 too
                port.reply("0005");
            }
            Host.await("the game-full text", () -> status().equals("THIS GAME IS FULL...CHOOSE ANOTHER ONE FROM THE LIST"));
        } finally {
            for (Host.Game port : ports) {
                if (port != null) {
                    port.close();
                }
            }
        }
    }

    @Test
    public void menuHearsGamesAgainEachTimeItComesBackFromTheJoystickScreen() throws Exception {
        openMain();
        for (int i = 2; i < 10; i++) {
            main.get().startJoystick();
            main.pause().stop();
            main.restart().resume();
            Host.pass(50);
            try (Host.Game game = new Host.Game("127.0.0." + i, 0)) {
                announce(game, "GAME" + i, i - 1);
            }
        }
    }
}
