/*
 * A serializable holder of a package name, its impression and click links, and a redirect timeout,
 * with plain getters and setters and no checks.
 */
package com.tools.g3;

import java.io.Serializable;

/**
 * A union ad's package and its impression and click links.
 */
public class UnionAdCampaign implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String impressionUrl;
    private String clickUrl;
    /**
     * Stored as given; nothing here sets a unit or a default beyond Java's 0.
     */
    private long redirectTimeOut;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public long getRedirectTimeOut() {
        return redirectTimeOut;
    }

    public void setRedirectTimeOut(long redirectTimeOut) {
        this.redirectTimeOut = redirectTimeOut;
    }
}
