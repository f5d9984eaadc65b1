/*
 * Floating window that tells the user how to grant usage access and closes when tapped. It reports
 * window ID 1. Its content is bound once, on the first global layout, after the child views from
 * its layout exist: the tip text gets the app name, and both the OK button and the cover view
 * route clicks to dismiss.
 */
package com.renvavan.theme.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renvavan.theme.utils.ResourceHelper;
import com.renvavan.theme.woodenbox.R;

public class GuidePermissionFloatWindow extends FloatWindowLayout implements View.OnClickListener {

        public GuidePermissionFloatWindow(Context context) {
            this(context, null, 0);
        }

        public GuidePermissionFloatWindow(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GuidePermissionFloatWindow(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * The same ID that EnableThemeErrorHintDialog passes when it shows this window.
         */
        @Override
        protected int getWindowID() {
            return 1;
        }

        /**
         * Children are looked up in a layout callback rather than the constructor, because a view
         * inflated from XML gets its children only after its constructor returns.
         */
        private void init() {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = getViewTreeObserver();
                    // Removing the listener first makes the binding run once, not on every later
                    // layout pass.
                    observer.removeGlobalOnLayoutListener(this);

                    TextView textContent = (TextView) findViewById(R.id.textContent);
                    textContent.setText(ResourceHelper.getString(R.string.usage_access_float_window_tip, ResourceHelper.getString(com.renvavan.guru.R.string.app_name)));

                    findViewById(R.id.btnOK).setOnClickListener(GuidePermissionFloatWindow.this);
                    findViewById(R.id.vCover).setOnClickListener(GuidePermissionFloatWindow.this);

                }
            });
        }

        /**
         * Both the OK button and the cover close the window; the clicked view is not checked.
         */
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
