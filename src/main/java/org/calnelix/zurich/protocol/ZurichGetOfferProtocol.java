/*
 * Requests a promotion offer for one display slot and caches the server's reply on disk. The
 * slot's entry type, sub type and position are sent under key 4 and also name the cache file.
 * parseResponse writes that file with an expiry taken from the response, and isExpired reads the
 * file's timestamp back to decide whether a new request is due.
 */
package org.calnelix.zurich.protocol;

import android.content.Context;

import java.io.File;

import org.calnelix.zurich.ZurichEnv;
import org.calnelix.zurich.utils.JSONUtil;
import org.calnelix.zurich.utils.ZurichCache;
import org.json.JSONObject;

public class ZurichGetOfferProtocol extends ZurichProtocolBase {
    public final PromotionDisplayInfo displayInfo;

    public ZurichGetOfferProtocol(Context context, String userId, String advertisingId, boolean isLimitAdTracking,
                                  int entryType, int subType, int pos) {
        super(context, userId, advertisingId, isLimitAdTracking);
        displayInfo = new PromotionDisplayInfo(entryType, subType, pos);
    }

    @Override
    public boolean parseResponse(JSONObject jsonObject) {
        boolean successful = super.parseResponse(jsonObject);
        if (successful) {
            try {
                // Key 4 holds seconds while ZurichCache is given milliseconds; when the key is
                // absent, the default 3600 gives 3,600,000 ms.
                long expireTime = JSONUtil.getLong(jsonObject, "4", 3600L) * 1000L;
                // The file name is entry_sub_position, e.g. 1_2_3; isExpired builds the same name,
                // so both places must change together.
                File cacheFile = new File(ZurichEnv.getCachePath(mContext),
                        String.format("%d_%d_%d", displayInfo.entryType, displayInfo.subType, displayInfo.position));
                ZurichCache.write(cacheFile, jsonObject.toString(), expireTime);
            } catch (Exception e) {
                // A failed cache write turns a successful response into a failure for the caller.
                successful = false;
            }
        }
        return successful;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        try {
            jsonObject.put("4", displayInfo.toJSON());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * Returns true while the cached offer was written less than a minute ago.
     */
    @Override
    public boolean isExpired() {
        File cacheFile = new File(ZurichEnv.getCachePath(mContext),
                String.format("%d_%d_%d", displayInfo.entryType, displayInfo.subType, displayInfo.position));
        long[] timestamp = ZurichCache.getTimestamp(cacheFile);
        long nowTime = System.currentTimeMillis();
        // With the stored value 30 s in the past this gives true, and with 90 s it gives false; a
        // stored value at or after the current time also gives false.
        return nowTime > timestamp[0] && nowTime - timestamp[0] < 60 * 1000;
    }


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
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("1", entryType);
                jsonObject.put("2", subType);
                jsonObject.put("3", position);
            } catch (Exception ignored) {
            }
            return jsonObject;
        }
    }
}
