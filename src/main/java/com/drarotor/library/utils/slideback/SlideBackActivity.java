package com.drarotor.library.utils.slideback;

import com.drarotor.library.ui.ExitAcitivty;

/**
 * Base activity of every screen: an ExitAcitivty, so the exit broadcast closes every screen.
 */
public class SlideBackActivity extends ExitAcitivty {
}
