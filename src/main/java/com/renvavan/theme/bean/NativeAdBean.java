/*
 * List item wrapping a native ad, always typed as TYPE_AD.
 */
package com.renvavan.theme.bean;

import org.galvalor.stark.nativeads.NativeAd;

public class NativeAdBean extends BaseTypeBean {

	public NativeAd mNativeAd;

	public NativeAdBean(NativeAd nativeAd) {
		super(TYPE_AD);
		mNativeAd = nativeAd;
	}
}
