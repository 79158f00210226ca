package com.garritia.mcollege.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    @BeforeClass
    public static void backend() { AppHost.backend(); }

    @Test
    public void scratch() throws Exception {
        AppHost host = new AppHost(new File("target/screens"));
        long t = System.currentTimeMillis();
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.settle(main);
        System.out.println("TIME " + (System.currentTimeMillis() - t));
        System.out.println("TEXTS " + AppHost.texts(main.getWindow().getDecorView()));
        View b = main.findViewById(com.garritia.mcollege.R.id.main_banner_advertisement);
        System.out.println("BANNER " + b.getVisibility());
        System.out.println("FILTER " + main.findViewById(com.garritia.mcollege.R.id.tb_tv_img_ll).getVisibility());
    }
}
