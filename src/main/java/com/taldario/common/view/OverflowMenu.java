package com.taldario.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taldario.fw.utils.CommonUtils;

/**
 * Basic implementation of Overflow menu popup window.
 */
public class OverflowMenu {
    private static final String TAG = "fw.OverflowMenu";
    private final Context context;
    private final IOverflowMenuCreator creator;

    private PopupWindow overflowMenuPopupWindow;
    private PopupWindow dimLayerPopupWindow;
    private int menuWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int leftMargin;
    private View overflowMenuButton;

    // hook for unit test
    Object test_hook;

    /**
     * Creates a new overflow menu instance.
     */
    public OverflowMenu(Context context, View overflowMenuButton, IOverflowMenuCreator creator) {
        this.context = context;
        this.creator = creator;
        this.overflowMenuButton = overflowMenuButton;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Sets the overflow menu width, by default, it was WindowManager.LayoutParams.WRAP_CONTENT
     */
    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Initialize the overflow menu.
     */
    private void onCreate() {
        // Both windows are built only when none exists. dismiss() clears them, so each show after
        // a dismiss asks the creator for a fresh content view and reads menuWidth again.
        if (overflowMenuPopupWindow == null) {
            // Create the overflow menu popup window content view.
            View contentView = creator.onCreateOverflowMenu(this, context);
            // menuWidth is read only here, so setMenuWidth takes effect at the next creation, not
            // on a menu already built.
            overflowMenuPopupWindow = new PopupWindow(contentView,
                menuWidth,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
            overflowMenuPopupWindow.setTouchable(true);
            overflowMenuPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            overflowMenuPopupWindow.setOutsideTouchable(false);
            creator.onInitializePopupWindow(this, overflowMenuPopupWindow, IOverflowMenuCreator.WINDOW_TYPE_OVERFLOW_MENU);

            // Initialize dim layer popup window.
            View view = new View(context);
            // Focusable so that it receives KEYCODE_MENU to dismiss the menu.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                        dismiss();
                    }
                    // Every key is consumed while the dim layer has focus, not only the menu key.
                    return true;
                }
            });
            // The last argument makes the dim layer focusable, which is what lets the key listener
            // receive KEYCODE_MENU.
            dimLayerPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
            dimLayerPopupWindow.setTouchable(true);
            dimLayerPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // Alpha 0x70 is 112 of 255, about 44% translucent black over the screen.
            dimLayerPopupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
            dimLayerPopupWindow.setOutsideTouchable(true);
            dimLayerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    // All touches on the dim layer are consumed; a press anywhere on it closes the
                    // menu.
                    return true;
                }
            });
            creator.onInitializePopupWindow(this, dimLayerPopupWindow, IOverflowMenuCreator.WINDOW_TYPE_DIM_LAYER);

            // Either window's dismissal runs dismiss(), so closing one also closes the other.
            overflowMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
            dimLayerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Calculates the location of overflow menu.
     *
     * @param parent   overflow menu parent view.
     * @param location Contains overflow menu's location(Gravity, X, Y), see {@link android.widget.PopupWindow#showAtLocation(View, int, int, int)}
     */
    @SuppressLint("RtlHardcoded")
    protected void onShowAtLocation(View parent, int[] location) {
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);
        // The menu's top sits at 90% of the parent's height, so a parent at screen y 200 with
        // height 100 gives y 290.
        int y = (int) (loc[1] + parent.getHeight() * 0.9f);
        // The array holds gravity, x and y in that order, matching the arguments of
        // showAtLocation.
        location[0] = Gravity.LEFT | Gravity.TOP;
        location[1] = leftMargin;
        location[2] = y;
    }

    public void show() {
        show(null);
    }

    /**
     * Shows the overflow menu.
     */
    public void show(View parent) {
        // Nothing is shown when isContextStable reports false.
        if (!CommonUtils.isContextStable(context)) {
            return;
        }
        if (parent != null) {
            // A given parent replaces the stored button, so later calls to show() anchor to it
            // too.
            overflowMenuButton = parent;
        }
        onCreate();

        try {
            int[] location = new int[3];
            onShowAtLocation(overflowMenuButton, location);
            // The dim layer is shown first so the menu window lands above it.
            dimLayerPopupWindow.showAtLocation(overflowMenuButton, Gravity.NO_GRAVITY, 0, 0);
            overflowMenuPopupWindow.showAtLocation(overflowMenuButton, location[0], location[1],
                location[2]);
            creator.onShow(this);

        } catch (Exception e) {
            // If showing fails partway, anything already shown is closed.
            try {
                dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    public boolean isShowing() {
        return overflowMenuPopupWindow != null && overflowMenuPopupWindow.isShowing();
    }

    /**
     * Dismisses the overflow menu.
     */
    public void dismiss() {
        if (overflowMenuPopupWindow != null && overflowMenuPopupWindow.isShowing()) {

            try {
                overflowMenuPopupWindow.dismiss();
                // onDismiss is called only if the menu window was still showing.
                creator.onDismiss(this);
            } catch (Exception e) {
                // do nothing, ignore it.
            }
            overflowMenuPopupWindow = null;
        }

        if (dimLayerPopupWindow != null && dimLayerPopupWindow.isShowing()) {
            try {
                dimLayerPopupWindow.dismiss();
            } catch (Exception e) {
                // do nothing, ignore it.
            }
            dimLayerPopupWindow = null;
        }
    }

    /**
     * Overflow menu creator, used to:
     * <ul>
     * <li>Create the view of the overflow menu.</li>
     * <li>Initialize the overflow menu and dim layer PopupWindows.</li>
     * <li>Tell the overflow menu has showed, you may register some system receivers here.</li>
     * <li>Tell the overflow menu has dismissed, you may need to unregister receivers registered in
     * {@link #onShow(OverflowMenu)}.</li>
     * </ul>
     */
    public interface IOverflowMenuCreator {
        int WINDOW_TYPE_OVERFLOW_MENU = 1;
        int WINDOW_TYPE_DIM_LAYER = 2;

        /**
         * Create the view content of the overflow menu.
         *
         * @return overflow menu content view.
         */
        View onCreateOverflowMenu(OverflowMenu menu, Context context);


        void onInitializePopupWindow(OverflowMenu menu, PopupWindow window, int type);

        /**
         * Notify the overflow menu has showed.
         */
        void onShow(OverflowMenu menu);

        /**
         * Notify the overflow menu has dismissed, you may need to unregister receiver which registered in
         * {@link #onShow(OverflowMenu)}
         */
        void onDismiss(OverflowMenu menu);
    }
}
