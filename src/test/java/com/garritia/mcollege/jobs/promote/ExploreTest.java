package com.garritia.mcollege.jobs.promote;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @BeforeClass public static void backend() { AppHost.backend(); }

    Activity fromMine(AppHost host, int row) throws Exception {
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        host.settle(main);
        main.findViewById(row).performClick();
        host.settle(main);
        Intent next = host.nextStarted(main, 3000);
        System.out.println("NEXT " + next);
        if (next == null) { System.out.println("TEXTS " + AppHost.texts(main.getWindow().getDecorView())); return main; }
        Activity a = host.launch(next);
        System.out.println("TEXTS " + AppHost.texts(a.getWindow().getDecorView()));
        return a;
    }

    @Test public void invite() throws Exception {
        AppHost.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        fromMine(host, R.id.my_invite_ll);
    }
    @Test public void promotion() throws Exception {
        AppHost.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        fromMine(host, R.id.my_promotion_ll);
    }
    @Test public void wallet() throws Exception {
        AppHost.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        Activity a = fromMine(host, R.id.my_wallet_ll);
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
    @Test public void share() throws Exception {
        AppHost.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        Activity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), com.garritia.mcollege.ui.activity.share.ShareActivity.class));
        System.out.println("TEXTS " + AppHost.texts(a.getWindow().getDecorView()));
    }
    @Test public void shop() throws Exception {
        AppHost.login("13800000003");
        AppHost host = new AppHost(new File("target/screens"));
        Activity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), com.garritia.mcollege.ui.activity.shop.ApplyShopActivity.class));
        System.out.println("TEXTS " + AppHost.texts(a.getWindow().getDecorView()));
    }
    @Test public void join() throws Exception {
        AppHost host = new AppHost(new File("target/screens"));
        Activity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), com.garritia.mcollege.ui.activity.join.JoinInActivity.class));
        System.out.println("TEXTS " + AppHost.texts(a.getWindow().getDecorView()));
    }
}
