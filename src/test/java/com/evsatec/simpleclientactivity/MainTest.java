package com.evsatec.simpleclientactivity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Helpers.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<Main> main;

    @Before
    public void newProcess() {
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
        main = Robolectric.buildActivity(Main.class).setup();
        Host.pass(50);
    }

    String status() {
        return ((TextView) main.get().findViewById(R.id.text_SCANNING)).getText().toString();
    }

    LinearLayout gameList() {
        return (LinearLayout) main.get().findViewById(R.id.gameList);
    }

    void announce(Host.Game game, String name, int entries) throws Exception {
        game.send("0000" + name);
        Host.await(entries + " entries", () -> gameList().getChildCount() == entries);
    }

    @Test
    public void mainMenuOpensAndTellsWifiIsConnected() {
        openMain();
        assertEquals("SEARCHING FOR GAMES...SCROLL TO CHOOSE FROM LIST", status());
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
