/*
 * Holds fixed int identifiers as public static final fields, sorted into five nested classes named
 * string, layout, drawable, color and anim, so other code names a value as MyR.layout.main_layout
 * rather than by its raw number. Nothing here has state or behavior beyond the constants
 * themselves. Each field is a compile-time constant, so the Java compiler copies the literal into
 * every class that reads it instead of looking it up here at run time.
 */
package com.brisafen.res;

/**
 * The class is final and declares only nested classes, so it serves as a namespace. Its constants
 * are reached through static access and no instance is needed. Because the field values are
 * inlined into callers at compile time, changing any number in this file means recompiling every
 * class that uses it, or those classes keep the old number.
 */
final public class MyR {

    /**
     * Groups the constants under names like accept, skip and update_start. The same simple name
     * may appear in more than one nested class with a different value. For example,
     * place_autocomplete_search_hint is -1509849496 here but -1912187623 in color, so callers must
     * always qualify the name with its nested class.
     */
    public static final class string {
        /**
         * Every value in this file is a plain negative int literal, with no arithmetic and no
         * reference to another field. When adding or editing an entry, the number has to be taken
         * from wherever these identifiers are defined; it cannot be worked out from the name or
         * from nearby values. Some entries differ only slightly, such as -1546581204 and
         * -1546581201 in this class, so they are easy to mistype.
         */
        public static final int accept=-1707478160;
        public static final int ad_facebook_text_ad=-1692920077;
        public static final int agreed=-1437321134;
        public static final int app_plus__download=-1468947524;
        public static final int auth_google_play_services_client_facebook_display_name=-2056713693;
        public static final int auth_google_play_services_client_google_display_name=-1837039317;
        public static final int boost_now=-1620272805;
        public static final int boost_remind_alert_title2=-2138766833;
        public static final int cast_notification_connected_message=-2078911133;
        public static final int cast_notification_connecting_message=-2113120913;
        public static final int cast_notification_disconnect=-1546581204;
        public static final int clean_icon_toast_layout_clean_finish_summary=-2097081494;
        public static final int clean_icon_toast_layout_clean_finish_title=-1837039345;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary=-2130606588;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title=-1759516449;
        public static final int common_google_play_services_api_unavailable_text=-1546581201;
        public static final int common_google_play_services_enable_button=-1872624068;
        public static final int common_google_play_services_enable_text=-1332107190;
        public static final int common_google_play_services_enable_title=-2056713669;
        public static final int common_google_play_services_install_button=-1243057411;
        public static final int common_google_play_services_install_text_phone=-1541796306;
        public static final int common_google_play_services_install_text_tablet=-1576057068;
        public static final int common_google_play_services_install_title=-1620272795;
        public static final int common_google_play_services_invalid_account_text=-1827864342;
        public static final int common_google_play_services_invalid_account_title=-1546581194;
        public static final int common_google_play_services_network_error_text=-1620272792;
        public static final int common_google_play_services_network_error_title=-2078911119;
        public static final int common_google_play_services_notification_ticker=-1731892366;
        public static final int common_google_play_services_restricted_profile_text=-1707478162;
        public static final int common_google_play_services_restricted_profile_title=-1362516511;
        public static final int common_google_play_services_sign_in_failed_text=-2078911115;
        public static final int common_google_play_services_sign_in_failed_title=-1509849547;
        public static final int common_google_play_services_unknown_issue=-1448359578;
        public static final int common_google_play_services_unsupported_text=-1872624045;
        public static final int common_google_play_services_unsupported_title=-1764188471;
        public static final int common_google_play_services_update_button=-1731892470;
        public static final int common_google_play_services_update_text=-1332107207;
        public static final int common_google_play_services_update_title=-2008849069;
        public static final int common_google_play_services_updating_text=-1344946620;
        public static final int common_google_play_services_updating_title=-1911859946;
        public static final int common_google_play_services_wear_update_text=-1344946618;
        public static final int common_open_on_phone=-1406542379;
        public static final int common_signin_button_text=-1468947457;
        public static final int common_signin_button_text_long=-1513644451;
        /**
         * The cr_ entries are separate constants with their own values, not a numbered range. Code
         * that handles several of them has to list each one and cannot loop over an offset.
         */
        public static final int cr_btn_cancel=-1717538676;
        public static final int cr_btn_nostart=-1600761046;
        public static final int cr_btn_start=-1344946685;
        public static final int cr_btn_upload=-1274105587;
        public static final int cr_title=-1380003322;
        public static final int cr_upload_description=-1670041304;
        public static final int cr_upload_error=-1307844465;
        public static final int cr_upload_ok=-1284623906;
        public static final int cr_upload_progress=-2008849121;
        public static final int crash_button_hide=-1962863848;
        public static final int create_calendar_message=-1284623982;
        public static final int create_calendar_title=-1764188476;
        public static final int decline=-1546581172;
        public static final int disable_button_title=-1620272866;
        public static final int display_theme_state_1_hit=-1759516498;
        public static final int display_theme_state_2_hit=-1872624009;
        public static final int display_theme_state_3_hit=-1243057500;
        public static final int enable_but_open_title=-1284623992;
        public static final int enable_but_over_title=-1590649975;
        public static final int enable_but_switch_title=-1406542386;
        public static final int enable_error_disable_pdk_hint=-1284623987;
        public static final int enable_error_pdk_not_current_hint=-1243057510;
        public static final int enable_error_uninstall_pdk_hint=-1975635354;
        public static final int ic_auto_pilot=-1243057512;
        public static final int ic_back=-1362516603;
        public static final int ic_favorite=-1380003237;
        public static final int ic_list=-2097081539;
        public static final int ic_panorama=-1785210139;
        public static final int ic_refresh=-1437321175;
        public static final int ic_share=-1785210141;
        public static final int is_boosting=-1945931905;
        public static final int message_loading=-2078911136;
        public static final int more=-1332107242;
        public static final int new_feature_dialog_new_file_summary=-2130606508;
        public static final int not_current_button_title=-1785210146;
        public static final int not_network_click_retry_hit=-1243057536;
        public static final int not_network_hint=-1894315237;
        public static final int notify_ad_btn_install=-1837039341;
        public static final int notify_scene_booster_summary=-1513644540;
        public static final int notify_scene_booster_title=-1801990626;
        public static final int notify_scene_clean_summary=-2130606562;
        public static final int notify_scene_clean_title=-1546581225;
        public static final int place_autocomplete_clear_button=-1759516499;
        public static final int place_autocomplete_search_hint=-1509849496;
        public static final int recommend_for_you=-1320444606;
        public static final int regular_show_upgrade_notify_msg=-1243057453;
        public static final int regular_show_upgrade_notify_title=-1945931917;
        public static final int skip=-2078911152;
        public static final int store_picture_message=-1872624010;
        public static final int store_picture_title=-1650363008;
        public static final int theme_display_back_button_title=-1468947480;
        public static final int theme_display_hint=-1945932002;
        public static final int toast_after_app_crash=-1513644432;
        public static final int uninstall_button_title=-1640924490;
        public static final int union_ad_loading_title=-1437321188;
        public static final int update_check_no_update=-1492754850;
        public static final int update_dialog_download=-1759516464;
        public static final int update_dialog_title=-1764188504;
        public static final int update_network_err=-1650362937;
        public static final int update_notification_ticker=-1717538642;
        public static final int update_start=-1243057428;
        public static final int update_start_download_apk=-1448359555;
        public static final int usage_access_float_window_tip=-1872624007;
        public static final int usage_access_guide=-1590649918;
        public static final int usage_access_notify_summary=-1827864378;
        public static final int usage_access_notify_title=-1243057452;
        public static final int version_error_max_hint=-1380003217;
        public static final int version_error_min_hint=-1380003220;
        public static final int wallet_buy_button_place_holder=-1992871584;
    }
    /**
     * Groups the constants under layout-style names. Being compile-time constants, they can be
     * used directly as case labels in a switch statement. Java rejects a switch in which two
     * labels resolve to the same number, so keep that in mind if values here are ever edited.
     */
    public static final class layout {
        public static final int activity_open_fullscreen=-1763991928;
        public static final int activity_theme_display=-1692723500;
        public static final int clean_icon_animation_layout=-1242860851;
        public static final int common__dialog=-1975700941;
        public static final int dialog_theme_error_hint=-1414469493;
        public static final int dialog_theme_version_error_hint=-2056648177;
        public static final int flash_screen_ad_layout=-1717342070;
        public static final int flash_screen_bottom_layout=-2112924348;
        public static final int guide_permission_instruction=-1308041087;
        public static final int home_ad_item=-1546515704;
        public static final int home_enable_theme_pop_window=-1448556205;
        public static final int home_not_network_item=-1717342073;
        public static final int home_theme_header_view=-1242860861;
        public static final int home_theme_item=-1912056483;
        public static final int interstitial_custom_native_ad_activity=-1239444919;
        public static final int loading_activity=-1406476910;
        /**
         * Like every field in this file, main_layout is public, static and final. Code can read it
         * as MyR.layout.main_layout without a MyR object, and it cannot be reassigned at run time.
         */
        public static final int main_layout=-1731826856;
        public static final int notification_clean=-2043346152;
        public static final int notification_clean_result=-1468882012;
        public static final int notification_clean_view=-1785406803;
        public static final int notify_ads_layout=-1993068261;
        public static final int pdk_ad_choice_layout=-1962798332;
        public static final int pdk_ad_medium_card=-1640858936;
        public static final int pdk_update_dialog=-1414469480;
        public static final int place_autocomplete_fragment=-1274171114;
        public static final int place_autocomplete_item_powered_by_google=-1320641204;
        public static final int place_autocomplete_item_prediction=-1242860843;
        public static final int place_autocomplete_progress=-1717342057;
        public static final int splash_layout=-1620076212;
        public static final int usage_guide_dialog=-1284689468;
    }
    /**
     * Groups the constants under drawable-style names. Several names here also appear in color
     * with different numbers. For example, common_google_signin_btn_text_dark is -1448162945 in
     * this class but -1320772303 in color, and common_plus_signin_btn_text_dark is -2130409936
     * here but -2129885587 in color. Importing one nested class statically and a same-named field
     * from another would make a short name ambiguous, so use the qualified form where names
     * overlap.
     */
    public static final class drawable {
        public static final int ad_mark_ad_grey=-2079107768;
        public static final int app_exit_guide_tips_icon=-1620469423;
        public static final int back_toolbar_normal_flat_white=-1307647861;
        public static final int btn_keyboard_common_key_normal_flat_white=-1576384733;
        public static final int btn_keyboard_common_key_pressed_flat_white=-1380199930;
        public static final int btn_keyboard_functional_key_normal_flat_white=-1437517712;
        public static final int btn_keyboard_functional_key_pressed_flat_white=-1509652979;
        public static final int btn_keyboard_key_flat_white=-1650166303;
        public static final int btn_keyboard_key_more_popup_normal_flat_white=-1274302202;
        public static final int btn_keyboard_key_popup_flat_white=-1513972194;
        public static final int btn_keyboard_shift_key_caps_enable_flat_white=-1872296423;
        public static final int btn_keyboard_spacebar_normal_flat_white=-1945735323;
        public static final int btn_keyboard_spacebar_pressed_flat_white=-1836842739;
        public static final int btn_suggestion_flat_white=-1576384723;
        public static final int but_background_normal=-1962667233;
        public static final int but_background_pressed=-1509652988;
        public static final int cancel=-1692592443;
        public static final int cast_ic_notification_0=-1239838122;
        public static final int cast_ic_notification_1=-1894642855;
        public static final int cast_ic_notification_2=-2008652540;
        public static final int cast_ic_notification_connecting=-1448162995;
        public static final int cast_ic_notification_on=-1576384715;
        public static final int clean_view_falsh=-1239838127;
        public static final int close_but=-2056516980;
        public static final int close_temp_popup=-1331910547;
        public static final int common_dialog_bg=-1759844137;
        public static final int common_dialog_bottom_bg=-1872296438;
        public static final int common_dialog_button_bg=-1320247985;
        public static final int common_full_open_on_phone=-1785537883;
        public static final int common_google_signin_btn_icon_dark=-1492951460;
        public static final int common_google_signin_btn_icon_dark_disabled=-1620469427;
        public static final int common_google_signin_btn_icon_dark_focused=-1975832018;
        public static final int common_google_signin_btn_icon_dark_normal=-1546384610;
        public static final int common_google_signin_btn_icon_dark_pressed=-1975832048;
        public static final int common_google_signin_btn_icon_light=-1239838106;
        public static final int common_google_signin_btn_icon_light_disabled=-1546384605;
        public static final int common_google_signin_btn_icon_light_focused=-2079107733;
        public static final int common_google_signin_btn_icon_light_normal=-1945735350;
        public static final int common_google_signin_btn_icon_light_pressed=-2079107731;
        /**
         * This name also exists in color with a different value, so
         * MyR.drawable.common_google_signin_btn_text_dark and
         * MyR.color.common_google_signin_btn_text_dark are two unrelated numbers.
         */
        public static final int common_google_signin_btn_text_dark=-1448162945;
        public static final int common_google_signin_btn_text_dark_disabled=-1576384761;
        public static final int common_google_signin_btn_text_dark_focused=-1362319883;
        public static final int common_google_signin_btn_text_dark_normal=-2043477216;
        public static final int common_google_signin_btn_text_dark_pressed=-2130409951;
        public static final int common_google_signin_btn_text_light=-1993199324;
        public static final int common_google_signin_btn_text_light_disabled=-1541468623;
        public static final int common_google_signin_btn_text_light_focused=-2096884918;
        public static final int common_google_signin_btn_text_light_normal=-1362319885;
        public static final int common_google_signin_btn_text_light_pressed=-2139094484;
        public static final int common_ic_googleplayservices=-2096884905;
        public static final int common_plus_signin_btn_icon_dark=-1448162968;
        public static final int common_plus_signin_btn_icon_dark_disabled=-1590322199;
        public static final int common_plus_signin_btn_icon_dark_focused=-1975832061;
        public static final int common_plus_signin_btn_icon_dark_normal=-1962667227;
        public static final int common_plus_signin_btn_icon_dark_pressed=-1707281568;
        public static final int common_plus_signin_btn_icon_light=-1541468629;
        public static final int common_plus_signin_btn_icon_light_disabled=-1414076232;
        public static final int common_plus_signin_btn_icon_light_focused=-2130409933;
        public static final int common_plus_signin_btn_icon_light_normal=-1962667224;
        public static final int common_plus_signin_btn_icon_light_pressed=-2056517072;
        /**
         * This name is shared with an entry in color that carries a different number, so it needs
         * the same care as the entry at the top of this sign-in group.
         */
        public static final int common_plus_signin_btn_text_dark=-2130409936;
        public static final int common_plus_signin_btn_text_dark_disabled=-1929112741;
        public static final int common_plus_signin_btn_text_dark_focused=-1406345824;
        public static final int common_plus_signin_btn_text_dark_normal=-1856622541;
        public static final int common_plus_signin_btn_text_dark_pressed=-1856622542;
        public static final int common_plus_signin_btn_text_light=-2139094461;
        public static final int common_plus_signin_btn_text_light_disabled=-1239838202;
        public static final int common_plus_signin_btn_text_light_focused=-1590322279;
        public static final int common_plus_signin_btn_text_light_normal=-1620469485;
        public static final int common_plus_signin_btn_text_light_pressed=-1437517775;
        public static final int contact_icon_dark=-2056517041;
        public static final int countdown_shap_background=-2096884959;
        public static final int custom_selector_purple_round_btn=-1836842682;
        public static final int custom_shap_button_capsule=-2008652449;
        public static final int custom_shap_button_shadow=-1406345772;
        public static final int custom_shape_button_round=-1872296359;
        public static final int default_but_selector=-1650166355;
        public static final int default_placeholder=-1975831940;
        public static final int default_theme_place_holder=-1509652922;
        public static final int home_download=-2079107834;
        public static final int home_enable_button_pressed_bg=-1650166359;
        public static final int home_enable_button_selector_bg=-1732220136;
        public static final int ic_plusone_medium_off_client=-1717210915;
        public static final int ic_plusone_small_off_client=-2096884939;
        public static final int ic_plusone_standard_off_client=-2056517031;
        public static final int ic_plusone_tall_off_client=-1274302118;
        public static final int img_usage_access_guide_header=-1590322290;
        public static final int keyboard_background_flat_white=-1437517789;
        public static final int keyboard_key_feedback_background_flat_white=-1993199272;
        public static final int keyboard_key_feedback_flat_white=-1239838177;
        public static final int keyboard_key_feedback_has_more_background_flat_white=-1362319996;
        public static final int keyboard_suggest_strip_flat_white=-1468750868;
        public static final int launcher_clean_view_gadget=-1929112772;
        public static final int launcher_clean_view_windmill=-1828192128;
        public static final int lemon_keyboard=-1320248056;
        public static final int not_network_icon=-1414076207;
        public static final int notify_ads_ic_launcher_notify=-1242729840;
        public static final int notify_ads_lucky_dialog_ad_corner_bg=-1380199838;
        public static final int notify_ads_lucky_dialog_corner_bg=-2056517013;
        public static final int notify_ads_lucky_icon_ad_mark=-1717210898;
        public static final int notify_ads_selector_btn_lucky_call_to_action=-1437517802;
        public static final int notify_clean_card_view_bg=-1707281615;
        public static final int notify_clean_icon=-1307647764;
        public static final int notify_clean_notification_icon=-2096884991;
        public static final int notify_clean_notification_small_icon=-1513972112;
        public static final int notify_clean_selector_back_bg=-2113317589;
        public static final int notify_clean_selector_btn_blue=-1785537833;
        public static final int notify_clean_selector_purple_round_btn=-2008652419;
        public static final int pdk_ad_loading=-1239838164;
        public static final int pdk_keyboard=-1670368959;
        public static final int pdk_selector_dialog_btn=-1590322250;
        public static final int pdk_selector_update_dialog_close_btn=-1962667137;
        public static final int pdk_update_dialog_close=-1993199264;
        public static final int pdk_update_dialog_close_press=-1828192084;
        public static final int places_ic_clear=-2043477128;
        public static final int places_ic_search=-1492951502;
        public static final int powered_by_google_dark=-1590322264;
        public static final int powered_by_google_light=-1759844165;
        public static final int preview=-1707281632;
        public static final int reload_icon=-1962667161;
        public static final int selector_common_dialog_item=-1541468566;
        public static final int selector_common_dialog_strong_introduce_button=-1380199814;
        public static final int smart_bg_flat_white=-1894642894;
        public static final int suggestion_strip_divider_flat_white=-1692592465;
        public static final int sym_keyboard_delete_flat_white=-1929112804;
        public static final int sym_keyboard_entry_flat_white=-1828192096;
        public static final int sym_keyboard_feedback_tab=-2043477132;
        public static final int sym_keyboard_label_mic_holo_dark=-2079107786;
        public static final int sym_keyboard_language_switch_flat_white=-1785537855;
        public static final int sym_keyboard_mic_holo_dark=-1509652853;
        public static final int sym_keyboard_search_flat_white=-1962667120;
        public static final int sym_keyboard_settings_flat_white=-1546384509;
        public static final int sym_keyboard_shift_flat_white=-2043477110;
        public static final int sym_keyboard_shifted_flat_white=-1414076405;
        public static final int sym_keyboard_smiley_flat_white=-2139094394;
        public static final int sym_keyboard_space_flat_white=-2113317436;
        public static final int sym_keyboard_spacebar_flat_white=-1670368838;
        public static final int sym_keyboard_tab_holo_dark=-1600957533;
        public static final int sym_keyboard_voice_off_holo_dark=-1707281444;
        public static final int sym_keyboard_zwj_holo_dark=-1284820653;
        public static final int sym_keyboard_zwnj_holo_dark=-1362320042;
        public static final int toolbar_closer_normal_flat_white=-1242729917;
        public static final int toolbar_delete_normal_flat_white=-1437517576;
        public static final int toolbar_dmoticons_normal_flat_white=-1437517573;
        public static final int toolbar_emoji_normal_flat_white=-2056516987;
        public static final int toolbar_gif_normal_flat_white=-1707281467;
        public static final int toolbar_kbd_normal_flat_white=-1307647976;
        public static final int toolbar_search_normal_flat_white=-1993199203;
        public static final int toolbar_selector_normal_flat_white=-2079107621;
        public static final int toolbar_shuffle_src_flat_white=-1576384588;
        public static final int toolbar_toolbox_normal_flat_white=-1414076390;
        public static final int transparent=-1670368837;
    }
    /**
     * Groups the constants under color-style names. These ints are identifiers held as Java
     * literals; nothing in this file turns them into color channels, so their bits should not be
     * read as color components here.
     */
    public static final class color {
        public static final int ad_btn_normal=-1962142959;
        public static final int back_bg_pressed=-1731695799;
        public static final int btn_blue=-1576909022;
        public static final int btn_blue_press=-1332434823;
        public static final int but_backgroundColor=-1693116719;
        public static final int but_pressed_backgroundColor=-1871772138;
        public static final int c_dialog_bg=-1912187562;
        public static final int c_dialog_btn_bg=-1545860346;
        public static final int c_dialog_btn_pressed_bg=-2113841845;
        public static final int c_exit_btn_bg=-2129885694;
        public static final int c_exit_btn_pressed_bg=-1828716330;
        public static final int c_light=-1785013579;
        public static final int c_list_secondary=-1945211038;
        public static final int c_primary=-1962142948;
        public static final int c_primary_a=-1274826496;
        public static final int c_red_btn_bg=-1541992942;
        public static final int c_red_btn_pressed_bg=-1509128677;
        public static final int c_text_color=-1992675042;
        public static final int c_text_color_light=-1669844673;
        public static final int c_text_delighted=-1945211011;
        public static final int cardview_dark_background=-1856098279;
        public static final int cardview_light_background=-1785013589;
        public static final int cardview_shadow_end_color=-1380724204;
        public static final int cardview_shadow_start_color=-1492427177;
        public static final int colorAccent=-2008128241;
        public static final int colorPrimary=-2078583471;
        public static final int colorPrimaryDark=-1468226644;
        public static final int common_action_bar_splitter=-1413551980;
        /**
         * This entry shares its simple name with the drawable field of the same spelling, yet it
         * holds -1320772303 rather than -1448162945. Code that swaps the nested class name
         * silently gets a different number with no compile error.
         */
        public static final int common_google_signin_btn_text_dark=-1320772303;
        public static final int common_google_signin_btn_text_dark_default=-1716686704;
        public static final int common_google_signin_btn_text_dark_disabled=-1406870144;
        public static final int common_google_signin_btn_text_dark_focused=-1894118571;
        public static final int common_google_signin_btn_text_dark_pressed=-1243254064;
        public static final int common_google_signin_btn_text_light=-1992674966;
        public static final int common_google_signin_btn_text_light_default=-1413551953;
        public static final int common_google_signin_btn_text_light_disabled=-1836318432;
        public static final int common_google_signin_btn_text_light_focused=-1976356334;
        public static final int common_google_signin_btn_text_light_pressed=-2042952918;
        public static final int common_plus_signin_btn_text_dark=-2129885587;
        public static final int common_plus_signin_btn_text_dark_default=-1669844727;
        public static final int common_plus_signin_btn_text_dark_disabled=-1243254038;
        public static final int common_plus_signin_btn_text_dark_focused=-1928588479;
        public static final int common_plus_signin_btn_text_dark_pressed=-1912187529;
        public static final int common_plus_signin_btn_text_light=-1600433332;
        public static final int common_plus_signin_btn_text_light_default=-1707805827;
        public static final int common_plus_signin_btn_text_light_disabled=-1589797902;
        public static final int common_plus_signin_btn_text_light_focused=-1541992905;
        public static final int common_plus_signin_btn_text_light_pressed=-2008128196;
        public static final int dark_black=-1468226662;
        public static final int default_background=-1492427155;
        public static final int default_item_color=-1468226664;
        public static final int default_shadow_color=-1436993446;
        public static final int dialog_backgroundColor=-2042952903;
        public static final int dialog_bg=-1828716307;
        public static final int dialog_button_normal=-1513447899;
        public static final int dialog_button_pressed_bg=-1320772250;
        public static final int dialog_button_strong_introduce=-1894118529;
        public static final int dialog_button_strong_introduce_bg=-1492427147;
        public static final int dialog_button_strong_introduce_pressed_bg=-1468226688;
        public static final int dialog_button_weak_introduce=-1513447904;
        public static final int dialog_content=-1240362369;
        public static final int dialog_title=-1894118542;
        public static final int gesture_floating_preview_color_flat_white=-1320772241;
        public static final int gesture_trail_color_flat_white=-1693116690;
        public static final int highlight_color_flat_white=-1828716320;
        public static final int highlight_translucent_color_flat_white=-1332434873;
        public static final int home_background_color=-1332434876;
        public static final int indicator_color=-2008128216;
        public static final int key_functional_text_color_flat_white=-1492427264;
        public static final int key_gesture_preview_text_color_flat_white=-1406870052;
        public static final int key_preview_text_color_flat_white=-1731695862;
        public static final int key_text_color_flat_white=-1976356237;
        public static final int key_text_hint_color_flat_white=-1344750011;
        public static final int key_text_label_color_flat_white=-1285344868;
        public static final int place_autocomplete_prediction_primary_text=-1785013512;
        public static final int place_autocomplete_prediction_primary_text_highlight=-1962142890;
        public static final int place_autocomplete_prediction_secondary_text=-1871772069;
        /**
         * This entry also appears by name in string, where it is -1509849496 rather than
         * -1912187623. Both compile under the short name, so a wrong nested class prefix yields a
         * valid but different identifier.
         */
        public static final int place_autocomplete_search_hint=-1912187623;
        public static final int place_autocomplete_search_text=-1976356230;
        public static final int place_autocomplete_separator=-2096360660;
        public static final int purple=-1545860275;
        public static final int smart_text_color_flat_white=-1731695867;
        public static final int smart_text_color_pressed_flat_white=-1589797995;
        public static final int spacebar_text_color_flat_white=-1871772068;
        public static final int suggestion_strip_pressed_color_flat_white=-1962142911;
        public static final int text_dark=-1576908943;
        public static final int translucent=-1362844273;
        public static final int typed_word_color_flat_white=-2113841904;
        public static final int uniform_background_color_flat_white=-1492427244;
        public static final int uniform_highlight_color_flat_white=-1992674982;
        public static final int wallet_bright_foreground_disabled_holo_light=-1992674983;
        public static final int wallet_bright_foreground_holo_dark=-1731695841;
        public static final int wallet_bright_foreground_holo_light=-1576908936;
        public static final int wallet_dim_foreground_disabled_holo_dark=-1600433294;
        public static final int wallet_dim_foreground_holo_dark=-2096360643;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=-1436993490;
        public static final int wallet_dim_foreground_inverse_holo_dark=-1380724130;
        public static final int wallet_highlighted_text_holo_dark=-1716686639;
        public static final int wallet_highlighted_text_holo_light=-1928588487;
        public static final int wallet_hint_foreground_holo_dark=-1640203647;
        public static final int wallet_hint_foreground_holo_light=-2057041302;
        public static final int wallet_holo_blue_light=-1600433334;
        public static final int wallet_link_text_light=-1332434920;
        public static final int wallet_primary_text_holo_light=-1413551897;
        public static final int wallet_secondary_text_holo_dark=-1669844668;
        public static final int white=-1308172054;
    }
    /**
     * Groups the last three constants, enter, exit and slide_in_bottom. Like the other nested
     * classes, this one is static and final, needs no enclosing instance and cannot be subclassed.
     */
    public static final class anim {
        public static final int enter=-1320575659;
        public static final int exit=-1541927396;
        /**
         * This is the last constant in the file. New entries for this group go inside this nested
         * class so that callers can reach them as MyR.anim plus the field name.
         */
        public static final int slide_in_bottom=-1274236660;
    }

}
