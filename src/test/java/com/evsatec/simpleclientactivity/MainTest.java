package com.evsatec.simpleclientactivity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<Main> main;

    ActivityController<Main> openMain() {
        main = Robolectric.buildActivity(Main.class).setup();
        Host.pass(50);
        return main;
    }

    String status() {
        return ((TextView) main.get().findViewById(R.id.text_SCANNING)).getText().toString();
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void mainMenuOpensAndTellsWifiIsConnected() {
        Host.wifi(true, true);
        openMain();
        assertEquals("SEARCHING FOR GAMES...SCROLL TO CHOOSE FROM LIST", status());
    }
}
