package com.tools.g3;

import android.content.Context;
import android.content.Intent;

import com.tools.g3.loading.LoadingActivity;

public class UnionAdClickHandler {

    /**
     * Opens the loading screen, which follows the ad's click link to the store.
     */
    public static void handleClick(Context context, UnionAdCampaign campaign) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("UnionAdCampaign", campaign);
        context.startActivity(intent);
    }
}
