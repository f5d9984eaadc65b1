/*
 * Context and placement id are ignored; ads come from Fill, never from a network.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Facebook Audience Network's native ad: no fill unless {@link Fill} holds one. */
public class NativeAd implements Ad {
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private String[] data;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
    }

    void fill(String[] ad) {
        data = ad;
    }

    public void loadAd() {
        final String[] next = Fill.sNative.poll();
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (next == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    data = next;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        unregisterView();
        adListener = null;
    }

    public boolean isAdLoaded() {
        return data != null;
    }

    public String getAdTitle() {
        return data == null ? null : data[0];
    }

    public String getAdBody() {
        return data == null ? null : data[1];
    }

    public String getAdCallToAction() {
        return data == null ? null : data[2];
    }

    /**
     * Always null, where the SDK gives the ad's social-context text.
     */
    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return data == null || data[3] == null ? null : new Image(data[3]);
    }

    public Image getAdCoverImage() {
        return data == null || data[4] == null ? null : new Image(data[4]);
    }

    /** The view's clicks become the ad's clicks; the impression is logged once the view is shown. */
    public void registerViewForInteraction(final View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        // Posted for the next looper turn whether or not the view is on screen; the SDK logs the
        // impression only once the ad view is visible.
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (registeredView == view && impressionListener != null) {
                    impressionListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
