/*
 * Holds int constants identifying resource types, grouped by kind rather than ordered by value, so
 * the values are not contiguous; for example TYPE_THEME is 19 and TYPE_WALLPAPER is 18. TYPE_MAX
 * equals the private TYPE_LOCAL_BASE of 50, above every public type listed, the largest being 49.
 */
package com.taldario.common.model;

/**
 * Here defines all types of resources.
 * format: TYPE_<TYPE_NAME> = <TYPE_VALUE>
 */
public abstract class ResourceTypes
{
	/**
	 * The private constructor, together with abstract, blocks instantiation, so the class serves
	 * only as a holder of constants.
	 */
	private ResourceTypes() {
	}

	// the void resource type, for default init

	public static final int TYPE_VOID = 0;

	public static final int TYPE_NEWS = 1;
	public static final int TYPE_THEME = 19;
	public static final int TYPE_WALLPAPER = 18;
	public static final int TYPE_VIDEO = 6;
	public static final int TYPE_H5GAME = 7;

	public static final int TYPE_AD_UNION = 20;
	public static final int TYPE_AD_STARK = 44;
	public static final int TYPE_PROMOTION = 45;
	public static final int TYPE_ACTIVITY = 21;

	public static final int TYPE_APP_LIST = 23;
	public static final int TYPE_HOT_WORDS = 27;
	public static final int TYPE_VIEW = 38;
	public static final int TYPE_VIEW_CALLABLE = 37;
	public static final int TYPE_COMMON_SCENARIO = 40;
	public static final int TYPE_MORNING_GREETING = 39;
	public static final int TYPE_LOCAL_APP = 46;
	public static final int TYPE_PLACE_HOLDER = 47;
	public static final int TYPE_CALENDAR = 49;

	public static final int TYPE_AD_FB = 48;

	public static final int TYPE_GUIDE_DEFAULT_LAUNCHER = 41;
	public static final int TYPE_GUIDE_QUICK_CHARGE = 42;
	public static final int TYPE_GUIDE_BOOSTER = 43;

	private static final int TYPE_LOCAL_BASE = 50;
	public static final int TYPE_MAX = TYPE_LOCAL_BASE;

	/**
	 * Returns an empty string for every type value.
	 */
	public static String toString(int type) {
		return "";
	}
}
