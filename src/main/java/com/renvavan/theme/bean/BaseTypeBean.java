/*
 * Base list item that records a fixed view type, one of the TYPE_ constants, chosen once at
 * construction.
 */
package com.renvavan.theme.bean;

public class BaseTypeBean {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_AD = 1;
	public static final int TYPE_HEADER = 2;
	public static final int TYPE_NETWORK_STATE = 3;

	private int mItemType;

	public BaseTypeBean(int itemType) {
		mItemType = itemType;
	}

	public int getItemType() {
		return mItemType;
	}


}
