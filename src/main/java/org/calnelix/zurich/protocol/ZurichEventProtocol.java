/*
 * Queues analytics events on the device and uploads them in batches. addEvent serializes each
 * event into the CacheQueue under this instance's queue tag, and isExpired loads the queued
 * entries into mData. toJSON then adds up to 500 of them to the base request, and parseResponse
 * deletes those entries from the queue once the server reports success. The three upload methods
 * share mData, so isExpired has to run first; until then mData is null.
 */
package org.calnelix.zurich.protocol;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

import org.calnelix.zurich.protocol.bean.Event;
import org.calnelix.zurich.utils.CacheQueue;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZurichEventProtocol extends ZurichProtocolBase {
    /**
     * Keeps this protocol's entries apart from other queues; the same tag is used both when
     * writing and when reading.
     */
    private final int mQueueTag;

    public ZurichEventProtocol(Context context, String userId, String advertisingId, boolean isLimitAdTracking, int queueTag) {
        super(context, userId, advertisingId, isLimitAdTracking);
        mQueueTag = queueTag;
    }

    public void addEvent(long eventTime, String eventName, Object eventValue) {
        Event event = new Event();
        event.eventTime = eventTime;
        event.eventName = eventName;
        event.eventValue = eventValue;
        CacheQueue.queueData(mContext, event.toJSON().toString(), mQueueTag);
    }

    private ArrayList<Pair<Integer, String>> mData;

    @Override
    public boolean isExpired() {
        // Kept for toJSON and parseResponse, which must use the same snapshot so that the ids
        // cleared belong to the events that were sent.
        mData = CacheQueue.getQueuedData(mContext, mQueueTag);
        return mData == null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        JSONArray events = new JSONArray();
        try {
            int eventCount = mData.size();
            for (int i = 0; i < eventCount; i++) {
                // Only the first 500 entries are sent; e.g. with 620 queued, entries 500 to 619
                // stay in the queue for a later upload.
                if (i < 500) {
                    try {
                        JSONObject event = new JSONObject(mData.get(i).second);
                        events.put(event);
                    } catch (Exception e) {
                    }
                }
            }
            jsonObject.put("5", events);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    @Override
    public boolean parseResponse(JSONObject jsonObject) {
        boolean successful = super.parseResponse(jsonObject);
        if (successful) {
            // This removes the first 500 entries loaded in isExpired by their queue id, including
            // any that were skipped while parsing.
            int requestEventCount = Math.min(mData.size(), 500);
            int[] handledEvent = new int[requestEventCount];
            for (int i = 0; i < requestEventCount; i++) {
                handledEvent[i] = mData.get(i).first;
            }
            CacheQueue.clearQueuedData(mContext, handledEvent);
        }
        return successful;
    }
}
