package com.renvavan.publicrepository;

public final class R {
    public static final class attr {
        public static final int indicator = 0x7f010000;
        public static final int indicator_color = 0x7f010001;
        public static final int cardBackgroundColor = 0x7f010006;
        public static final int cardCornerRadius = 0x7f010007;
        public static final int cardElevation = 0x7f010008;
        public static final int cardMaxElevation = 0x7f010009;
        public static final int cardUseCompatPadding = 0x7f01000a;
        public static final int cardPreventCornerOverlap = 0x7f01000b;
        public static final int contentPadding = 0x7f01000c;
        public static final int contentPaddingLeft = 0x7f01000d;
        public static final int contentPaddingRight = 0x7f01000e;
        public static final int contentPaddingTop = 0x7f01000f;
        public static final int contentPaddingBottom = 0x7f010010;
    }
    public static final class anim {
        public static final int enter=0x7f050000;
        public static final int exit=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080005;
        public static final int activity_vertical_margin=0x7f080006;
        public static final int cardview_compat_inset_shadow=0x7f08002b;
        public static final int cardview_default_elevation=0x7f08002c;
        public static final int cardview_default_radius=0x7f08002d;
        public static final int fab_margin=0x7f080035;
    }
    public static final class drawable {
        public static final int ad_mark_ad_grey=0x7f020000;
        public static final int app_exit_guide_tips_icon=0x7f020001;
        public static final int clean_view_falsh=0x7f020016;

        public static final int close_temp_popup=0x7f020017;
        public static final int countdown_shap_background=0x7f020046;
        public static final int custom_selector_purple_round_btn=0x7f020047;
        public static final int custom_shap_button_capsule=0x7f020048;
        public static final int custom_shap_button_shadow=0x7f020049;
        public static final int custom_shape_button_round=0x7f02004a;

        public static final int launcher_clean_view_gadget=0x7f02005b;
        public static final int launcher_clean_view_windmill=0x7f02005c;
        public static final int notify_ads_ic_launcher_notify=0x7f02005f;
        public static final int notify_ads_lucky_dialog_ad_corner_bg=0x7f020060;
        public static final int notify_ads_lucky_dialog_corner_bg=0x7f020061;
        public static final int notify_ads_lucky_icon_ad_mark=0x7f020062;
        public static final int notify_ads_selector_btn_lucky_call_to_action=0x7f020063;
        public static final int notify_clean_card_view_bg=0x7f020064;
        public static final int notify_clean_icon=0x7f020065;
        public static final int notify_clean_notification_icon=0x7f020066;
        public static final int notify_clean_notification_small_icon=0x7f020067;
        public static final int notify_clean_selector_back_bg=0x7f020068;
        public static final int notify_clean_selector_btn_blue=0x7f020069;
        public static final int notify_clean_selector_purple_round_btn=0x7f02006a;
    }
    public static final class id {
        public static final int BallBeat=0x7f0b000a;
        public static final int BallClipRotate=0x7f0b000b;
        public static final int BallClipRotateMultiple=0x7f0b000c;
        public static final int BallClipRotatePulse=0x7f0b000d;
        public static final int BallGridBeat=0x7f0b000e;
        public static final int BallGridPulse=0x7f0b000f;
        public static final int BallPulse=0x7f0b0010;
        public static final int BallPulseRise=0x7f0b0011;
        public static final int BallPulseSync=0x7f0b0012;
        public static final int BallRotate=0x7f0b0013;
        public static final int BallScale=0x7f0b0014;
        public static final int BallScaleMultiple=0x7f0b0015;
        public static final int BallScaleRipple=0x7f0b0016;
        public static final int BallScaleRippleMultiple=0x7f0b0017;
        public static final int BallSpinFadeLoader=0x7f0b0018;
        public static final int BallTrianglePath=0x7f0b0019;
        public static final int BallZigZag=0x7f0b001a;
        public static final int BallZigZagDeflect=0x7f0b001b;
        public static final int CubeTransition=0x7f0b001c;
        public static final int LineScale=0x7f0b001d;
        public static final int LineScaleParty=0x7f0b001e;
        public static final int LineScalePulseOut=0x7f0b001f;
        public static final int LineScalePulseOutRapid=0x7f0b0020;
        public static final int LineSpinFadeLoader=0x7f0b0021;
        public static final int Pacman=0x7f0b0022;
        public static final int SemiCircleSpin=0x7f0b0023;
        public static final int SquareSpin=0x7f0b0024;
        public static final int TriangleSkewSpin=0x7f0b0025;
        public static final int ad_choice=0x7f0b00c0;
        public static final int ad_layout=0x7f0b00e8;
        public static final int imageView_ad=0x7f0b00ea;
        public static final int adchoice=0x7f0b00eb;
        public static final int boosting_count=0x7f0b00e0;
        public static final int button_action=0x7f0b00c6;
        public static final int button_close=0x7f0b00db;
        public static final int button_install=0x7f0b00da;
        public static final int clean_icon_toast_top_icon=0x7f0b00e1;
        public static final int clean_icon_toast_top_summary=0x7f0b00e3;
        public static final int clean_icon_toast_top_title=0x7f0b00e2;
        public static final int clean_view=0x7f0b00df;
        public static final int clean_view_gadget=0x7f0b00ac;
        public static final int clean_view_point_view_star=0x7f0b00ad;
        public static final int clean_view_result=0x7f0b00e9;
        public static final int clean_view_windmill=0x7f0b00ab;
        public static final int clean_view_windmill_container=0x7f0b00e5;
        public static final int clean_view_windmill_pare=0x7f0b00aa;
        public static final int content_layout=0x7f0b00e4;
        public static final int countdown=0x7f0b00a3;
        public static final int dialog_root_view=0x7f0b00dc;
        public static final int guide_text=0x7f0b0105;
        public static final int imageView_banner=0x7f0b00bf;
        public static final int imageView_banner_reflection=0x7f0b00c2;
        public static final int imageView_icon=0x7f0b00c3;
        public static final int textview_title=0x7f0b00c4;
        public static final int textview_summary=0x7f0b00c5;
        public static final int open_app_icon=0x7f0b00c7;
        public static final int open_app_name=0x7f0b00c8;
        public static final int loading_view=0x7f0b00dd;
        public static final int middle_view=0x7f0b00d9;
        public static final int middle_root_view=0x7f0b00c1;
        public static final int middle_and_bottom_view=0x7f0b00d8;
        public static final int native_root_view=0x7f0b00d7;
        public static final int root_view=0x7f0b00bd;
        public static final int top_root_view=0x7f0b00be;
        public static final int total_root_view=0x7f0b00a2;
        public static final int temp_close_view=0x7f0b00ec;
        public static final int viewstub_clean=0x7f0b00e6;
        public static final int viewstub_clean_result=0x7f0b00e7;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0002;
    }
    public static final class layout {
        public static final int activity_open_fullscreen=0x7f040000;
        public static final int clean_icon_animation_layout=0x7f040002;
        public static final int flash_screen_ad_layout=0x7f040006;
        public static final int flash_screen_bottom_layout=0x7f040007;
        public static final int interstitial_custom_native_ad_activity=0x7f04000e;
        public static final int loading_activity=0x7f04000f;
        public static final int notification_clean=0x7f040011;
        public static final int notification_clean_result=0x7f040012;
        public static final int notification_clean_view=0x7f040013;
        public static final int notify_ads_layout=0x7f040014;
        public static final int usage_guide_dialog=0x7f04001d;
    }
    public static final class mipmap {
        public static final int interstitial_btn_close=0x7f030001;
        public static final int lucky_icon_ad_mark=0x7f030002;
    }
    public static final class string {
        public static final int app_plus__download=0x7f07000a;
        public static final int boost_now=0x7f07000b;
        public static final int boost_remind_alert_title2=0x7f07000c;
        public static final int clean_icon_toast_layout_clean_finish_summary=0x7f07000d;
        public static final int clean_icon_toast_layout_clean_finish_title=0x7f07000e;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary=0x7f07000f;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title=0x7f070010;
        public static final int cr_btn_cancel=0x7f070000;
        public static final int cr_btn_nostart=0x7f070001;
        public static final int cr_btn_start=0x7f070002;
        public static final int cr_btn_upload=0x7f070003;
        public static final int cr_title=0x7f070004;
        public static final int cr_upload_description=0x7f070005;
        public static final int cr_upload_error=0x7f070006;
        public static final int cr_upload_ok=0x7f070007;
        public static final int cr_upload_progress=0x7f070008;
        public static final int crash_button_hide=0x7f070009;
        public static final int is_boosting=0x7f070011;
        public static final int notify_ad_btn_install=0x7f070012;
        public static final int notify_scene_booster_summary=0x7f070013;
        public static final int notify_scene_booster_title=0x7f070014;
        public static final int notify_scene_clean_summary=0x7f070015;
        public static final int notify_scene_clean_title=0x7f070016;
        public static final int recommend_for_you=0x7f070017;
        public static final int skip=0x7f070018;
        public static final int usage_access_guide=0x7f070019;
        public static final int usage_access_notify_summary=0x7f07001a;
        public static final int usage_access_notify_title=0x7f07001b;
        public static final int union_ad_loading_title=0x7f070069;
    }
    public static final class style {
        public static final int AppPlusAppDetailTheme=0x7f0d0003;
        public static final int CardView=0x7f0d0005;
        public static final int CardView_Dark=0x7f0d0006;
        public static final int CardView_Light=0x7f0d0007;
        public static final int custom_dialog_Theme=0x7f0d001d;
        public static final int dialog=0x7f0d001e;
        public static final int dialog_Theme=0x7f0d001f;
        public static final int dialog_transparent=0x7f0d0020;
    }
    public static final class styleable {
        public static final int[] AVLoadingIndicatorView = {0x7f010000, 0x7f010001, 0x7f010002};
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int[] CardView = {0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int CardView_contentPaddingBottom = 10;
    }
    public static final class color {
        public static final int ad_btn_normal=0x7f0a0000;
        public static final int back_bg_pressed=0x7f0a0001;
        public static final int cardview_dark_background=0x7f0a0014;
        public static final int cardview_light_background=0x7f0a0015;
        public static final int cardview_shadow_end_color=0x7f0a0016;
        public static final int cardview_shadow_start_color=0x7f0a0017;
        public static final int colorAccent=0x7f0a0018;
        public static final int colorPrimary=0x7f0a0019;
        public static final int colorPrimaryDark=0x7f0a001a;
        public static final int dark_black=0x7f0a002c;
        public static final int indicator_color=0x7f0a003f;
        public static final int purple=0x7f0a004c;
        public static final int translucent=0x7f0a0052;
        public static final int white=0x7f0a0063;
    }

}
