package com.galdelor.wwj.views.customviews;

import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of every activity of the app: a support FragmentActivity, so screens can host support
 * fragments through getSupportFragmentManager.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shows the screen full size, without title bar and status bar. Must be called before
     * setContentView.
     */
    protected void handleScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
