package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for myTarget's native ad. There is no ad network here, so every load answers no ad,
 * unless a test's own call queues a banner with {@link #queue}.
 */
public class NativeAd {
    private static final ConcurrentLinkedQueue<NativePromoBanner> sFill = new ConcurrentLinkedQueue<>();

    private NativeAdListener listener;
    private NativePromoBanner banner;

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);
    }

    /** Queues the banner the next load returns. */
    public static void queue(NativePromoBanner banner) {
        sFill.add(banner);
    }

    public NativeAd(int slotId, Context context) {
    }

    public void setAutoLoadImages(boolean autoLoad) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final NativePromoBanner next = sFill.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (next == null) {
                    listener.onNoAd("No ad", NativeAd.this);
                } else {
                    banner = next;
                    listener.onLoad(NativeAd.this);
                }
            }
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void handleShow() {
    }

    public void handleClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
