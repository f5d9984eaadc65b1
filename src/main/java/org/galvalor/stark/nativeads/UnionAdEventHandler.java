/*
 * Reports impressions and clicks for union-type ads by building a campaign from the ad's extras at
 * construction and passing it to the campaign helpers. For any other ad type no campaign is built,
 * and both report methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import com.tools.g3.UnionAdCampaign;
import com.tools.g3.UnionAdClickHandler;
import com.tools.g3.UnionAdHelper;

import java.util.Map;

public class UnionAdEventHandler {

    private static final String TAG = "UnionAdEventHandler";
    private static final boolean DEBUG = false;

    private Context context;
    private UnionAdCampaign adCampaign;

    public UnionAdEventHandler(Context context, StaticNativeAd baseNativeAd) {
        super();
        this.context = context;

        CustomEventType eventType = baseNativeAd.getCustomEventType();
        if (eventType.isUnionAd()) {
            adCampaign = new UnionAdCampaign();

            final Map<String, Object> extras = baseNativeAd.getExtras();
            // A missing key gives null; a value that is not a String throws ClassCastException
            // here.
            String packageName = (String) extras.get("union_package_name");
            String impressionUrl = (String) extras.get("union_impression_url");
            String clickUrl = (String) extras.get("union_click_url");

            adCampaign.setPackageName(packageName);
            adCampaign.setImpressionUrl(impressionUrl);
            adCampaign.setClickUrl(clickUrl);
            // Every campaign gets the same fixed redirect timeout of 60000.
            adCampaign.setRedirectTimeOut(60000L);
        }
    }

    public void reportImpression() {
        if (adCampaign != null) {
            UnionAdHelper.reportImpression(context, adCampaign);
        }
    }

    public void handleClick() {
        if (adCampaign != null) {
            UnionAdClickHandler.handleClick(context, adCampaign);
        }
    }
}
