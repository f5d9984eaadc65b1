package com.android.volley;

public class UnifiedKeyImageLoader extends EnhancedImageLoader {

    public UnifiedKeyImageLoader(final RequestQueue queue, final EnhancedImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected String getCacheKey(String url, int maxWidth, int maxHeight) {
        // maxWidth and maxHeight are ignored, so every size requested for one URL shares a single
        // cache entry.
        return url;
    }
}
