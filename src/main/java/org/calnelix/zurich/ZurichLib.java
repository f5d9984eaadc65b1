package org.calnelix.zurich;

import android.content.Context;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Future;

import org.calnelix.zurich.protocol.ZurichGetOfferProtocol;
import org.calnelix.zurich.utils.ZurichCache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.obvabex.common.utils.ObvabexPref;

/**
 * The SDK's entry point: fetches the offers of a placement (entry, sub type, position) and reads
 * them back from the cache. The offer answer holds, besides the status "1" and the lifetime "4"
 * that the protocol reads, the keys below.
 */
public class ZurichLib {
    /** The offers: an array of AdvertisingItem JSON. */
    public static final String KEY_OFFERS = "2";
    /** The placement's display settings: {KEY_MAX_POSITIONS, KEY_DISPLAY_MODE}. */
    public static final String KEY_PROFILE = "3";
    public static final String KEY_MAX_POSITIONS = "1";
    public static final String KEY_DISPLAY_MODE = "2";

    private static ZurichLib sInstance;
    private final Context mContext;

    private ZurichLib(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ZurichLib getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ZurichLib(context);
        }
        return sInstance;
    }

    private File cacheFile(int entryType, int subType, int position) {
        return new File(ZurichEnv.getCachePath(mContext), String.format(Locale.US, "%d_%d_%d", entryType, subType, position));
    }

    /**
     * The cached offers of the placement, best first, or null when none were fetched.
     */
    public AdvertisingProfile getCachedOffers(int entryType, int subType, int position) {
        File file = cacheFile(entryType, subType, position);
        String json = ZurichCache.load(file);
        if (json == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(json);
            AdvertisingProfile profile = new AdvertisingProfile();
            long[] timestamp = ZurichCache.getTimestamp(file);
            profile.timestamp = timestamp[0];
            profile.expireTime = timestamp[1];
            JSONObject settings = answer.optJSONObject(KEY_PROFILE);
            if (settings != null) {
                profile.maxPositions = settings.optInt(KEY_MAX_POSITIONS);
                profile.displayMode = settings.optInt(KEY_DISPLAY_MODE);
            }
            JSONArray offers = answer.optJSONArray(KEY_OFFERS);
            for (int i = 0; offers != null && i < offers.length(); i++) {
                AdvertisingItem item = new AdvertisingItem();
                item.fromZurichJSON(offers.getJSONObject(i));
                profile.appList.add(item);
            }
            profile.sort();
            return profile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the server for the placement's offers; the result is 1 when they were cached, 0 when
     * they were fetched less than a minute ago and nothing was sent.
     */
    public Future<Integer> updateOfferList(int entryType, int subType, int position) {
        ZurichGetOfferProtocol protocol = new ZurichGetOfferProtocol(mContext, null,
                ObvabexPref.getString(mContext, "r_av_id", null), false, entryType, subType, position);
        return new ZurichServerTask(ZurichEnv.getServerUrl(mContext), protocol).execute();
    }
}
