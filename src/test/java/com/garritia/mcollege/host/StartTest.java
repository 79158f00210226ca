package com.garritia.mcollege.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garritia.mcollege.ui.activity.LoadActy;
import com.garritia.mcollege.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: the backend replacement, then the app from its launcher LoadActy through the splash to
 * MainActivity, with a PNG of each screen under target/screens. With -Dmcollege.screen=<activity class> it
 * opens that screen's Intent instead (string extras from -Dmcollege.extras=key=value,key=value).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void startReachesMainActivityWithTheServedCategories() throws Exception {
        AppHost host = new AppHost(new File("target/screens"));
        String screen = System.getProperty("mcollege.screen");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen == null ? LoadActy.class : Class.forName(screen));
        String extras = System.getProperty("mcollege.extras", "");
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity last = host.start(intent);
        System.out.println("screens shown: " + host.shown);
        if (screen == null) {
            Activity main = null;
            for (Activity a : host.shown) {
                main = a instanceof MainActivity ? a : main;
            }
            // The Home tab's category tabs are the ones the backend replacement serves.
            List<String> texts = AppHost.texts(main.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("育儿") && texts.contains("孕期"));
        }
    }
}
