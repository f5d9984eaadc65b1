package org.galvalor.stark.common.util;

import java.util.Arrays;
import java.util.Map;

import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeNetwork;
import org.galvalor.stark.nativeads.StaticNativeAd;

public class Utils {

    /**
     * A stable id of the ad's content: its union ad id where it has one, else its title, text and
     * main image.
     */
    public static int getAdId(StaticNativeAd nativeAd) {
        Object unionId = nativeAd.getExtra("union_adid");
        if (unionId != null) {
            return unionId.toString().hashCode();
        }
        NativeImage image = nativeAd.getMainImage();
        return Arrays.hashCode(new Object[] {nativeAd.getTitle(), nativeAd.getText(), image == null ? null : image.getUrl()});
    }

    /**
     * A stable id of the network's placement, from the id its source is asked with.
     */
    public static int getPlacementId(NativeNetwork network) {
        Map<String, Object> extras = network.getExtras();
        if (extras == null) {
            return 0;
        }
        return Arrays.hashCode(new Object[] {network.getCustomEventType(), extras.get("fb_placement_id"),
                extras.get("admob_unit_id"), extras.get("my_target_slot_id"), extras.get("app_lovin_placement_id"),
                extras.get("union_entry_id"), extras.get("union_subtype"), extras.get("union_position")});
    }
}
