/*
 * Defines the integer event IDs that are passed to the statistics logger. The IDs are grouped into
 * numeric bands derived from one common base, so each feature area gets its own range: settings
 * starts at 10000, bugs at 11000, functional events at 12000, and ads at 18000, which is counted
 * back from the 20000 end marker. The nested Events annotation holds the actual IDs and also marks
 * int parameters that are expected to carry one of them.
 */
package com.renvavan.theme.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StaticsConstants {
    /**
     * 此处的Event ID 必须全局唯一
     */

    //初始ID
    public static final int EVENT_GURU_BASE = 500;

    //设置界面
    private static final int EVENT_ID_SETTINGS_BASE = EVENT_GURU_BASE + 9500;

    //线上或者系统bug
    private static final int EVENT_ID_BUG_BASE = EVENT_GURU_BASE + 10500;

    //逻辑界面
    private static final int EVENT_ID_FUNCTION_BASE = EVENT_GURU_BASE + 11500;

    //广告界面 end
    public static final int EVENT_ID_END = 20000;
    /**
     * The ad band starts at 18000 (20000 - 2000), and every ad ID below stays between 18001 and
     * 18070, under the end marker.
     */
    private static final int EVENT_ID_AD_BASE = EVENT_ID_END - 2000;

    /**
     * SOURCE retention means the compiler discards the annotation, so it only documents that an
     * annotated int, such as the func parameters in CrossProcessProviderHelper, should be one of
     * these IDs; the fields themselves are implicitly public static final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
        //主渠道依赖初始化服务
        int EVENT_ID_MAIN_PROCESS_INIT = EVENT_ID_FUNCTION_BASE + 1;

        /**
         * The functional IDs are 12000 plus their offset, so this group runs from 12001 through
         * 12022.
         */
        int EVENT_ID_CLICK_ENABLE_BUTTON = EVENT_ID_FUNCTION_BASE + 2;

        //系统默认适配界面，查阅开关
        //没有安装PDK
        int EVENT_ID_THEME_ERROR_STATE_UNINSTALL_PDK = EVENT_ID_FUNCTION_BASE + 3;
        int EVENT_ID_THEME_ERROR_STATE_UNINSTALL_PDK_CLICK = EVENT_ID_FUNCTION_BASE + 4;

        //没有按照添加权限按钮
        int EVENT_ID_THEME_ERROR_STATE_DISABLE_PDK = EVENT_ID_FUNCTION_BASE + 5;
        int EVENT_ID_THEME_ERROR_STATE_DISABLE_PDK_CLICK = EVENT_ID_FUNCTION_BASE + 6;
        int EVENT_ID_THEME_ERROR_STATE_DISABLE_PDK_CONTROL_SUCCESS = EVENT_ID_FUNCTION_BASE + 7;

        //自己的主题位于非当前主题
        int EVENT_ID_THEME_ERROR_STATE_NOT_CURRENT = EVENT_ID_FUNCTION_BASE + 8;
        int EVENT_ID_THEME_ERROR_STATE_NOT_CURRENT_CLICK = EVENT_ID_FUNCTION_BASE + 9;
        int EVENT_ID_THEME_ERROR_STATE_NOT_CURRENT_CONTROL_SUCCESS = EVENT_ID_FUNCTION_BASE + 10;

        //展示PDK升级界面，查阅开关
        int EVENT_ID_GUIDE_UPDATE_PDK = EVENT_ID_FUNCTION_BASE + 11;
        int EVENT_ID_GUIDE_UPDATE_PDK_CLICK_BUTTON = EVENT_ID_FUNCTION_BASE + 12;

        //弹窗成功显示，取消
        int EVENT_ID_DISPLAY_THEME_SUCCESS = EVENT_ID_FUNCTION_BASE + 13;
        int EVENT_ID_DISPLAY_THEME_CANCEL = EVENT_ID_FUNCTION_BASE + 14;

        //拉取推荐成功
        int EVENT_ID_RECOMMEND_REQUEST_SUCC = EVENT_ID_FUNCTION_BASE + 15;
        //网络错误
        int EVENT_ID_RECOMMEND_REQUEST_FAIL = EVENT_ID_FUNCTION_BASE + 16;
        //服务错误
        int EVENT_ID_RECOMMEND_REQUEST_SERVICE_ERROR = EVENT_ID_FUNCTION_BASE + 17;
        int EVENT_ID_RECOMMEND_CLICK = EVENT_ID_FUNCTION_BASE + 18;

        //引导开启权限
        int EVENT_ID_GUIDE_PERMISSION_OPEN = EVENT_ID_FUNCTION_BASE + 19;
        int EVENT_ID_GUIDE_PERMISSION_CLICK_BUT = EVENT_ID_FUNCTION_BASE + 20;
        int EVENT_ID_GUIDE_PERMISSION_SUCCESS = EVENT_ID_FUNCTION_BASE + 21;

        //点击下载
        int EVENT_ID_CLICK_RECOMMEND_DOWNLOAD = EVENT_ID_FUNCTION_BASE + 22;

        //退出广告
        int EVENT_ID_EXIT_ADS = EVENT_ID_AD_BASE + 10;
        //广告job 执行
        int EVENT_ID_NOTIFY_ADS_ON_TRY_LOAD = EVENT_ID_AD_BASE + 1;
        //广告加载成功
        int EVENT_ID_NOTIFY_ADS_ON_AD_LOADED = EVENT_ID_AD_BASE + 2;
        //广告出错
        int EVENT_ID_NOTIFY_ADS_ON_ERROR = EVENT_ID_AD_BASE + 3;
        //广告展示
        int EVENT_ID_NOTIFY_ADS_ON_LOGGING_IMPRESSION = EVENT_ID_AD_BASE + 4;
        //广告点击
        int EVENT_ID_NOTIFY_ADS_ON_AD_CLICKED = EVENT_ID_AD_BASE + 5;
        //广告通知
        int EVENT_ID_NOTIFY_ADS_ON_NOTIFY = EVENT_ID_AD_BASE + 6;
        //Facebook 广告
        int EVENT_ID_NOTIFY_ADS_CLICKED_FACEBOOK = EVENT_ID_AD_BASE + 7;
        //AdMOB 广告
        int EVENT_ID_NOTIFY_ADS_CLICKED_ADMOB = EVENT_ID_AD_BASE + 8;
        //AppLovin 广告
        int EVENT_ID_NOTIFY_ADS_CLICKED_APPLOVIN = EVENT_ID_AD_BASE + 9;



        /**
         * The shared ad events use offsets 1 to 10 (18001 to 18010; the exit entry takes 18010).
         * This marker sits at 18060, so offsets 11 to 59 are not assigned here, and the
         * page-specific ad IDs below count up from it.
         */
        int EVENT_ID_EXIT_ADS_END = EVENT_ID_AD_BASE + 60;

        //主页广告
        int EVENT_ID_HOME_THEME_AD_REQUEST = EVENT_ID_EXIT_ADS_END + 1;
        /**
         * Home page ad events take 18061 through 18065.
         */
        int EVENT_ID_HOME_THEME_AD_REQUEST_SUCC = EVENT_ID_EXIT_ADS_END + 2;
        int EVENT_ID_HOME_THEME_AD_REQUEST_FAIL = EVENT_ID_EXIT_ADS_END + 3;
        int EVENT_ID_HOME_THEME_AD_DISPLAY_IMPRESSION = EVENT_ID_EXIT_ADS_END + 4;
        int EVENT_ID_HOME_THEME_AD_CLICK = EVENT_ID_EXIT_ADS_END + 5;

        /**
         * Theme display ad events take 18066 through 18070, directly after the home block; adding
         * a home event would collide with these unless they are shifted.
         */
        int EVENT_ID_DISPLAY_THEME_AD_REQUEST = EVENT_ID_EXIT_ADS_END + 6;
        int EVENT_ID_DISPLAY_THEME_AD_REQUEST_SUCC = EVENT_ID_EXIT_ADS_END + 7;
        int EVENT_ID_DISPLAY_THEME_AD_REQUEST_FAIL = EVENT_ID_EXIT_ADS_END + 8;
        int EVENT_ID_DISPLAY_THEME_AD_DISPLAY_IMPRESSION = EVENT_ID_EXIT_ADS_END + 9;
        int EVENT_ID_DISPLAY_THEME_AD_CLICK = EVENT_ID_EXIT_ADS_END + 10;
    }
}
