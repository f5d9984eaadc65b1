/*
 * Carries a user's profile for request bodies. toJSON writes the id, nickname, gender, story and
 * subscribed categories under keys 1 to 5. fromZurichJSON refreshes only keys 2 to 4 from a server
 * object and leaves the fixed id and the categories unchanged.
 */
package org.calnelix.zurich.protocol.bean;

import java.util.HashSet;

import org.calnelix.zurich.utils.JSONUtil;
import org.json.JSONObject;

public class UserInfo {
    private static final String TAG = "UserInfo";

    public final String userId;
    public String nickname;
    public int gender;
    public String story;
    public String subscribeCategory;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("1", userId);
            jsonObject.put("2", nickname);
            jsonObject.put("3", gender);
            jsonObject.put("4", story);
            jsonObject.put("5", subscribeCategory);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    public void fromZurichJSON(JSONObject jsonObject) {
        nickname = JSONUtil.getString(jsonObject, "2", null);
        gender = JSONUtil.getInt(jsonObject, "3", 0);
        story = JSONUtil.getString(jsonObject, "4", null);
    }

    /**
     * Joins the ids with |, e.g. {3, 7} gives 3|7 in HashSet iteration order; the trailing
     * separator is removed, and an empty set gives an empty string.
     */
    public void setSubscribeCategory(HashSet<Integer> selectCategorySet) {
        StringBuilder appendedIds = new StringBuilder("");
        for (Integer category : selectCategorySet) {
            appendedIds.append(category + "|");
        }
        int cateIdsLen = appendedIds.length();
        if (cateIdsLen > 0) {
            appendedIds.deleteCharAt(cateIdsLen - 1);
        }
        subscribeCategory = appendedIds.toString();
    }
}
