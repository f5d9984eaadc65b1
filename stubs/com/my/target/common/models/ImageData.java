package com.my.target.common.models;

/** Stand-in for myTarget: an image known by its URL. */
public class ImageData {
    private final String url;

    public ImageData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
