package com.taldario.common.model;

/**
 * Bit flags about every kind of resource
 */
public interface ContentFlags
{
	/**
	 * Each flag occupies its own bit, so flags combine with | and are tested with &. A new flag
	 * needs an unused shift from 0 to 31.
	 */
	int FLAG_FAMILY_RECOMMENDATION	= 1 << 0;
	int FLAG_AD_MARK				= 1 << 1;
	int FLAG_REPLACEABLE			= 1 << 2;
	int FLAG_POST_VIEW_BINDING		= 1 << 3;
	int FLAG_SOURCE_PUSH			= 1 << 4;
	int FLAG_READ                   = 1 << 5;
	int FLAG_TEMPORARY_IMPRESSION	= 1 << 6;
	/** this news pull from wind bell and has persisted for next show */
	int FLAG_KNOW_WIND_BELL_PERSIST_CONTENT = 1 << 7;
	int FLAG_SHOULD_KEEP_DURING_DATA_REFRESH = 1 << 8;
	int FLAG_KNOW_SHOW_LOGO = 1 << 9;
	int FLAG_KNOW_GREETING_MORNING = 1 << 10;
	int FLAG_KNOW_GREETING_NIGHT = 1 << 11;

	/**
	 * This flag indicates that we've already installed requested content.
	 */
	int FLAG_INSTALLED			    = 1 << 28;
}
