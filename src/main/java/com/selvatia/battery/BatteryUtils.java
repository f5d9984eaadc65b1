/*
 * Static holder for the last battery level, temperature and charging state, set by callers and
 * read elsewhere; each value is 0 or false until set.
 */
package com.selvatia.battery;

public class BatteryUtils {
    private static int batteryLevel = 0;
    private static int batteryTemp = 0;
    private static boolean isCharging = false;
    
    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }
    
    public static void setBatteryTemp(int temp) {
        batteryTemp = temp;
    }
    
    public static void setIsCharging(boolean c) {
        isCharging = c;
    }
    
    public static int getBatteryLevel() {
        return batteryLevel;
    }
    
    public static float getBatteryTemp() {
        // The stored integer is scaled by 0.1, e.g. 365 gives 36.5.
        return batteryTemp * 0.1f;
    }
    
    public static boolean isCharging() {
        return isCharging;
    }

}
