/*
 * Dialog that explains why a theme cannot be enabled and offers one action button for the cause.
 * Callers construct it, which inflates the views, then call setErrorType to fill both texts and
 * record the cause. Clicking the button notifies the optional listener with that cause, performs
 * the matching action and always dismisses. Both setErrorType and the click log a statistics event
 * per cause. Any type other than the four constants leaves the default texts and makes the button
 * only notify and dismiss.
 */
package com.renvavan.theme.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldario.fw.R;
import com.renvavan.theme.ThemeApplication;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.utils.CommonUtil;
import com.renvavan.theme.utils.GlobalProp;
import com.renvavan.theme.utils.SettingUtils;

import org.obvabex.common.utils.Libs;

public class EnableThemeErrorHintDialog extends Dialog {
    private static final boolean DEBUG = false;
    private static final String TAG = EnableThemeErrorHintDialog.class.getSimpleName();

    private TextView mButton;
    private TextView mErrorHintTxt;

    public static final int UNINSTALL_PDK = 1;
    public static final int DISABLE_PDK = 2;
    public static final int NOT_CURRENT = 3;
    public static final int NO_PERMISSION = 4;

    /**
     * Starts at 0, which matches none of the constants until setErrorType is called.
     */
    private int mErrorType;

    private IEventListener mEventListener;


    public interface IEventListener {
        void onEventListener(int type);
    }

    public EnableThemeErrorHintDialog(Context context) {
        super(context, R.style.dialog);
        initView();
    }

    private void initView() {
        setContentView(com.renvavan.theme.woodenbox.R.layout.dialog_theme_error_hint);

        mButton = (TextView) findViewById(com.renvavan.theme.woodenbox.R.id.rl_button);
        mErrorHintTxt = (TextView) findViewById(com.renvavan.theme.woodenbox.R.id.rl_emoji_error_hint);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * The listener runs before the type-specific action, and the dialog is dismissed afterwards in
     * every case.
     */
    private void onButtonClick() {
        if (mEventListener != null) {
            mEventListener.onEventListener(mErrorType);
        }

        if (UNINSTALL_PDK == mErrorType) {
            StaticsLogger.log(12004);
            GlobalProp global = GlobalProp.getInstance(getContext());
            String url = global.getPdkGpUrl();
            // When this call returns false, the APK download address is opened in a web page
            // instead.
            if (!Libs.goMarkteSpecifyGP(getContext(), url, false, 0, 0)) {
                CommonUtil.openWebPage(getContext(), global.getPdkApkUrl());
            }
        } else if (DISABLE_PDK == mErrorType) {
            StaticsLogger.log(12006);
            jumpSetupOrder();
        } else if (NOT_CURRENT == mErrorType) {
            StaticsLogger.log(12009);
            showInputMethodPicker();
        } else if (NO_PERMISSION == mErrorType) {
            StaticsLogger.log(12020);
            SettingUtils.openUsageAccessSettings(getContext());
            // The final 1 is the same value GuidePermissionFloatWindow reports as its window ID.
            FloatWindowHelper.showWindow(ThemeApplication.globalContext, com.renvavan.theme.woodenbox.R.layout.guide_permission_instruction, 1);
        }
        dismiss();
    }

    /**
     * Must run after construction, because it writes into the views found in initView. Each cause
     * sets the button label and the hint text; the first three insert the app name into the hint.
     */
    public void setErrorType(int type) {
        mErrorType = type;
        Resources res = getContext().getResources();
        if (UNINSTALL_PDK == mErrorType) {
            StaticsLogger.log(12003);
            mButton.setText(com.renvavan.theme.woodenbox.R.string.uninstall_button_title);

            mErrorHintTxt.setText(res.getString(com.renvavan.theme.woodenbox.R.string.enable_error_uninstall_pdk_hint,
                    res.getString(com.renvavan.guru.R.string.app_name)));
        } else if (DISABLE_PDK == mErrorType) {
            StaticsLogger.log(12005);
            mButton.setText(com.renvavan.theme.woodenbox.R.string.disable_button_title);

            mErrorHintTxt.setText(res.getString(com.renvavan.theme.woodenbox.R.string.enable_error_disable_pdk_hint,
                    res.getString(com.renvavan.guru.R.string.app_name)));
        } else if (NOT_CURRENT == mErrorType) {
            StaticsLogger.log(12008);
            mButton.setText(com.renvavan.theme.woodenbox.R.string.not_current_button_title);

            mErrorHintTxt.setText(res.getString(com.renvavan.theme.woodenbox.R.string.enable_error_pdk_not_current_hint,
                    res.getString(com.renvavan.guru.R.string.app_name)));
        } else if (NO_PERMISSION == mErrorType) {
            StaticsLogger.log(12019);
            mButton.setText(com.renvavan.theme.woodenbox.R.string.enable_but_open_title);
            mErrorHintTxt.setText(com.renvavan.theme.woodenbox.R.string.new_feature_dialog_new_file_summary);
        }
    }


    private void showInputMethodPicker() {
        jumpSetupOrder();
    }

    /**
     * 显示选择引导页面
     */
    private void jumpSetupOrder() {
        // Targets an explicit activity in another package; if it is not installed, startActivity
        // throws and nothing here catches it.
        Intent intent = new Intent();
        intent.setClassName("com.renvavan.emoji.input", "com.renvavan.emoji.ui.setup.order.SetupOrderActivity");
        intent.putExtra("themeapk", true);
        getContext().startActivity(intent);
    }


    @Override
    public void show() {
        // The window size is set after super.show(), stretching the dialog to the full display
        // width and the parent's height.
        super.show();
        android.view.Window window = getWindow();
        final Display display = window.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

}
