package com.garritia.mcollege.jobs.course;

import android.app.Activity;
import android.content.Intent;

import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @BeforeClass
    public static void backend() { AppHost.backend(); }

    @Test
    public void open() throws Exception {
        AppHost.login("13800000003");
        AppHost host = new AppHost(new File("target/screens"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("courseId", 2);
        Activity a = host.launch(intent);
        host.settle(a);
        System.out.println("TEXTS " + AppHost.texts(a.getWindow().getDecorView()));
    }
}
