/*
 * Holds the query values for one ad request. Some values are fixed defaults: endpoint, key,
 * package, format, platform and size. Others are gathered at construction: the local IPv4 address
 * and connection kind come from RequestInfoUtil, and the placement comes from the caller.
 * HttpUtil.buildRequest reads everything through the getters to form the request URL. The
 * advertising ID stays null until setAdvertisingId is called, so set it before building the
 * request.
 */
package com.applovin.api.entity;

import android.content.Context;

import com.applovin.api.util.RequestInfoUtil;

public class RequestInfo {
	private String mUrl = "https://a.applovin.com/ad";
	private String mHostIp;
	private String mSdkKey = "YOUR_APPLOVIN_SDK_KEY";
	private String mPackageName = "com.renvavan.emoji.input";
	private String mFormat = "nast";
	private String mPlatform = "android";
	private String mSize = "NATIVE";
	private String mAdvertisingId;
	private String mPlacement;
	private String mNetwork;
	private String accept;
	private String require;

	/**
	 * accept and require are both fixed to "video"; buildRequest appends them only for ad type 0.
	 */
	public RequestInfo(Context context, String placement) {
		mHostIp = RequestInfoUtil.getHostIp();
		mNetwork = RequestInfoUtil.getNetworkInfo(context);
		mPlacement = placement;
		accept  = "video";
		require = "video";
	}
	
	public String getRequire(){
		return require;
	}
	
	public String getAccept(){
		return accept;
	} 

	public String getUrl() {
		return mUrl;
	}

	public String getHostIp() {
		return mHostIp;
	}

	public String getSdkKey() {
		return mSdkKey;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getFormat() {
		return mFormat;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getSize() {
		return mSize;
	}

	public String getNetwork() {
		return mNetwork;
	}

	public void setAdvertisingId(String adId) {
		mAdvertisingId = adId;
	}

	public String getAdvertisingId() {
		return mAdvertisingId;
	}

	public String getPlacement() {
		return mPlacement;
	}

	/**
	 * buildRequest reads the key when it builds the URL, so a new key must be set before that call
	 * to take effect.
	 */
	public void setSdkKey(String sdkKey) {
		mSdkKey = sdkKey;
	}
}
