package com.garritia.mcollege.jobs.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ColumnFeedTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void feedOpensAtTheChosenVideo() throws Exception {
        AppHost.login("13800000003");
        AppHost host = new AppHost(new File("target/screens"));
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        open.putExtra("string_data", "1");
        open.putExtra("videoId", 402);
        new Instrumentation().callActivityOnNewIntent(main, open);
        host.settle(main);
        System.out.println("TEXTS " + AppHost.texts(main.getWindow().getDecorView()));
        host.screenshot(main);
    }
}
