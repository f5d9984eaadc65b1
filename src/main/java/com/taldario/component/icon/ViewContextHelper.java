/*
 * Builds StaticLayout text layouts for view contexts, with an optional line limit. setText turns a
 * context's paint, text width, view width and maxLines into a centered layout ellipsized at the
 * end, and stores it on the model.
 */
package com.taldario.component.icon;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public class ViewContextHelper {
    private static final String TAG = "component.helper";
    /**
     * Static and shared by all callers: once any reflective attempt throws, every later call in
     * the process goes straight to the public constructor.
     */
    private static boolean getConstructorWithReflectionFailed;
    /**
     * Looked up once and cached for all later calls.
     */
    private static Constructor<StaticLayout> staticLayoutConstructor;

    public static final CharSequence EMPTY_STRING = "";

    @SuppressLint("NewApi")
    public static Layout createStaticLayout(CharSequence text, int start, int end, TextPaint textPaint, int outerWidth, Layout.Alignment alignment, float spacingMulti, float spacingAdd, boolean includePadding, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        Layout layout = null;
        // The public constructor takes no maxLines, so the one that does is looked up
        // through reflection; on failure the public constructor is used instead.
        if (maxLines > 0 && !getConstructorWithReflectionFailed) {
            try {
                if(staticLayoutConstructor == null) {
                    staticLayoutConstructor = StaticLayout.class.getConstructor(CharSequence.class, Integer.TYPE, Integer.TYPE, TextPaint.class,
                            Integer.TYPE, Layout.Alignment.class, TextDirectionHeuristic.class, Float.TYPE, Float.TYPE, Boolean.TYPE, TextUtils.TruncateAt.class, Integer.TYPE, Integer.TYPE);
                    staticLayoutConstructor.setAccessible(true);
                }
                layout = staticLayoutConstructor.newInstance(text, start, end, textPaint, outerWidth,
                        alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR, spacingMulti, spacingAdd, includePadding, ellipsize, ellipsizedWidth, maxLines);
            } catch (Exception e) {
                // Any failure, whether in the lookup or in newInstance, falls through with layout
                // still null.
                getConstructorWithReflectionFailed = true;
            }
        }

        if(layout == null) {
            layout = new StaticLayout(text, start, end, textPaint, outerWidth, alignment, spacingMulti, spacingAdd, includePadding, ellipsize, ellipsizedWidth);
        }

        return layout;
    }

    public static <TViewModel extends IViewModel, TViewContext extends IViewContext<TViewModel>> void setText(TViewContext viewContext, TViewModel viewModel, CharSequence text) {
        if(viewContext==null || viewModel==null){
            throw new IllegalArgumentException("Buggy!");
        }
        if(text == null) {
            // Null text becomes the empty string, giving a layout over zero characters.
            text = EMPTY_STRING;
        }
        //create layout
        int textLen = text.length();
        // Lines wrap at the context's text width, while ellipsizing uses the whole view width.
        // Spacing uses multiplier 1.0 with no added spacing and no font padding, over the full
        // range 0 to the text length.
        Layout textLayout = createStaticLayout(text,
                0,
                textLen,
                viewContext.getTextPaint(viewModel),
                viewContext.getTextWidth(viewModel),
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0,
                false,
                TextUtils.TruncateAt.END,
                viewContext.getWidth(viewModel),
                viewContext.getMaxLines(viewModel));
        //attach layout to model
        viewModel.setTextLayout(textLayout);
    }
}
