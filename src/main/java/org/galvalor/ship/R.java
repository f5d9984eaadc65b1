package org.galvalor.ship;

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
        public static final int sriv_left_bottom_corner_radius = 2130772227;
        public static final int sriv_left_top_corner_radius = 2130772225;
        public static final int sriv_right_bottom_corner_radius = 2130772228;
        public static final int sriv_right_top_corner_radius = 2130772226;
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
        public static final int purple = 2131361868;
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
        public static final int custom_selector_purple_round_btn = 2130837575;
        public static final int custom_shap_button_capsule = 2130837576;
        public static final int custom_shap_button_shadow = 2130837577;
        public static final int custom_shape_button_round = 2130837578;
        public static final int notify_ads_ic_launcher_notify = 2130837599;
        public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130837600;
        public static final int notify_ads_lucky_dialog_corner_bg = 2130837601;
        public static final int notify_ads_lucky_icon_ad_mark = 2130837602;
        public static final int notify_ads_selector_btn_lucky_call_to_action = 2130837603;
    }
    public static final class id {
        public static final int ad_choice = 2131427520;
        public static final int adchoice = 2131427563;
        public static final int boosting_count = 2131427552;
        public static final int button_close = 2131427547;
        public static final int button_install = 2131427546;
        public static final int clean_icon_toast_top_summary = 2131427555;
        public static final int clean_icon_toast_top_title = 2131427554;
        public static final int clean_view = 2131427551;
        public static final int clean_view_gadget = 2131427500;
        public static final int clean_view_point_view_star = 2131427501;
        public static final int clean_view_result = 2131427561;
        public static final int clean_view_windmill = 2131427499;
        public static final int clean_view_windmill_container = 2131427557;
        public static final int clean_view_windmill_pare = 2131427498;
        public static final int guide_text = 2131427589;
        public static final int imageView_ad = 2131427562;
        public static final int imageView_banner = 2131427519;
        public static final int imageView_icon = 2131427523;
        public static final int middle_and_bottom_view = 2131427544;
        public static final int middle_view = 2131427545;
        public static final int native_root_view = 2131427543;
        public static final int root_view = 2131427517;
        public static final int textview_summary = 2131427525;
        public static final int textview_title = 2131427524;
        public static final int viewstub_clean = 2131427558;
        public static final int viewstub_clean_result = 2131427559;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131492866;
    }
    public static final class layout {
        public static final int clean_icon_animation_layout = 2130968578;
        public static final int interstitial_custom_native_ad_activity = 2130968590;
        public static final int notification_clean = 2130968593;
        public static final int notification_clean_result = 2130968594;
        public static final int notification_clean_view = 2130968595;
        public static final int notify_ads_layout = 2130968596;
        public static final int usage_guide_dialog = 2130968605;
    }
    public static final class mipmap {
        public static final int interstitial_btn_close = 2130903041;
        public static final int lucky_icon_ad_mark = 2130903042;
    }
    public static final class string {
        public static final int app_plus__download = 2131165194;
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
        public static final int usage_access_guide = 2131165209;
    }
    public static final class styleable {
        public static final int[] CardView = new int[] {
            2130771974,
            2130771975,
            2130771976,
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
            2130771984
        };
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
    public static final class style {
        public static final int CardView = 2131558405;
        public static final int CardView_Dark = 2131558406;
        public static final int CardView_Light = 2131558407;
        public static final int custom_dialog_Theme = 2131558429;
        public static final int dialog = 2131558430;
        public static final int dialog_Theme = 2131558431;
        public static final int dialog_transparent = 2131558432;
    }
}
