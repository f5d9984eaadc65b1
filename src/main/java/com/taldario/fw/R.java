package com.taldario.fw;

public final class R {
    public static final class attr {
        public static final int indicator = 2130771968;
        public static final int indicator_color = 2130771969;
        public static final int cardBackgroundColor = 2130771974;
        public static final int cardCornerRadius = 2130771975;
        public static final int cardElevation = 2130771976;
        public static final int cardMaxElevation = 2130771977;
        public static final int cardPreventCornerOverlap = 2130771979;
        public static final int cardUseCompatPadding = 2130771978;
        public static final int contentPadding = 2130771980;
        public static final int contentPaddingLeft = 2130771981;
        public static final int contentPaddingRight = 2130771982;
        public static final int contentPaddingTop = 2130771983;
        public static final int contentPaddingBottom = 2130771984;
        public static final int drawableLeftWidth = 2130771986;
        public static final int drawableLeftHeight = 2130771987;
        public static final int drawableRightWidth = 2130771988;
        public static final int drawableRightHeight = 2130771989;
        public static final int drawableTopWidth = 2130771990;
        public static final int drawableTopHeight = 2130771991;
        public static final int drawableBottomWidth = 2130771992;
        public static final int drawableBottomHeight = 2130771993;
        public static final int drawableTint = 2130771994;
        public static final int autoMarquee = 2130771995;
        public static final int iconChar = 2130771997;
        public static final int iconSize = 2130771998;
        public static final int iconColor = 2130771999;
        public static final int iconShadowColor = 2130772000;
        public static final int iconShadowDx = 2130772001;
        public static final int iconShadowDy = 2130772002;
        public static final int iconShadowRadius = 2130772003;
        public static final int layoutManager = 2130772230;
        public static final int spanCount = 2130772231;
        public static final int reverseLayout = 2130772232;
        public static final int stackFromEnd = 2130772233;
        public static final int sf_shadowRadius = 2130772245;
        public static final int sf_shadowColor = 2130772246;
        public static final int sf_dx = 2130772247;
        public static final int sf_dy = 2130772248;
        public static final int sf_color = 2130772249;
        public static final int sf_color_pressed = 2130772250;
    }

    public static final class drawable {
        public static final int cancel = 2130837520;
        public static final int ad_mark_ad_grey = 2130837504;
        public static final int app_exit_guide_tips_icon = 2130837505;
        public static final int clean_view_falsh = 2130837526;
        public static final int close_temp_popup = 2130837527;
        public static final int common_dialog_bg = 2130837528;
        public static final int common_dialog_bottom_bg = 2130837529;
        public static final int common_dialog_button_bg = 2130837530;
        public static final int countdown_shap_background = 2130837574;
        public static final int custom_selector_purple_round_btn = 2130837575;
        public static final int custom_shap_button_capsule = 2130837576;
        public static final int custom_shap_button_shadow = 2130837577;
        public static final int custom_shape_button_round = 2130837578;
        public static final int launcher_clean_view_gadget = 2130837595;
        public static final int launcher_clean_view_windmill = 2130837596;
        public static final int notify_ads_ic_launcher_notify = 2130837599;
        public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130837600;
        public static final int notify_ads_lucky_dialog_corner_bg = 2130837601;
        public static final int notify_ads_lucky_icon_ad_mark = 2130837602;
        public static final int notify_ads_selector_btn_lucky_call_to_action = 2130837603;
        public static final int notify_clean_card_view_bg = 2130837604;
        public static final int notify_clean_icon = 2130837605;
        public static final int notify_clean_notification_icon = 2130837606;
        public static final int notify_clean_notification_small_icon = 2130837607;
        public static final int notify_clean_selector_back_bg = 2130837608;
        public static final int notify_clean_selector_btn_blue = 2130837609;
        public static final int notify_clean_selector_purple_round_btn = 2130837610;
        public static final int selector_common_dialog_item = 2130837623;
        public static final int selector_common_dialog_strong_introduce_button = 2130837624;
    }

    public static final class color {
        public static final int ad_btn_normal = 2131361792;
        public static final int back_bg_pressed = 2131361793;
        public static final int c_dialog_bg = 2131361798;
        public static final int c_dialog_btn_bg = 2131361799;
        public static final int c_dialog_btn_pressed_bg = 2131361800;
        public static final int c_exit_btn_bg = 2131361801;
        public static final int c_exit_btn_pressed_bg = 2131361802;
        public static final int c_light = 2131361803;
        public static final int c_list_secondary = 2131361804;
        public static final int c_primary = 2131361805;
        public static final int c_primary_a = 2131361806;
        public static final int c_red_btn_bg = 2131361807;
        public static final int c_red_btn_pressed_bg = 2131361808;
        public static final int c_text_color = 2131361809;
        public static final int c_text_color_light = 2131361810;
        public static final int c_text_delighted = 2131361811;
        public static final int cardview_dark_background = 2131361812;
        public static final int cardview_light_background = 2131361813;
        public static final int cardview_shadow_end_color = 2131361814;
        public static final int cardview_shadow_start_color = 2131361815;
        public static final int purple = 2131361868;
        public static final int translucent = 2131361874;
        public static final int white = 2131361891;
        public static final int colorPrimary = 2131361817;
        public static final int colorPrimaryDark = 2131361818;
        public static final int colorAccent = 2131361816;
        public static final int dialog_title = 2131361849;
        public static final int dialog_content = 2131361848;
        public static final int indicator_color = 2131361855;
        public static final int dialog_button_normal = 2131361842;
        public static final int dialog_button_weak_introduce = 2131361847;
        public static final int dark_black = 2131361836;
        public static final int dialog_button_pressed_bg = 2131361843;
        public static final int dialog_button_strong_introduce = 2131361844;
        public static final int dialog_button_strong_introduce_bg = 2131361845;
        public static final int dialog_button_strong_introduce_pressed_bg = 2131361846;
    }

    public static final class dimen {
        public static final int c_padding = 2131230745;
        public static final int status_bar_height = 2131230797;
        public static final int fab_margin = 2131230773;
        public static final int c_dialog_btn_height = 2131230735;
        public static final int c_dialog_btn_height_min = 2131230736;
        public static final int c_dialog_btn_shadow_max = 2131230737;
        public static final int c_dialog_btn_width_min = 2131230738;
        public static final int c_dialog_shadow_size = 2131230739;
        public static final int c_dialog_shadow_size_max = 2131230740;
        public static final int c_list_height_single_line_icon_min = 2131230743;
        public static final int c_padding_big = 2131230746;
        public static final int c_padding_extra_small = 2131230747;
        public static final int c_padding_small = 2131230748;
        public static final int c_round_radius = 2131230749;
        public static final int c_sp16 = 2131230752;
        public static final int c_sp20 = 2131230753;
        public static final int c_text_size_button = 2131230754;
        public static final int c_text_size_list = 2131230756;
        public static final int c_text_size_primary = 2131230758;
        public static final int c_text_size_secondary = 2131230759;
        public static final int activity_horizontal_margin = 2131230725;
        public static final int activity_vertical_margin = 2131230726;
        public static final int c_depth_z_3 = 2131230734;
        public static final int c_list_height_2_line_min = 2131230741;
        public static final int c_button_shadow_size_max = 2131230730;
        public static final int c_depth_z_1 = 2131230732;
        public static final int c_list_height_3_line_min = 2131230742;
        public static final int c_depth_z_2 = 2131230733;
        public static final int c_card_button_height = 2131230731;
        public static final int cardview_default_elevation = 2131230764;
        public static final int common_corner_radius = 2131230766;
        public static final int c_list_height_single_line_min = 2131230744;
        public static final int c_text_size_title = 2131230761;
        public static final int c_title_bar_height = 2131230762;
        public static final int c_text_size_tip = 2131230760;
        public static final int c_button_shadow_size = 2131230729;
        public static final int cardview_compat_inset_shadow = 2131230763;
        public static final int cardview_default_radius = 2131230765;
        public static final int c_text_size_group = 2131230755;
        public static final int c_text_size_menu = 2131230757;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230777;
        public static final int c_sp12 = 2131230750;
        public static final int c_sp14 = 2131230751;
    }

    public static final class layout {
        public static final int activity_open_fullscreen = 2130968576;
        public static final int common__dialog = 2130968579;
        public static final int clean_icon_animation_layout = 2130968578;
        public static final int flash_screen_ad_layout = 2130968582;
        public static final int flash_screen_bottom_layout = 2130968583;
        public static final int interstitial_custom_native_ad_activity = 2130968590;
        public static final int loading_activity = 2130968591;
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

    public static final class integer {
        public static final int google_play_services_version = 2131492866;
    }

    public static final class id {
        public static final int BallBeat = 2131427338;
        public static final int BallClipRotate = 2131427339;
        public static final int BallClipRotateMultiple = 2131427340;
        public static final int BallClipRotatePulse = 2131427341;
        public static final int BallGridBeat = 2131427342;
        public static final int BallGridPulse = 2131427343;
        public static final int BallPulse = 2131427344;
        public static final int BallPulseRise = 2131427345;
        public static final int BallPulseSync = 2131427346;
        public static final int BallRotate = 2131427347;
        public static final int BallScale = 2131427348;
        public static final int BallScaleMultiple = 2131427349;
        public static final int BallScaleRipple = 2131427350;
        public static final int BallScaleRippleMultiple = 2131427351;
        public static final int BallSpinFadeLoader = 2131427352;
        public static final int BallTrianglePath = 2131427353;
        public static final int BallZigZag = 2131427354;
        public static final int BallZigZagDeflect = 2131427355;
        public static final int CubeTransition = 2131427356;
        public static final int LineScale = 2131427357;
        public static final int LineScaleParty = 2131427358;
        public static final int LineScalePulseOut = 2131427359;
        public static final int LineScalePulseOutRapid = 2131427360;
        public static final int LineSpinFadeLoader = 2131427361;
        public static final int Pacman = 2131427362;
        public static final int SemiCircleSpin = 2131427363;
        public static final int SquareSpin = 2131427364;
        public static final int TriangleSkewSpin = 2131427365;
        public static final int ad_choice = 2131427520;
        public static final int ad_layout = 2131427560;
        public static final int adchoice = 2131427563;
        public static final int boosting_count = 2131427552;
        public static final int button_action = 2131427526;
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
        public static final int common_dialog_button_container = 2131427509;
        public static final int common_dialog_close_button = 2131427507;
        public static final int common_dialog_content = 2131427508;
        public static final int common_dialog_negative_button = 2131427510;
        public static final int common_dialog_positive_button = 2131427511;
        public static final int common_dialog_strong_introduce_button = 2131427512;
        public static final int common_dialog_title = 2131427506;
        public static final int common_dialog_title_content_container = 2131427505;
        public static final int common_dialog_top_close_button = 2131427504;
        public static final int common_dialog_top_image = 2131427503;
        public static final int common_dialog_view_top_container = 2131427502;
        public static final int content_layout = 2131427556;
        public static final int countdown = 2131427491;
        public static final int dialog_root_view = 2131427548;
        public static final int guide_text = 2131427589;
        public static final int imageView_ad = 2131427562;
        public static final int imageView_banner = 2131427519;
        public static final int imageView_banner_reflection = 2131427522;
        public static final int imageView_icon = 2131427523;
        public static final int item_touch_helper_previous_elevation = 2131427330;
        public static final int key_adapter_item_view_holder = 2131427331;
        public static final int key_adapter_item_view_holder_type = 2131427332;
        public static final int key_bitmap = 2131427333;
        public static final int loading_view = 2131427549;
        public static final int middle_and_bottom_view = 2131427544;
        public static final int middle_root_view = 2131427521;
        public static final int middle_view = 2131427545;
        public static final int native_root_view = 2131427543;
        public static final int open_app_icon = 2131427527;
        public static final int open_app_name = 2131427528;
        public static final int root_view = 2131427517;
        public static final int task_id_for_image_loading = 2131427337;
        public static final int temp_close_view = 2131427564;
        public static final int textview_summary = 2131427525;
        public static final int textview_title = 2131427524;
        public static final int top_root_view = 2131427518;
        public static final int total_root_view = 2131427490;
        public static final int viewstub_clean = 2131427558;
        public static final int viewstub_clean_result = 2131427559;
    }

    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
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
        public static final int EnhancedTextView_autoMarquee = 9;
        public static final int EnhancedTextView_drawableBottomHeight = 7;
        public static final int EnhancedTextView_drawableBottomWidth = 6;
        public static final int EnhancedTextView_drawableLeftHeight = 1;
        public static final int EnhancedTextView_drawableLeftWidth = 0;
        public static final int EnhancedTextView_drawableRightHeight = 3;
        public static final int EnhancedTextView_drawableRightWidth = 2;
        public static final int EnhancedTextView_drawableTint = 8;
        public static final int EnhancedTextView_drawableTopHeight = 5;
        public static final int EnhancedTextView_drawableTopWidth = 4;
        public static final int IconicView_iconChar = 0;
        public static final int IconicView_iconColor = 2;
        public static final int IconicView_iconShadowColor = 3;
        public static final int IconicView_iconShadowDx = 4;
        public static final int IconicView_iconShadowDy = 5;
        public static final int IconicView_iconShadowRadius = 6;
        public static final int IconicView_iconSize = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int ShareFloatView_sf_color = 4;
        public static final int ShareFloatView_sf_color_pressed = 5;
        public static final int ShareFloatView_sf_dx = 2;
        public static final int ShareFloatView_sf_dy = 3;
        public static final int ShareFloatView_sf_shadowColor = 1;
        public static final int ShareFloatView_sf_shadowRadius = 0;
        public static final int[] AVLoadingIndicatorView = {2130771968, 2130771969, 2130771970};
        public static final int[] CardView = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
        public static final int[] EnhancedTextView = {2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
                2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
        public static final int[] IconicView = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
                2130772002, 2130772003};
        public static final int[] RecyclerView = {16842948, 2130772230, 2130772231, 2130772232, 2130772233};
        public static final int[] ShareFloatView = {2130772245, 2130772246, 2130772247, 2130772248, 2130772249,
                2130772250};
    }

    public static final class style {
        public static final int AppPlusAppDetailTheme = 2131558403;
        public static final int CardView = 2131558405;
        public static final int CardView_Dark = 2131558406;
        public static final int CardView_Light = 2131558407;
        public static final int CommonDialog = 2131558408;
        public static final int custom_dialog_Theme = 2131558429;
        public static final int dialog = 2131558430;
        public static final int dialog_Theme = 2131558431;
        public static final int dialog_transparent = 2131558432;
    }

    public static final class string {
        public static final int app_plus__download = 2131165194;
        public static final int boost_now = 2131165195;
        public static final int boost_remind_alert_title2 = 2131165196;
        public static final int clean_icon_toast_layout_clean_finish_summary = 2131165197;
        public static final int clean_icon_toast_layout_clean_finish_title = 2131165198;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary = 2131165199;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title = 2131165200;
        public static final int cr_btn_cancel = 2131165184;
        public static final int cr_btn_nostart = 2131165185;
        public static final int cr_btn_start = 2131165186;
        public static final int cr_btn_upload = 2131165187;
        public static final int cr_title = 2131165188;
        public static final int cr_upload_description = 2131165189;
        public static final int cr_upload_error = 2131165190;
        public static final int cr_upload_ok = 2131165191;
        public static final int cr_upload_progress = 2131165192;
        public static final int crash_button_hide = 2131165193;
        public static final int ic_auto_pilot = 2131165271;
        public static final int ic_back = 2131165272;
        public static final int ic_favorite = 2131165273;
        public static final int ic_list = 2131165274;
        public static final int ic_panorama = 2131165275;
        public static final int ic_refresh = 2131165276;
        public static final int ic_share = 2131165277;
        public static final int is_boosting = 2131165201;
        public static final int notify_ad_btn_install = 2131165202;
        public static final int notify_scene_booster_summary = 2131165203;
        public static final int notify_scene_booster_title = 2131165204;
        public static final int notify_scene_clean_summary = 2131165205;
        public static final int notify_scene_clean_title = 2131165206;
        public static final int recommend_for_you = 2131165207;
        public static final int skip = 2131165208;
        public static final int union_ad_loading_title = 2131165289;
        public static final int usage_access_guide = 2131165209;
        public static final int usage_access_notify_summary = 2131165210;
        public static final int usage_access_notify_title = 2131165211;
    }

    public static final class anim {
        public static final int enter = 2131034112;
        public static final int exit = 2131034113;
        public static final int slide_in_bottom = 2131034114;
    }
}
