package com.lanvavik.libzurich.protocol;

import android.content.Context;

import com.lanvavik.libzurich.ZurichEnv;
import com.lanvavik.libzurich.utils.JSONUtil;
import com.lanvavik.libzurich.utils.ZurichCache;

import java.io.File;

import org.json.JSONObject;

public class ZurichGetOfferProtocol extends ZurichProtocolBase {
    private static final String TAG = "ZurichGetOfferProtocol";

    public final PromotionDisplayInfo displayInfo;

    public class PromotionDisplayInfo {

        public final int entryType;
        public final int subType;
        public final int position;

        public PromotionDisplayInfo(int entryType, int subType, int position) {
            this.entryType = entryType;
            this.subType = subType;
            this.position = position;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("1", entryType);
                json.put("2", subType);
                json.put("3", position);
            } catch (Exception e) { // NOSONAR
            }
            return json;
        }
    }

    public ZurichGetOfferProtocol(Context context, String userId, String googlePlayAdId,
            boolean limitAdTracking, int entryType, int subType, int position) {
        super(context, userId, googlePlayAdId, limitAdTracking);
        displayInfo = new PromotionDisplayInfo(entryType, subType, position);
    }

    @Override
    public boolean parseResponse(JSONObject json) {
        boolean r = super.parseResponse(json);
        if (r) {

            try {
                // ttl
                long timeToLive = JSONUtil.getLong(json, "4", 3600) * 1000;

            // store.
            File cFile = new File(ZurichEnv.getCachePath(mContext), String.format("%d_%d_%d",
                    displayInfo.entryType, displayInfo.subType, displayInfo.position));
                ZurichCache.write(cFile, json.toString(), timeToLive);
            } catch (Exception e) {
                return false;
            }
        }
        return r;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            json.put("4", displayInfo.toJSON());
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public boolean isExpired() {
        File cFile = new File(ZurichEnv.getCachePath(mContext), String.format("%d_%d_%d",
                displayInfo.entryType, displayInfo.subType, displayInfo.position));
        long ti[] = ZurichCache.getTimestamp(cFile);
        final long now = System.currentTimeMillis();
        return now > ti[0] && now - ti[0] < 60 * 1000;
    }
}
