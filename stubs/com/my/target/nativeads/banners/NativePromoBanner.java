/*
 * Holds only five given values, fewer than myTarget's banner; a null URL gives null ImageData.
 */
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

/** Stand-in for myTarget: the content of a native ad. */
public class NativePromoBanner {
    private final String title;
    private final String description;
    private final String ctaText;
    private final ImageData icon;
    private final ImageData image;

    public NativePromoBanner(String title, String description, String ctaText, String iconUrl, String imageUrl) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.icon = iconUrl == null ? null : new ImageData(iconUrl);
        this.image = imageUrl == null ? null : new ImageData(imageUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getIcon() {
        return icon;
    }

    public ImageData getImage() {
        return image;
    }
}
