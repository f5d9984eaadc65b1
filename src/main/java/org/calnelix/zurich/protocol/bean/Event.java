/*
 * Holds one analytics event and serializes its time, name and value under keys 1 to 3; a null name
 * or value leaves its key out.
 */
package org.calnelix.zurich.protocol.bean;

import org.json.JSONObject;

public class Event {
    private static final String TAG = "ZurichEvent";

    public long eventTime;
    public String eventName;
    public Object eventValue;

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("1", eventTime);
            jsonObject.put("2", eventName);
            jsonObject.put("3", eventValue);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
}
