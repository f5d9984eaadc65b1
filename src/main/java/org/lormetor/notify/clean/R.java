package org.lormetor.notify.clean;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130771974;
        public static final int cardCornerRadius = 2130771975;
        public static final int cardElevation = 2130771976;
        public static final int cardMaxElevation = 2130771977;
        public static final int cardPreventCornerOverlap = 2130771979;
        public static final int cardUseCompatPadding = 2130771978;
        public static final int contentPadding = 2130771980;
        public static final int contentPaddingBottom = 2130771984;
        public static final int contentPaddingLeft = 2130771981;
        public static final int contentPaddingRight = 2130771982;
        public static final int contentPaddingTop = 2130771983;
    }

    public static final class bool {
    }

    public static final class color {
        public static final int ad_btn_normal = 2131361792;
        public static final int back_bg_pressed = 2131361793;
        public static final int cardview_dark_background = 2131361812;
        public static final int cardview_light_background = 2131361813;
        public static final int cardview_shadow_end_color = 2131361814;
        public static final int cardview_shadow_start_color = 2131361815;
        public static final int colorAccent = 2131361816;
        public static final int colorPrimary = 2131361817;
        public static final int colorPrimaryDark = 2131361818;
        public static final int dark_black = 2131361836;
        public static final int translucent = 2131361874;
        public static final int white = 2131361891;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230725;
        public static final int activity_vertical_margin = 2131230726;
        public static final int cardview_compat_inset_shadow = 2131230763;
        public static final int cardview_default_elevation = 2131230764;
        public static final int cardview_default_radius = 2131230765;
        public static final int fab_margin = 2131230773;
    }

    public static final class drawable {
        public static final int ad_mark_ad_grey = 2130837504;
        public static final int clean_view_falsh = 2130837526;
        public static final int close_temp_popup = 2130837527;
        public static final int launcher_clean_view_gadget = 2130837595;
        public static final int launcher_clean_view_windmill = 2130837596;
        public static final int notify_clean_card_view_bg = 2130837604;
        public static final int notify_clean_icon = 2130837605;
        public static final int notify_clean_notification_icon = 2130837606;
        public static final int notify_clean_notification_small_icon = 2130837607;
        public static final int notify_clean_selector_back_bg = 2130837608;
        public static final int notify_clean_selector_btn_blue = 2130837609;
        public static final int notify_clean_selector_purple_round_btn = 2130837610;
    }

    public static final class id {
        public static final int ad_layout = 2131427560;
        public static final int adchoice = 2131427563;
        public static final int boosting_count = 2131427552;
        public static final int button_close = 2131427547;
        public static final int button_install = 2131427546;
        public static final int clean_icon_toast_top_icon = 2131427553;
        public static final int clean_icon_toast_top_summary = 2131427555;
        public static final int clean_icon_toast_top_title = 2131427554;
        public static final int clean_view = 2131427551;
        public static final int clean_view_gadget = 2131427500;
        public static final int clean_view_point_view_star = 2131427501;
        public static final int clean_view_result = 2131427561;
        public static final int clean_view_windmill = 2131427499;
        public static final int clean_view_windmill_container = 2131427557;
        public static final int clean_view_windmill_pare = 2131427498;
        public static final int content_layout = 2131427556;
        public static final int imageView_ad = 2131427562;
        public static final int imageView_banner = 2131427519;
        public static final int imageView_icon = 2131427523;
        public static final int none = 2131427367;
        public static final int normal = 2131427410;
        public static final int temp_close_view = 2131427564;
        public static final int text = 2131427396;
        public static final int textview_summary = 2131427525;
        public static final int textview_title = 2131427524;
        public static final int viewstub_clean = 2131427558;
        public static final int viewstub_clean_result = 2131427559;
        public static final int wrap_content = 2131427472;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492866;
    }

    public static final class layout {
        public static final int clean_icon_animation_layout = 2130968578;
        public static final int notification_clean = 2130968593;
        public static final int notification_clean_result = 2130968594;
        public static final int notification_clean_view = 2130968595;
    }

    public static final class string {
        public static final int app_name = 2131165298;
        public static final int boost_now = 2131165195;
        public static final int boost_remind_alert_title2 = 2131165196;
        public static final int clean_icon_toast_layout_clean_finish_summary = 2131165197;
        public static final int clean_icon_toast_layout_clean_finish_title = 2131165198;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary = 2131165199;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title = 2131165200;
        public static final int is_boosting = 2131165201;
        public static final int notify_scene_booster_summary = 2131165203;
        public static final int notify_scene_booster_title = 2131165204;
        public static final int notify_scene_clean_summary = 2131165205;
        public static final int notify_scene_clean_title = 2131165206;
        public static final int recommend_for_you = 2131165207;
    }

    public static final class style {
        public static final int AppPlusAppDetailTheme = 2131558403;
        public static final int CardView = 2131558405;
        public static final int CardView_Dark = 2131558406;
        public static final int CardView_Light = 2131558407;
        public static final int dialog = 2131558430;
        public static final int dialog_transparent = 2131558432;
    }

    public static final class styleable {
        public static final int[] CardView = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
    }

    public static final class anim {

    }
}
