/*
 * Opens MainActivity under Robolectric against a server shared by the class and checks its theme
 * grid, the per-theme popup and the enable button's stepwise checks of the keyboard package PDK.
 * Grid helpers read either the RecyclerView's laid-out children or its adapter's view types, so
 * tests wait through TestHost.await until loaded data shows. install registers a package with
 * optional metadata so the app sees a theme or the keyboard as installed. The enable flow is
 * driven by clickEnable, which waits out the button's half-second tap guard and returns the newest
 * dialog, while each step changes one device condition (package installed, input method enabled,
 * default input method, usage-stats access) and checks the hint or intent that follows.
 */
package com.renvavan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renvavan.theme.bean.BaseTypeBean;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.holder.ThemeViewHolder;
import com.renvavan.theme.manager.RecommendThemeManager;
import com.renvavan.theme.woodenbox.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;
import testsupport.NewProcessApplication;
import testsupport.TestHost;

/** The main screen: the grid, a theme's popup and enabling this theme in the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class ThemeScreensTest {
    /**
     * Package the enable flow checks for; the InputMethodInfo and the DEFAULT_INPUT_METHOD value
     * below are built from it.
     */
    private static final String PDK = "com.renvavan.emoji.input";
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void serve() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared each test so getLatestDialog cannot return a dialog left from an earlier test.
        ShadowDialog.reset();
    }

    /**
     * Reads only children laid out on screen, so themes scrolled out of view are missed; rows
     * without itemText are skipped.
     */
    private static List<String> themeLabels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.itemText);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    /**
     * Unlike themeLabels this counts over the adapter, so positions not laid out are included.
     */
    private static int count(RecyclerView list, int type) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                n++;
            }
        }
        return n;
    }

    private void install(String pkg, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = meta;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The grid's child that shows the text, or null. */
    private static View childShowing(RecyclerView list, int id, String text) {
        // Returns the whole row rather than the matching view, so callers can find sibling views
        // such as card_content in it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeAdRowIsSeenCountedAndOpensTheAd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_list);
        // Waits for both exactly one ad row in the adapter and the Oak Keys row being laid out,
        // since the count and the view come from different sources.
        assertTrue(TestHost.await(() -> count(list, BaseTypeBean.TYPE_AD) == 1 && childShowing(list, R.id.card_title, "Oak Keys") != null));
        View row = childShowing(list, R.id.card_title, "Oak Keys");
        assertEquals("Solid oak, carved for typing.", ((TextView) row.findViewById(R.id.card_content)).getText().toString());
        // The server must record exactly one impression under home, so a second one would fail
        // this.
        assertTrue(TestHost.await(() -> server.applovin.impressions.getOrDefault("home", 0) == 1));
        // Clicking the title must start a VIEW intent for the server's click URL of ad-maple.
        row.findViewById(R.id.card_title).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/zurich/click?ad=ad-maple"));
    }

    @Test
    public void gridShowsTheServersThemesLessThoseInstalled() throws Exception {
        // A package flagged with THEME_THEME_PACKAGE_SUPPORT_FLAG counts as an installed theme, so
        // the grid must show two normal rows, Maple then Birch, with the installed one left out.
        Bundle theme = new Bundle();
        theme.putBoolean(BuildConfig.THEME_THEME_PACKAGE_SUPPORT_FLAG, true);
        install("com.renvavan.theme.slate", theme);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_list);
        assertTrue(TestHost.await(() -> count(list, BaseTypeBean.TYPE_NORMAL) == 2));
        // Not asserted; it only waits for both labels to be laid out before the list is compared.
        TestHost.await(() -> themeLabels(list).size() == 2);
        assertEquals(List.of("Maple", "Birch"), themeLabels(list));
    }

    @Test
    public void withoutNetworkTheStateRowOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and set to null so the load fails, then restored just before
        // the state row is tapped.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_list);
        assertTrue(TestHost.await(() -> {
            // Position 1 is the row after the header at position 0; it shows the network hint once
            // the load has failed.
            View row = list.getLayoutManager().findViewByPosition(1);
            TextView hint = row == null ? null : (TextView) row.findViewById(R.id.rl_network_state_hit);
            return hint != null && hint.getVisibility() == View.VISIBLE;
        }));
        View stateRow = list.getLayoutManager().findViewByPosition(1);
        assertEquals(app.getString(R.string.not_network_click_retry_hit),
                ((TextView) stateRow.findViewById(R.id.rl_network_state_hit)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        stateRow.performClick();
        // With nothing installed in this test, the retry must fill the grid with three normal
        // rows.
        assertTrue(TestHost.await(() -> count(list, BaseTypeBean.TYPE_NORMAL) == 3));
    }

    private View firstTheme(RecyclerView list) throws Exception {
        // A one-element array lets the lambda hand back the view it found, as a lambda cannot
        // assign a local variable.
        View[] found = {null};
        assertTrue(TestHost.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row carrying a loading_state tag is taken to be a theme row.
                if (list.getChildAt(i).getTag(R.id.loading_state) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    @Test
    public void themePopupDownloadsFromPlayOrTheBrowser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_list);
        View theme = firstTheme(list);
        // A row still in THEME_LOADING must only toast the loading message when tapped; either way
        // the popup is then opened directly with the row's bean.
        if ((int) theme.getTag(R.id.loading_state) == ThemeViewHolder.THEME_LOADING) {
            theme.performClick();
            assertEquals(app.getString(R.string.message_loading), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        NetRecommendBean bean = (NetRecommendBean) theme.getTag();
        main.showEnableThemePopWin(bean);
        popupButton().performClick();
        // With nothing able to take the store intent the button opens apkUrl; once a resolver is
        // added for the VIEW intent on gpUrl aimed at the store package, the same button opens
        // gpUrl in that package.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(bean.apkUrl, browser.getDataString());

        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.gpUrl)).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(play, store);
        main.showEnableThemePopWin(bean);
        popupButton().performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(bean.gpUrl, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /** The download button of the popup window on screen. */
    private static View popupButton() {
        // Searches windows newest first so the latest popup is found; requiring rl_display_view as
        // well tells it apart from the grid header, which also has an iv_action_but.
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View button = windows.get(i).findViewById(R.id.iv_action_but);
            if (button != null && windows.get(i).findViewById(R.id.rl_display_view) != null) {
                return button;
            }
        }
        throw new AssertionError("no popup shown");
    }

    private TextView headerButton(MainActivity main) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_list);
        // Waits for the header at position 0 to be laid out; its action button is the enable
        // button.
        assertTrue(TestHost.await(() -> list.getLayoutManager().findViewByPosition(0) != null));
        return (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_action_but);
    }

    private android.app.Dialog clickEnable(TextView button) throws InterruptedException {
        // The button takes one tap per half second.
        Thread.sleep(510);
        // Reset just before the click, so a null result means this click showed no dialog.
        ShadowDialog.reset();
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String hint(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.rl_emoji_error_hint)).getText().toString();
    }

    @Test
    public void enablingTheThemeChecksTheKeyboardStepByStep() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = headerButton(main);
        // Every hint below is formatted with this app_name string.
        String name = app.getString(com.renvavan.guru.R.string.app_name);

        // Without PDK installed the hint asks to install it and the dialog button opens a URL
        // containing pdk.apk.
        android.app.Dialog dialog = clickEnable(button);
        assertEquals(app.getString(R.string.enable_error_uninstall_pdk_hint, name), hint(dialog));
        dialog.findViewById(R.id.rl_button).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("pdk.apk"));

        install(PDK, null);
        // Installed but not enabled as an input method: the dialog button opens the keyboard's
        // SetupOrderActivity with themeapk set.
        dialog = clickEnable(button);
        assertEquals(app.getString(R.string.enable_error_disable_pdk_hint, name), hint(dialog));
        dialog.findViewById(R.id.rl_button).performClick();
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals("com.renvavan.emoji.ui.setup.order.SetupOrderActivity", setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("themeapk", false));

        // Enabled but not the default input method gives the not-current hint.
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(PDK, PDK + ".Ime", "Emoji", null)));
        assertEquals(app.getString(R.string.enable_error_pdk_not_current_hint, name), hint(clickEnable(button)));

        // Once PDK is the default, usage-stats access is denied; the dialog then shows the summary
        // text, its button opens usage-access settings and a GuidePermissionFloatWindow must be
        // added to the window manager.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, PDK + "/.Ime");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        dialog = clickEnable(button);
        assertEquals(app.getString(R.string.new_feature_dialog_new_file_summary), hint(dialog));
        dialog.findViewById(R.id.rl_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof com.renvavan.theme.window.GuidePermissionFloatWindow));

        // With access allowed no dialog shows; the button text changes to enable_but_over_title,
        // it stays enabled and the hand-over intent carries themeapk.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(null, clickEnable(button));
        assertEquals(app.getString(R.string.enable_but_over_title), button.getText().toString());
        assertTrue(button.isEnabled());
        Intent handOver = shadowOf(main).getNextStartedActivity();
        assertTrue(handOver.getBooleanExtra("themeapk", false));

        // checkActivities(true) makes starting an intent that nothing resolves throw; the flow
        // must then fall back to the install hint and leave the button enabled.
        shadowOf(app).checkActivities(true);
        assertEquals("a keyboard without the setup screen", app.getString(R.string.enable_error_uninstall_pdk_hint, name), hint(clickEnable(button)));
        assertTrue(button.isEnabled());
    }

    @Test
    public void activityResultReachesThePresenter() throws Exception {
        // Every condition but usage access is met before the activity starts, so the tap stops at
        // the usage-access step; access is then granted and the result delivered by hand with
        // VALIDATE_REQUEST_CODE and RESULT_OK, after which c_12021 must be counted.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        install(PDK, null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(PDK, PDK + ".Ime", "Emoji", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, PDK + "/.Ime");
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickEnable(headerButton(controller.get()));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.get().onActivityResult(com.renvavan.theme.utils.Constants.VALIDATE_REQUEST_CODE, android.app.Activity.RESULT_OK, null);
        assertTrue(TestHost.await(() -> TestHost.counts(app, "c_12021")));
    }
}
