/*
 * Finishes itself on request. While alive, it listens for a broadcast whose action is this class's
 * full name and finishes when the intent carries closeAll equal to 1. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.drarotor.library.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExitAcitivty extends AppCompatActivity {
    private MyBaseActiviy_Broad exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitReceiver=new MyBaseActiviy_Broad();
        IntentFilter intentFilter=new IntentFilter("com.drarotor.library.ui.ExitAcitivty");
        registerReceiver(exitReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    public class MyBaseActiviy_Broad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so only an explicit 1 closes the screen.
            int closeAll = intent.getIntExtra("closeAll", 0);
            if (closeAll == 1) {
                ExitAcitivty.this.finish();
            }
        }
    }
}
