package org.galvalor.stark.nativeads.impression;

import android.view.View;

/**
 * An ad that counts as seen once enough of it has been on screen long enough.
 */
public interface ImpressionInterface {
    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
