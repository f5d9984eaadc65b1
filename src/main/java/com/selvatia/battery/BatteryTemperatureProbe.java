/*
 * Collects battery temperature readings into a list of at most 2000 entries, saved to a file in
 * the app's files directory, and derives a "hot" threshold from the spread of those readings. The
 * singleton constructor reloads the saved list. recordBatteryTemperature appends readings until
 * the list is full. After that it only swaps in readings more than 5 beyond the current extremes,
 * then recomputes the extremes and the threshold. saveTemperature writes the list only if it
 * changed, and getHotTemperature falls back to 38 while no usable threshold exists.
 */
package com.selvatia.battery;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.obvabex.common.utils.FileUtil;

/**
 * 根据记录的电池温度推算电池发热临界温度.
 */
public class BatteryTemperatureProbe {
    private static final String TAG = "";
    private static final boolean DEBUG = false;
    private static final String CONFIG_FILE_NAME = "batttemp.dat";
    private static final int RECORD_MAX_COUNT = 2000;
    private static final int MIN_TEMP_CHANGED_VALUE = 5;
    private static final float HIGH_PERCENT = 0.8F;
    private static final float DEFAULT_HOT_TEMPERATURE = 38F;
    private static final float DEFAULT_HOT_TEMPERATURE_LOWEST = 30F;
    
    private static BatteryTemperatureProbe sInstance;
    private Context mContext;
    private ArrayList<Integer> mTemperatureList;
    private boolean mDataChanged;
    /**
     * Both extremes start at 0, and calcHotTemperature treats both being at or below 0 as "not yet
     * computed".
     */
    private Integer mHighestTemperature = 0;
    private Integer mLowestTemperature = 0;
    /**
     * Stays 0 until the list is full and an outlier swap happens, so until then getHotTemperature
     * returns the 38 default.
     */
    private Float mHotTemperature = 0F;
    /**
     * Last accepted reading; a repeat of it is ignored, but only once a positive value has been
     * cached.
     */
    private int tempCache = 0;

    
    /**
     * Synchronized so that concurrent first calls build a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized BatteryTemperatureProbe getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BatteryTemperatureProbe(context);
        }
        return sInstance;
    }
    
    private BatteryTemperatureProbe(Context context) {
        mContext = context.getApplicationContext();
        //load data from file cache.
        initFromFile();
        if (mTemperatureList == null) {
            mTemperatureList = new ArrayList<Integer>(RECORD_MAX_COUNT);
        }
        // Extremes are computed only for a fully loaded list; a partly filled file leaves them at
        // 0 until the list reaches 2000.
        if (mTemperatureList.size() >= RECORD_MAX_COUNT) {
            calcHighLowTemperature();
        }
        mDataChanged = false;
    }
    
    /**
     * 获取临界温度值.
     */
    public float getHotTemperature() {
        // A threshold below 30 counts as unset, e.g. the initial 0 gives 38, while a computed 41.0
        // is returned as is.
        if (mHotTemperature < DEFAULT_HOT_TEMPERATURE_LOWEST) {
            return DEFAULT_HOT_TEMPERATURE;
        }
        return mHotTemperature;
    }
    
    public void saveTemperature() {
        if (mDataChanged) {
            mDataChanged = false;
            FileUtil.saveObject2File(mTemperatureList, new File(mContext.getFilesDir(), CONFIG_FILE_NAME));
        }
    }
    
    private void initFromFile() {
        File configFile = new File(mContext.getFilesDir(), CONFIG_FILE_NAME);
        Object obj = FileUtil.readObjectFromFile(configFile);
        if (obj != null) {
            try {
                // The cast checks only that the object is an ArrayList, not its element types; if
                // the cast fails, the exception is swallowed and the list stays null, so the
                // constructor creates an empty one.
                mTemperatureList = (ArrayList<Integer>)obj;
            } catch (Exception e) {
            }
        }        
    }
    
    //计算最高最低温度.
    private void calcHighLowTemperature() {
        // Needs a non-empty list; both callers reach this only when the list holds at least 2000
        // entries.
        Integer highest = mTemperatureList.get(0);
        Integer lowest = mTemperatureList.get(0);
        for (Integer i : mTemperatureList) {
            if (highest < i) {
                highest = i;
            }
            if (lowest > i) {
                lowest = i;
            }
        }
        mHighestTemperature = highest;
        mLowestTemperature = lowest;
    }
    
    //计算大家常遇到的发热温度.
    private void calcHotTemperature() {
        if (mTemperatureList.size() < RECORD_MAX_COUNT) {
            return;
        }
        if (mHighestTemperature <= 0 && mLowestTemperature <= 0) {
            calcHighLowTemperature();
        }
        float diffTemp = (float) (mHighestTemperature - mLowestTemperature);
        // Places the threshold 80% of the way from lowest to highest, then divides by 10: lowest
        // 250 and highest 450 give 250 + 200 * 0.8 = 410, so 41.0.
        float hotTemperature = (float) mLowestTemperature + diffTemp * HIGH_PERCENT;
        mHotTemperature = (hotTemperature / 10F);
    }
    
    public void recordBatteryTemperature(int temperature) {
        recordTemperature(temperature);
    }
    
    //记录一次温度数据, temperature理应大于0度的.
    private void recordTemperature(int temperature) {
        // E.g. 300 then 300 again: the second is dropped and the file is not marked dirty; a
        // cached 0 never causes a skip.
        if (tempCache > 0 && temperature == tempCache) {
            return;
        }
        mDataChanged = true;
        tempCache = temperature;
        if (mTemperatureList.size() < RECORD_MAX_COUNT) {
            mTemperatureList.add(temperature);
            if (mTemperatureList.size() >= RECORD_MAX_COUNT) {
                // Extremes are computed at the moment the list reaches its full size, or on loading a full list.
                calcHighLowTemperature();
            }
        }
        if (mTemperatureList.size() >= RECORD_MAX_COUNT) {
            // The full list keeps its size, because one copy of an extreme (the first equal
            // element) is removed before the new reading is added. With lowest 250, a reading of
            // 244 (6 below) evicts one copy of the highest, while 245 (exactly 5 below) changes
            // nothing. The reading that fills the list is tested here too.
            boolean changed = false;
            //替换高低温, 因为电池温度有变化.
            if ((mLowestTemperature - temperature) > MIN_TEMP_CHANGED_VALUE) {
                //电池温度比已记录的最低温度低超过5度, 更新集合, 和最高最低温度.
                mTemperatureList.remove(mHighestTemperature);
                mTemperatureList.add(temperature);
                changed = true;
            } else if ((temperature - mHighestTemperature) > MIN_TEMP_CHANGED_VALUE) {
                mTemperatureList.remove(mLowestTemperature);
                mTemperatureList.add(temperature);
                changed = true;
            }
            if (changed) {
                // Extremes must be refreshed first, because calcHotTemperature derives the
                // threshold from them.
                calcHighLowTemperature();
                calcHotTemperature();
            }
        }
    }

}
