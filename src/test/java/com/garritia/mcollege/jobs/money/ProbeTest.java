package com.garritia.mcollege.jobs.money;

import static org.robolectric.Shadows.shadowOf;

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
public class ProbeTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void probe() throws Exception {
        AppHost.login("13800000003");
        AppHost host = new AppHost(new File("target/screens"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("courseId", 2);
        long t = System.currentTimeMillis();
        Activity a = host.launch(intent);
        System.out.println("launched in " + (System.currentTimeMillis() - t));
        System.out.println(AppHost.texts(a.getWindow().getDecorView()));
        a.findViewById(com.garritia.mcollege.R.id.video_detail_buttom_rl).performClick();
        Intent next = host.nextStarted(a, 2000);
        System.out.println("next " + next + " " + (next == null ? null : next.getExtras()));
    }
}
