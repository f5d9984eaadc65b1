/*
 * A plain holder for one ad as returned by HttpUtil.parseResponse. The setters store values as
 * given, without checks, and each getter returns its field unchanged.
 */
package com.applovin.api.entity;

/**
 * One native ad from the AppLovin ad server.
 */
public class AppLovinAd {
    /**
     * An empty or null title makes AppLovinHelper report NO_FILL instead of delivering the ad.
     */
    private String title;
    private String text;
    private String callToAction;
    private String iconUrl;
    private String bannerUrl;
    private String videoUrl;
    private String clickUrl;
    private String impressionUrl;
    private String videoCompletionUrl;

    public AppLovinAd() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setVideoCompletionUrl(String videoCompletionUrl) {
        this.videoCompletionUrl = videoCompletionUrl;
    }
}
