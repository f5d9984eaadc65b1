/*
 * Converts between RequestInfo and the ad server's wire formats: buildRequest turns a RequestInfo
 * into a GET URL, and parseResponse reads the XML reply into an AppLovinAd. The parser walks the
 * start tags and maps Image, Video, Text, Action and Tracker elements onto ad fields according to
 * their type attribute.
 */
package com.applovin.api.util;

import android.support.annotation.NonNull;
import android.util.Xml;

import com.applovin.api.entity.AppLovinAd;
import com.applovin.api.entity.RequestInfo;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final boolean DEBUG = false;

	/**
	 * Parse errors are printed and swallowed, so the returned object holds whatever fields were
	 * read before the error, possibly none.
	 */
	public static AppLovinAd parseResponse(byte[] dataRawBytes) {
	    ByteArrayInputStream is = new ByteArrayInputStream(dataRawBytes);
		XmlPullParser parser = Xml.newPullParser();
		AppLovinAd appLovinAd = new AppLovinAd();
		try {
			parser.setInput(is, "UTF-8");
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("Image".equals(name)) {
						String type = parser.getAttributeValue("", "type");
						// The type attribute must be read before nextText, because attributes
						// belong to the start tag. nextText moves the parser to the element's end
						// tag, and the parser.next() at the bottom of the loop then steps past it.
						String imageUrl = parser.nextText();
						if("main".equals(type)) {
							appLovinAd.setBannerUrl(imageUrl);
						} else {
							appLovinAd.setIconUrl(imageUrl);
						}
					} else if ("Video".equals(name)) {
						String type = parser.getAttributeValue("", "type");
						String videoUrl = parser.nextText();
						if("main".equals(type)) {
							appLovinAd.setVideoUrl(videoUrl);
						}
					} else if ("Text".equals(name)) {
						String type = parser.getAttributeValue("", "type");
						String text = parser.nextText();
						if ("headline".equals(type)) {
							appLovinAd.setTitle(text);
						} else if ("main".equals(type)) {
							appLovinAd.setText(text);
						} else if ("cta".equals(type)) {
							appLovinAd.setCallToAction(text);
						}
					} else if ("Action".equals(name)) {
						String clickUrl = parser.nextText();
						appLovinAd.setClickUrl(clickUrl);
					} else if ("Tracker".equals(name)) {
						String type = parser.getAttributeValue("", "type");
						String text = parser.nextText();
						if ("impression".equals(type)) {
							appLovinAd.setImpressionUrl(text);
						} else if("completion".equals(type)) {
							appLovinAd.setVideoCompletionUrl(text);
						}
					}
				}
				parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appLovinAd;
	}
	
	/**
	 * Values are appended without URL encoding, and a null getter result appears as the text
	 * "null", e.g. idfa=null when no advertising ID was set.
	 */
	public static String buildRequest(RequestInfo info, @NonNull int appLovinAdType) {
		StringBuilder sb = new StringBuilder(info.getUrl());
		sb.append("?");
		sb.append("sdk_key=").append(info.getSdkKey()).append("&");
		sb.append("package_name=").append(info.getPackageName()).append("&");
		sb.append("format=").append(info.getFormat()).append("&");
		sb.append("platform=").append(info.getPlatform()).append("&");
		sb.append("size=").append(info.getSize()).append("&");
		sb.append("idfa=").append(info.getAdvertisingId()).append("&");
		sb.append("placement=").append(info.getPlacement()).append("&");
		sb.append("network=").append(info.getNetwork()).append("&");
		// 类型 0 (视频广告) 时，通过 accept/require 参数请求视频广告
		if(appLovinAdType == 0){
			sb.append("accept=").append(info.getAccept()).append("&");
			sb.append("require=").append(info.getRequire());
		}
		return sb.toString();
	}
}
