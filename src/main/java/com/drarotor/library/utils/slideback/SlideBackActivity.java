package com.drarotor.library.utils.slideback;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of every screen; a plain AppCompatActivity.
 */
public class SlideBackActivity extends AppCompatActivity {
}
