/*
 * Builds a themed dialog from the settings gathered in its Builder. Builder setters only store
 * values; build() hands the builder to the private constructor. The constructor styles the window
 * for the chosen gravity and inflates the layout. It then shows or hides the image header, title,
 * close buttons and action buttons, and applies a button theme resolved through Dialogs. show()
 * runs after construction and reads the kept builder again to stretch bottom-anchored dialogs
 * across the screen. The button fields are assigned in the constructor before the setup helpers,
 * which depend on them, are called.
 */
package com.taldario.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.fw.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonDialog extends Dialog {
    /**
     * Sentinel stored in imageRes until setImage(int) is called; the constructor treats it as no
     * header image resource.
     */
    private static final int INVALID_RES = -1;
    @IntDef({GRAVITY_CENTER, GRAVITY_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogGravity {
    }
    /**
     * Dialog gravity values; a value other than these two leaves the window background, dim and
     * animations at the platform defaults.
     */
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_BOTTOM = 1;

    /**
     * Kept after construction because show() reads dialogGravity from it each time it runs.
     */
    private final Builder mBuilder;
    private Button mLeftButton;
    private Button mRightButton;
    private Button mStrongIntroduceButton;

    private CommonDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        Window window = getWindow();
        if (window != null) {
            // Must be requested before setContentView below, because Android rejects feature
            // requests once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Centered dialogs get a fixed dim of 0.6 here; bottom dialogs get animations here and
            // their dim of 0.7 later in show().
            if (builder.dialogGravity == GRAVITY_CENTER) {
                window.setBackgroundDrawableResource(R.drawable.common_dialog_bg);
                window.setDimAmount(0.6f);
            } else if (builder.dialogGravity == GRAVITY_BOTTOM) {
                window.setBackgroundDrawableResource(R.drawable.common_dialog_bottom_bg);
                window.setWindowAnimations(R.style.CommonDialog);
            }
        }
        setContentView(R.layout.common__dialog);

        RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.common_dialog_view_top_container);
        ImageView topImage = (ImageView) findViewById(R.id.common_dialog_top_image);
        ImageView topCloseButton = (ImageView) findViewById(R.id.common_dialog_top_close_button);

        TextView title = (TextView) findViewById(R.id.common_dialog_title);
        ImageView contentCloseButton = (ImageView) findViewById(R.id.common_dialog_close_button);
        TextView contentView = (TextView) findViewById(R.id.common_dialog_content);

        mLeftButton = (Button) findViewById(R.id.common_dialog_negative_button);
        mRightButton = (Button) findViewById(R.id.common_dialog_positive_button);
        mStrongIntroduceButton = (Button) findViewById(R.id.common_dialog_strong_introduce_button);
        final LinearLayout buttonBar = (LinearLayout) findViewById(R.id.common_dialog_button_container);

        // One listener serves both close buttons; dismiss() also fires the builder's dismiss
        // listener registered below.
        View.OnClickListener clickDismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        topCloseButton.setOnClickListener(clickDismissListener);
        contentCloseButton.setOnClickListener(clickDismissListener);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Drawable drawable = Dialogs.getDrawable(getContext(), R.drawable.cancel);
        if (drawable != null) {
            // Works on a mutated copy of the drawable so the tint stays on this close button and
            // does not change other users of the same resource.
            drawable = drawable.mutate().getConstantState().newDrawable();
            // Drawable.setTint exists only from API 21, so older devices show the close icon
            // untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(Dialogs.getColor(getContext(), R.color.dialog_title));
            }
            contentCloseButton.setImageDrawable(drawable);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        setOnCancelListener(builder.mOnCancelListener);
        setOnDismissListener(builder.mOnDismissListener);
        // The header shows only if a Drawable or a resource id was given; a Drawable takes
        // precedence over a resource id, whatever order the setters were called in.
        if (builder.image == null && builder.imageRes == INVALID_RES) {
            topContainer.setVisibility(View.GONE);
            topCloseButton.setVisibility(View.GONE);
            contentCloseButton.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.VISIBLE);
            topCloseButton.setVisibility(View.VISIBLE);
            contentCloseButton.setVisibility(View.GONE);
            if (builder.image != null) {
                topImage.setImageDrawable(builder.image);
            } else {
                topImage.setImageResource(builder.imageRes);
            }
        }
        // With no title the content close button is hidden even if the branch above showed it, so
        // a dialog with neither image nor title has no close button at all.
        if (builder.title == null) {
            title.setVisibility(View.GONE);
            contentCloseButton.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }
        contentView.setText(builder.content);

        // Uses the builder's theme, else the global default from Dialogs, else a new
        // DefaultButtonTheme.
        final @NonNull Dialogs.DialogButtonTheme dialogButtonTheme = Dialogs.getDialogButtonThemeSafely(builder.mDialogButtonTheme);
        // Each helper returns null for a hidden button, so the weighting below only touches
        // visible buttons.
        Button positiveBtn = setupPositiveButton(builder, dialogButtonTheme);
        Button negativeBtn = setupNegativeButton(builder, dialogButtonTheme);

        // Vertical stacking adds 8dp of bottom padding. Even stacking gives each visible button
        // weight 1, splitting the bar equally. Any other value keeps the orientation from the
        // layout.
        if (builder.buttonStack == Dialogs.BUTTON_STACK_HORIZONTAL) {
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        } else if (builder.buttonStack == Dialogs.BUTTON_STACK_VERTICAL) {
            buttonBar.setOrientation(LinearLayout.VERTICAL);
            buttonBar.setPadding(buttonBar.getPaddingLeft(), buttonBar.getPaddingTop(), buttonBar.getPaddingRight(),
                    Dialogs.dp2px(getContext(), 8));
        } else if (builder.buttonStack == Dialogs.BUTTON_STACK_EVEN) {
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setGravity(Gravity.CENTER);
            if (negativeBtn != null) {
                setWeight(negativeBtn, 1);
            }
            if (positiveBtn != null) {
                setWeight(positiveBtn, 1);
            }
        }
    }

    /**
     * For bottom gravity, the window is widened to full width, anchored to the bottom, stripped of
     * horizontal margin and weight, and dimmed at 0.7 after super.show(); centered dialogs keep
     * the constructor's settings.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null && mBuilder.dialogGravity == GRAVITY_BOTTOM) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.horizontalMargin = 0;
            params.horizontalWeight = 0;
            params.dimAmount = 0.7f;
            window.setAttributes(params);
        }
    }

    /**
     * Assumes the button's layout params are LinearLayout.LayoutParams; a button in a different
     * kind of parent would throw ClassCastException here.
     */
    private void setWeight(@NonNull Button btn, @IntRange(from = 1) int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.weight = weight;
        btn.setLayoutParams(params);
    }

    /**
     * Shows the left button only when a name was set, wiring the builder's listener and styling it
     * with the negative style. Clicking it does not dismiss the dialog unless that listener does.
     */
    @Nullable
    private Button setupNegativeButton(Builder builder, @NonNull Dialogs.DialogButtonTheme dialogButtonTheme) {
        Button negativeBtn = null;
        if (builder.negativeButtonName == null) {
            mLeftButton.setVisibility(View.GONE);
        } else {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setText(builder.negativeButtonName);
            mLeftButton.setOnClickListener(builder.negativeOnClickListener);
            negativeBtn = mLeftButton;
            dialogButtonTheme.apply(negativeBtn, builder.negativeButtonStyle);
        }
        return negativeBtn;
    }

    /**
     * Picks which view shows the positive action. NORMAL and WEAK_INTRODUCE use the right button,
     * and STRONG_INTRODUCE uses the dedicated button with the other hidden. For example, style 2
     * makes the strong button visible and hides the right one. A style outside the three leaves
     * both buttons as inflated and returns null.
     */
    @Nullable
    private Button setupPositiveButton(Builder builder, @NonNull Dialogs.DialogButtonTheme dialogButtonTheme) {
        Button positiveBtn = null;
        if (builder.positiveButtonName == null) {
            mStrongIntroduceButton.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
        } else if (builder.positiveButtonStyle == Dialogs.BUTTON_STYLE_NORMAL ||
                builder.positiveButtonStyle == Dialogs.BUTTON_STYLE_WEAK_INTRODUCE) {
            mStrongIntroduceButton.setVisibility(View.GONE);
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(builder.positiveButtonName);
            mRightButton.setOnClickListener(builder.positiveOnClickListener);
            positiveBtn = mRightButton;
            dialogButtonTheme.apply(positiveBtn, builder.positiveButtonStyle);
        } else if (builder.positiveButtonStyle == Dialogs.BUTTON_STYLE_STRONG_INTRODUCE) {
            mStrongIntroduceButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);
            mStrongIntroduceButton.setText(builder.positiveButtonName);
            mStrongIntroduceButton.setOnClickListener(builder.positiveOnClickListener);
            positiveBtn = mStrongIntroduceButton;
            dialogButtonTheme.apply(positiveBtn, builder.positiveButtonStyle);
        }
        return positiveBtn;
    }

    /**
     * Collects settings for CommonDialog. Defaults are cancelable, cancel on outside touch,
     * horizontal button stack and centered gravity.
     */
    public static class Builder {
        @NonNull private final Context mContext;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;
        private @DrawableRes int imageRes = INVALID_RES;
        private Drawable image;
        private CharSequence title;
        private CharSequence content;

        private CharSequence negativeButtonName;
        /**
         * Unset styles stay 0, which equals BUTTON_STYLE_NORMAL.
         */
        @Dialogs.ButtonStyle
        private int negativeButtonStyle;
        private View.OnClickListener negativeOnClickListener;
        private CharSequence positiveButtonName;
        @Dialogs.ButtonStyle
        private int positiveButtonStyle;
        private View.OnClickListener positiveOnClickListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private Dialogs.DialogButtonTheme mDialogButtonTheme;

        @Dialogs.ButtonStack
        private int buttonStack = Dialogs.BUTTON_STACK_HORIZONTAL;
        @DialogGravity
        private int dialogGravity = GRAVITY_CENTER;

        public Builder(@NonNull Context context) {
            this.mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDialogButtonTheme(Dialogs.DialogButtonTheme theme) {
            mDialogButtonTheme = theme;
            return this;
        }

        public Builder setDialogGravity(@DialogGravity int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /**
         * A title left null hides the title view and the content close button.
         */
        public Builder setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int name) {
            // getText keeps any styling spans in the string resource, unlike getString.
            this.title = mContext.getResources().getText(name);
            return this;
        }

        public Builder setContent(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(@StringRes int name) {
            this.content = mContext.getResources().getText(name);
            return this;
        }

        /**
         * Setting a name is what makes the negative button visible; a null listener leaves the
         * button shown but with no click handler.
         */
        public Builder setNegativeButton(@NonNull CharSequence name, @Dialogs.ButtonStyle int style,
                View.OnClickListener onClickListener) {
            this.negativeButtonName = name;
            this.negativeButtonStyle = style;
            this.negativeOnClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int name, @Dialogs.ButtonStyle int style,
                View.OnClickListener onClickListener) {
            return this.setNegativeButton(mContext.getResources().getText(name), style, onClickListener);
        }

        public Builder setNegativeButton(@StringRes int id, View.OnClickListener onClickListener) {
            return setNegativeButton(id, Dialogs.BUTTON_STYLE_NORMAL, onClickListener);
        }

        public Builder setNegativeButton(@NonNull CharSequence name, View.OnClickListener onClickListener) {
            return setNegativeButton(name, Dialogs.BUTTON_STYLE_NORMAL, onClickListener);
        }

        /**
         * Style chooses between the right button and the strong-introduce button in
         * setupPositiveButton.
         */
        public Builder setPositiveButton(@NonNull CharSequence name, @Dialogs.ButtonStyle int style,
                View.OnClickListener onClickListener) {
            this.positiveButtonStyle = style;
            this.positiveButtonName = name;
            this.positiveOnClickListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int name, @Dialogs.ButtonStyle int style,
                View.OnClickListener onClickListener) {
            return this.setPositiveButton(mContext.getResources().getText(name), style, onClickListener);
        }

        public Builder setPositiveButton(@NonNull CharSequence name, View.OnClickListener onClickListener) {
            return this.setPositiveButton(name, Dialogs.BUTTON_STYLE_NORMAL, onClickListener);
        }

        public Builder setPositiveButton(@StringRes int name, View.OnClickListener onClickListener) {
            return this.setPositiveButton(name, Dialogs.BUTTON_STYLE_NORMAL, onClickListener);
        }

        public Builder setButtonStack(@Dialogs.ButtonStack int buttonStack) {
            this.buttonStack = buttonStack;
            return this;
        }

        /**
         * Ignored when a Drawable or Bitmap image is also set.
         */
        public Builder setImage(@DrawableRes int res) {
            this.imageRes = res;
            return this;
        }

        public Builder setImage(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setImage(@NonNull Bitmap image) {
            // Wrapped with the context's resources so the bitmap is scaled for the display
            // density.
            this.image = new BitmapDrawable(mContext.getResources(), image);
            return this;
        }

        /**
         * Each call creates a new dialog that reads the builder's current values in its
         * constructor.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        /**
         * Builds and shows in one step without returning the dialog, so the caller has no
         * reference for dismissing it in code.
         */
        public void show() {
            CommonDialog dialog = build();
            dialog.show();
        }
    }

}
