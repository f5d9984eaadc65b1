/*
 * Shows a colored loading indicator while a click is performed on the ad campaign passed in the
 * launching intent, then closes. The finish flag makes closing happen once: it is set when the
 * intent or campaign is missing, when the click callback arrives, or when the activity stops
 * first, in which case the pending click is cancelled through UnionAdHelper.
 */
package com.tools.g3.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tools.g3.ClickCallback;
import com.tools.g3.R;
import com.tools.g3.UnionAdCampaign;
import com.tools.g3.UnionAdHelper;
import com.tools.g3.widget.AVLoadingIndicatorView;

/***
 * Shows a loading indicator while an ad click is being performed.
 */
public class LoadingActivity extends Activity implements ClickCallback {

    private static final String TAG = "LoadingActivity";
    private static final boolean DEBUG = false;

    private boolean finish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        int indicatorColor = getResources().getColor(ResourceHelper.getInstance(this)
                .getColorIdentifier("indicator_color"));
        loadingView.setIndicatorColor(indicatorColor);

        Intent i = getIntent();
        if (i != null) {
            UnionAdCampaign ad = (UnionAdCampaign) i.getSerializableExtra("UnionAdCampaign");
            if (ad != null) {
                // This activity is passed as the ClickCallback, so onCallback closes it when the
                // click completes.
                UnionAdHelper.performClick(this, ad, this);
            } else {
                finish = true;
                finish();
            }
        } else {
            // No intent to handle
            finish = true;
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left before the click finished: cancel it
        if (!finish) {
            finish = true;
            UnionAdHelper.cancel(this);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallback(int action, String url) {
        // onStop may already have finished and cancelled, so a late or repeated callback does
        // nothing.
        if (!finish) {
            finish = true;
            finish();
        }
    }
}
