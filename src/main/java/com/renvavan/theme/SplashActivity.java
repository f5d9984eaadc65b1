/*
 * Splash screen that starts the theme data request and, two seconds later on the logo view's
 * handler, opens MainActivity and finishes itself. The delayed jump is removed in onStop and
 * posted again in onRestart, so the wait restarts at its full length when the user comes back.
 */
package com.renvavan.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvavan.theme.manager.RecommendThemeManager;
import com.renvavan.theme.woodenbox.R;

public class SplashActivity extends Activity {
    private View mLogoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deft_act_splash);
        mLogoView = findViewById(R.id.rl_icon_view);
        RecommendThemeManager.getInstance().startRequestThemeData();
        mLogoView.postDelayed(runnable, 2000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            jumpMainAct();
        }
    };

    private void jumpMainAct() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the jump again after it was cancelled in onStop.
        mLogoView.postDelayed(runnable, 2000);
    }

    @Override
    protected void onStop() {
        mLogoView.removeCallbacks(runnable);
        super.onStop();
    }
}
