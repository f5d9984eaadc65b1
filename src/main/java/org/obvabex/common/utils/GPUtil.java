package org.obvabex.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 与googlePlay相关的工具类
 */

public class GPUtil {

    /**
     * Package name used both to test whether Play is installed and to pin intents to it with
     * setPackage.
     */
    public static final String GOOGLE_PLAY_PKGNAME = "com.android.vending";

    /**
     * Returns true only when the setting reads exactly 1; a failed lookup leaves -1, so it returns
     * false.
     */
    public static boolean canInstallNonMarketApp(Context context) {
        int isCanInstall = -1;

        try {
            // On API 17 to 20 the key is read from the Global table; on other levels the same key
            // is read from the Secure table.
            if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 21) {
                isCanInstall = Settings.Global.getInt(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
            } else {
                isCanInstall = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
            }
        } catch (Exception e) {
        }

        return (isCanInstall == 1) ? true : false;
    }

    /**
     * 从ResolveInfo中获取ComponentName
     */
    public static final ComponentName getComponentNameFromResolveInfo(ResolveInfo ri) {
        // Prefers activityInfo and falls back to serviceInfo, so one of the two must be non-null.
        if (ri.activityInfo != null) {
            return new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        } else {
            return new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
    }

    /**
     * 返回googleplay的意图
     */
    public static final Intent getMarketIntent(Context context, String packageName) {
        String url = String.format(Locale.US, "market://details?id=%s", packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // NEW_TASK lets the intent start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 返回googleplay的意图  带渠道号
     */
    public static final Intent getMarketIntentWithChannel(Context context, String packageName, String channelId) {
        String url = String.format(Locale.US, "market://details?id=%s", packageName);
        // "%3D" is a percent-encoded "=", so channel "abc" gives referrer value "id=abc";
        // channelId itself is appended without encoding.
        url += "&referrer=id%3D" + channelId;
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 打开指定Link的googleplay主页
     *
     * @param forceInstall true:只在指定pkg名的应用市场中打开[没有找到时直接返回false]
     */
    public static boolean goLinkFromMarket(Context context, String packageName, boolean forceInstall) {
        return goLinkFromMarketWithChannel(context, packageName, forceInstall, null);
    }

    /**
     * 打开指定Link的googleplay主页 带渠道号
     *
     * @param forceInstall true:只在指定pkg名的应用市场中打开[没有找到时直接返回false]
     */
    public static boolean goLinkFromMarketWithChannel(Context context, String packageName, boolean forceInstall, String channelId) {
        // Stays false unless startActivity returns without throwing.
        boolean success = false;

        Intent intent = null;
        // With forceInstall, a missing Play client leaves intent null, so nothing is launched and
        // false is returned.
        if (forceInstall) {
            if (PackageInfoUtil.isInstalled(context, GOOGLE_PLAY_PKGNAME)) {
                //检查gp是否存在 存在才去尝试去启动
                if (TextUtils.isEmpty(channelId)) {
                    intent = getMarketIntent(context, packageName);
                } else {
                    intent = getMarketIntentWithChannel(context, packageName, channelId);
                }
                // Restricts resolution to Play so that no other store can handle the link.
                intent.setPackage(GOOGLE_PLAY_PKGNAME);
            }
        } else {
            if (TextUtils.isEmpty(channelId)) {
                intent = getMarketIntent(context, packageName);
            } else {
                intent = getMarketIntentWithChannel(context, packageName, channelId);
            }
        }

        //如果成功获取到intent 就去尝试拉起
        if (intent != null) {
            try {
                // A missing handler makes startActivity throw; the catch turns that into a false
                // result.
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
            }
        }

        return success;
    }

    /**
     *从google play 网页版获取商品信息
     */
    public static void goLinkFromWebGp(Context context, Uri packageUri, String toastMessage) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW,packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // The toast appears only when the launch throws and the message is non-empty, so a
            // null message fails silently.
            if (!TextUtils.isEmpty(toastMessage)) {
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void goLinkFromWebGp(Context context, String packageName) {
        String linkUrl = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri packageUri = Uri.parse(linkUrl);
        goLinkFromWebGp(context, packageUri, null);
    }

    public static void goLinkFromWebGp(Context context, String packageName, int messageResId) {
        // The resource is resolved before the URL is built, so an invalid id throws here rather
        // than inside the caught launch.
        String message = context.getResources().getString(messageResId);
        String linkUrl = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri packageUri = Uri.parse(linkUrl);
        goLinkFromWebGp(context, packageUri, message);
    }

    public static void goLinkFromWebGp(Context context, String packageName, String message) {
        String linkUrl = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri packageUri = Uri.parse(linkUrl);
        goLinkFromWebGp(context, packageUri, message);
    }

    /**
     * 判断当前是否存在google账户
     * 查询出错时视为存在
     */
    public static boolean hasGoogleAccount(Context context) {
        boolean bHasGoogleAccount = false;
        try {
            final AccountManager accMgr = AccountManager.get(context);
            // An empty or null array means no account; any exception jumps to the catch, which
            // reports an account as present.
            final Account[] accounts = accMgr.getAccountsByType("com.google");
            if (accounts == null || accounts.length <= 0) {
                bHasGoogleAccount = false;
            } else if (accounts != null && accounts.length > 0) {
                bHasGoogleAccount = true;
            }
        } catch (Exception e) {
            bHasGoogleAccount = true;
        }

        return bHasGoogleAccount;
    }

    /**
     * 判断GOOGLE PLAY 是否存在
     *
     */
    public static boolean hasGoogleClient(Context context) {
        return PackageInfoUtil.isInstalled(context, GOOGLE_PLAY_PKGNAME);
    }

    /**
     * 检查是否为google play渠道
     * 除了渠道号是100000之外 还要满足gp存在且存在gp账号
     */
    public static boolean isGooglePlayChannel(Context context) {
        boolean isGp = false;
        BufferedReader reader = null;

        try {
            // A missing "pid" asset throws, and the catch leaves isGp false.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("pid")));
            String pid = reader.readLine();
            // Only the first line is compared after trimming, so " 100000 " matches. The Play
            // client check runs before the account check, and the account check can only pass
            // after it.
            if (!TextUtils.isEmpty(pid) && "100000".equals(pid.trim())) {
                boolean hasGP = GPUtil.hasGoogleClient(context);
                if (hasGP) {
                    boolean hasGpService = GPUtil.hasGoogleAccount(context);
                    if (hasGpService) {
                        isGp = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The reader is closed in finally whether or not the read succeeded.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return isGp;
    }

    /**
     * 检查是否为google play专用scheme
     *
     */
    public static boolean isMatchMarketSchema(String url) {
        boolean isMatchSchema = false;

        if (!TextUtils.isEmpty(url)) {
            //网址全部转为小写 再解析网址
            String lowerUrl = url.toLowerCase(Locale.US).trim();
            try {
                Uri uri = Uri.parse(lowerUrl);
                String scheme = uri.getScheme();
                if ("market".equals(scheme)) {
                    //scheme为market 那么安卓专有的market scheme为market://details?id=***
                    //也就是host部分应该为details 参数部分应该为id=***
                    String host = uri.getAuthority();
                    if ("details".equalsIgnoreCase(host)) {
                        isMatchSchema = true;
                    }
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    //网页为http或https 那么判断其中的host是否应为google play的gp网址 即play.google.com
                    //如果参数中又带有id=***的参数 那么就判定为安卓智能跳转
                    String host = uri.getHost();
                    String reportId = uri.getQueryParameter("id");
                    if ("play.google.com".equals(host) && !TextUtils.isEmpty(reportId)) {
                        isMatchSchema = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return isMatchSchema;
    }

    /**
     * 打开google play
     */
    public static boolean openGooglePlay(Context context, boolean flagNew, boolean flagNoHistory) {
        boolean bSuccess = false;

        // The first attempt is pinned to the Play package and is the only one that honors
        // flagNoHistory.
        if (GPUtil.hasGoogleClient(context)) {
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_APP_MARKET);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (flagNoHistory) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                mainIntent.setPackage(GOOGLE_PLAY_PKGNAME);
                context.startActivity(mainIntent);
                bSuccess = true;
            } catch (Exception e) {
            }
        }

        //没打开google play 并且又要设置flagNew
        if (!bSuccess && flagNew) {
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_APP_MARKET);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                bSuccess = true;
            } catch (Exception e) {
            }
        }

        return bSuccess;
    }

}
