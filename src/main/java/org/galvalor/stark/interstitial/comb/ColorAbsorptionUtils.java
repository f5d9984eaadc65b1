/*
 * Styles a button from a bitmap's colors. setBackgroundColor builds a palette from the bitmap,
 * takes the most populous swatch for the normal background and text color and the light muted
 * swatch for the pressed background, and puts both into a rounded StateListDrawable. Any exception
 * along the way, including a missing swatch, leaves the view unchanged.
 */
package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ColorAbsorptionUtils {

    private static final boolean DEBUG = false;

    private static final String TAG = "ColorAbsorptionUtils";

    /**
     * Styles a button with a rounded background taken from the most common color of the bitmap.
     */
    public static void setBackgroundColor(BitmapDrawable bitmap, View view) {
        if (bitmap == null) {
            return;
        }
        try {
            // Sizes are in dp scaled to pixels: 133 by 48 dp with a 24 dp corner radius; at
            // density 2.0 that is 266 by 96 px with a 48 px radius.
            float screenDensity = view.getContext().getResources().getDisplayMetrics().density;
            float width = 133 * screenDensity;
            float height = 24 * 2 * screenDensity;
            Bitmap btm = bitmap.getBitmap();
            Palette palette = null;
            // A recycled bitmap cannot be read, so it yields no palette.
            if (btm != null && !btm.isRecycled()) {
                palette = Palette.generate(btm);
            }
            Palette.Swatch dstSwatch = null;
            if (palette != null) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches.size() > 0) {
                    int populationMax = 0;
                    // Strict greater-than keeps the first swatch on a tie in population.
                    for (Palette.Swatch swatch : swatches) {
                        int population = swatch.getPopulation();
                        if (population > populationMax) {
                            populationMax = population;
                            dstSwatch = swatch;
                        }
                    }
                }
            }
            // With no usable bitmap or no swatches, dstSwatch is null here; the dereference throws
            // and the catch returns with the view untouched.
            int bgColor = dstSwatch.getRgb();
            GradientDrawable normalGD = new GradientDrawable();
            normalGD.setColor(bgColor);
            normalGD.setCornerRadius(24 * screenDensity);
            normalGD.setSize((int) (width), (int) (height));

            // A palette without a light muted swatch takes the same exception path, so no partial
            // styling is applied.
            Palette.Swatch darkMutedSwatch = palette.getLightMutedSwatch();
            int pressColor = darkMutedSwatch.getRgb();
            GradientDrawable pressedGD = new GradientDrawable();
            pressedGD.setColor(pressColor);
            pressedGD.setCornerRadius(24 * screenDensity);
            pressedGD.setSize((int) (width), (int) (height));

            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match, so a pressed view skips
            // the not-pressed entry and gets pressedGD.
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalGD);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGD);


            // Only a Button is styled; for any other view the drawables are built and discarded.
            if (view instanceof Button) {
                ((Button) view).setTextColor(dstSwatch.getBodyTextColor());
                view.setBackgroundDrawable(stateListDrawable);

            }
        } catch (Exception ignored) {
        }
    }
}
