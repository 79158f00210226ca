package com.garritia.mcollege.jobs.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoLiveTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void explore() throws Exception {
        AppHost.login("13800000002");
        AppHost host = new AppHost(new File("target/screens"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushLiveActivity.class);
        intent.putExtra("type", 0);
        Activity push = host.launch(intent);
        System.out.println("TEXTS " + AppHost.texts(push.getWindow().getDecorView()));
        ((EditText) push.findViewById(R.id.live_push_title)).setText("我的直播");
        push.findViewById(R.id.live_push_begin).performClick();
        host.settle(push);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
