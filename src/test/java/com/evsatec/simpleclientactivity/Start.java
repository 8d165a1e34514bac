package com.evsatec.simpleclientactivity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.Activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on its Robolectric host: `mvn -q test -Dtest=Start`, with -Dseconds=N for how long
 * the main menu runs (5 by default). Prints the status line and the game list, and saves the screen
 * as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Loopback Wi-Fi, so the menu's broadcast reaches a game on this machine.
        Host.wifi(true, true);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Long.getLong falls back to 5 when the property is missing or not a number. N seconds is
        // 1000 × N ms.
        Host.pass(1000 * Long.getLong("seconds", 5));

        Main activity = main.get();
        System.out.println(((TextView) activity.findViewById(R.id.text_SCANNING)).getText());
        LinearLayout gameList = (LinearLayout) activity.findViewById(R.id.gameList);
        for (int i = 0; i < gameList.getChildCount(); i++) {
            System.out.println(((TextView) gameList.getChildAt(i)).getText());
        }

        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            Host.render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.pause().stop().destroy();
    }
}
