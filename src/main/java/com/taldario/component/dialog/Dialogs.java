/*
 * Shared helpers and constants for CommonDialog: resource lookups that switch API by Android
 * version, dp-to-pixel conversion, and button theming. A process-wide default theme can be
 * installed with setDefaultDialogButtonTheme. getDialogButtonThemeSafely falls back to that
 * default when a dialog has no theme of its own, and to a fresh DefaultButtonTheme when neither is
 * set.
 */
package com.taldario.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.taldario.fw.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Dialogs {

    // This enumeration is used for the dialog's button stack.
    @IntDef({BUTTON_STACK_VERTICAL, BUTTON_STACK_HORIZONTAL, BUTTON_STACK_EVEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStack {
    }
    /**
     * Matched in CommonDialog's constructor to set the button bar's orientation and weights.
     */
    public static final int BUTTON_STACK_VERTICAL = 0;
    public static final int BUTTON_STACK_HORIZONTAL = 1;
    public static final int BUTTON_STACK_EVEN = 2;

    // This enumeration is used for the positive and negative button style.
    @IntDef({BUTTON_STYLE_NORMAL, BUTTON_STYLE_WEAK_INTRODUCE, BUTTON_STYLE_STRONG_INTRODUCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStyle {
    }
    /**
     * Chosen per button; CommonDialog also uses STRONG_INTRODUCE to pick a separate positive
     * button view.
     */
    public static final int BUTTON_STYLE_NORMAL = 0;
    public static final int BUTTON_STYLE_WEAK_INTRODUCE = 1;
    public static final int BUTTON_STYLE_STRONG_INTRODUCE = 2;

    /**
     * Global default, null until set; it affects only dialogs constructed after it is set.
     */
    private static DialogButtonTheme sDialogButtonTheme;

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int res) {
        Drawable drawable;
        // Context.getDrawable exists from API 21; earlier versions use the deprecated Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(res);
        } else {
            drawable = context.getResources().getDrawable(res);
        }
        return drawable;
    }

    public static int dp2px(@NonNull Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, so 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * scale + 0.5f);
    }

    public static @ColorInt int getColor(@NonNull Context context, @ColorRes int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static void setDefaultDialogButtonTheme(@NonNull DialogButtonTheme theme) {
        sDialogButtonTheme = theme;
    }

    @NonNull
    static DialogButtonTheme getDialogButtonThemeSafely(@Nullable DialogButtonTheme theme) {
        if (theme == null) {
            // No global default means a new DefaultButtonTheme is created for each call.
            theme = sDialogButtonTheme != null ? sDialogButtonTheme : new DefaultButtonTheme();
        }
        return theme;
    }

    public interface DialogButtonTheme {
        void apply(@NonNull Button btn, @Dialogs.ButtonStyle int style);
    }

    public static class DefaultButtonTheme implements DialogButtonTheme {

        @Override
        public void apply(@NonNull Button btn, @Dialogs.ButtonStyle int style) {
            final Context context = btn.getContext();
            // A style value outside the three cases changes nothing on the button.
            switch (style) {
                case Dialogs.BUTTON_STYLE_NORMAL:
                    btn.setBackgroundResource(R.drawable.common_dialog_button_bg);
                    btn.setTextColor(Dialogs.getColor(context, R.color.dialog_button_normal));
                    break;
                case Dialogs.BUTTON_STYLE_WEAK_INTRODUCE:
                    btn.setBackgroundResource(R.drawable.common_dialog_button_bg);
                    btn.setTextColor(Dialogs.getColor(context, R.color.dialog_button_weak_introduce));
                    break;
                case Dialogs.BUTTON_STYLE_STRONG_INTRODUCE:
                    btn.setBackgroundResource(R.drawable.selector_common_dialog_strong_introduce_button);
                    btn.setTextColor(Color.WHITE);
                    break;
            }
        }

    }
}
