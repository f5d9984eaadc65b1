/*
 * Serializable description of one downloadable app, filled by fromZurichJSON from a JSON object
 * whose fields sit under numbered string keys. Tags are lowercased with Locale.US and kept in a
 * set, and distance is rounded to two decimal places. openFlag and openData hold state set by
 * callers for opening the app and are not touched by the JSON parse.
 */
package org.calnelix.zurich;

import org.calnelix.zurich.utils.JSONUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App下载基本信息类。
 */
public class AppDownloadInfo implements Serializable {
    private static final String TAG = "AppDownloadInfo";

    private static final long serialVersionUID = 4379680792469424699L;

    // application package name
    public String packageName;
    // app icon url
    public String iconUrl;
    // app label
    public String label;
    // app description
    public String description;
    // app labels, all in lowercase
    public HashSet<String> tags;
    // 响应行为
    public int action;
    // 缩略图urls，与iconUrl不同，iconUrl是应用自身的logo
    public String[] thumbUrls;
    // 应用评分
    public String rating;
    // 点击地址
    public String clickUrl;
    // Size in Byte
    public long size;
    // 下载量
    public long downloads;
    //距离（保留两位小数）
    public float distance;

    /**
     * 设置打开action及其相关数据
     */
    private int openFlag = 0;
    private Object openData = null;

    /**
     * tags and thumbUrls are assigned only for non-empty arrays; otherwise they keep their prior
     * value, which is null on a fresh object, so callers must null-check them.
     */
    public void fromZurichJSON(JSONObject jsonObject) {

        packageName = JSONUtil.getString(jsonObject, "2", null);
        iconUrl = JSONUtil.getString(jsonObject, "3", null);
        label = JSONUtil.getString(jsonObject, "4", null);
        description = JSONUtil.getString(jsonObject, "5", null);
        JSONArray tagArray = JSONUtil.getJSONArray(jsonObject, "6");
        if (tagArray != null) {
            final int length = tagArray.length();
            if (length > 0) {
                tags = new HashSet<String>(length);
                for (int i = 0; i < length; i++) {
                    try {
                        String tag = tagArray.optString(i);
                        // optString gives "" for a missing entry, which is skipped; duplicates
                        // collapse in the set, so "Game" and "game" become one tag.
                        if (!tag.isEmpty()) {
                            tag = tag.toLowerCase(Locale.US);
                            tags.add(tag);
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        action = JSONUtil.getInt(jsonObject, "7", 0);
        clickUrl = JSONUtil.getString(jsonObject, "8", null);
        rating = JSONUtil.getString(jsonObject, "9", null);
        JSONArray thumbArray = JSONUtil.getJSONArray(jsonObject, "10");
        if (thumbArray != null) {
            final int length = thumbArray.length();
            if (length > 0) {
                thumbUrls = new String[length];
                for (int i = 0; i < length; i++) {
                    try {
                        // If getString throws for an entry, that slot stays null, so thumbUrls may
                        // hold null elements.
                        thumbUrls[i] = thumbArray.getString(i);
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        size = JSONUtil.getLong(jsonObject, "11", 0L);
        downloads = JSONUtil.getLong(jsonObject, "13", 0L);
        distance = JSONUtil.getFloat(jsonObject, "14", 0.0f);
        // Rounds half-even to two places; 2.3456 becomes 2.35, though the float result may still
        // lie just off the exact decimal.
        distance = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setOpenFlag(int flag) {
        openFlag = flag;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenData(Object data) {
        openData = data;
    }

    public Object getOpenData() {
        return openData;
    }

}
