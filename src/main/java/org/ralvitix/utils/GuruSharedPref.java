/*
 * String constants naming keys under which ObvabexPref stores upgrade state, channel registration
 * data and connection statistics. GuruUtils.setChannelInfo writes the campaign, site id,
 * advertising id and contributor keys. The shown code never reads these keys back.
 */
package org.ralvitix.utils;

import org.obvabex.common.utils.ObvabexPref;

/**
 * Key names for values stored through ObvabexPref. Renaming a string orphans whatever is
 * already stored under the old key.
 */
public class GuruSharedPref extends ObvabexPref {
    /**
     * Keys prefixed sp_key_upd hold details of a pending app upgrade: download URL, checksum,
     * image and APK paths, text, the force flag and version numbers.
     */
    public static final String SP_KEY_UPDATE_DOWNLOAD_URL = "sp_key_upd_dl_url";

    public static final String SP_KEY_UPDATE_MD5 = "sp_key_upd_md5";

    public static final String SP_KEY_UPDATE_IMG_PATH = "sp_key_upd_img";

    public static final String SP_KEY_UPDATE_DESC = "sp_key_upd_desc";

    public static final String SP_KEY_UPDATE_TITLE = "sp_key_upd_title";

    public static final String SP_KEY_UPDATE_APK_PATH = "sp_key_upd_apk";

    public static final String SP_KEY_UPDATE_FORCE = "sp_key_upd_force";

    public static final String SP_KEY_UPDATE_FROM_GP = "sp_key_upd_from_gp";

    public static final String SP_KEY_UPDATE_LOCAL_VERSION = "sp_key_upd_local_version";
    public static final String SP_KEY_UPDATE_TARGET_VERSION = "sp_key_upd_target_version";

    public static final String SP_KEY_UPDATE_LAST_TIMESTAMP = "sp_key_upd_lat_stp";

    public static final String SP_KEY_UPDATE_LAST_TOKEN = "sp_key_upd_lat_tkn";

    public static final String SP_KEY_APPSFLYER_CALL = "sp_key_afly_call";
    
    /**
     * These two keys are declared here but not written by GuruUtils.setChannelInfo.
     */
    public static final String SP_KEY_REGISTERED_MCC_MNC = "r_mc_mn";
    public static final String SP_KEY_REGISTERED_SIM_COUNTRY = "r_s_ct";
    /**
     * Written together by GuruUtils.setChannelInfo from its campaign, site id, advertising id and
     * contributor arguments.
     */
    public static final String SP_KEY_REGISTER_CAMPAIGN = "r_cmp";
    public static final String SP_KEY_REGISTER_SITEID = "r_stid";
    public static final String SP_KEY_REGISTER_ADVERTISING_ID = "r_av_id";
    public static final String SP_KEY_REGISTER_CONTRIBUTOR = "r_ctrb";
    
    
    public static final String SP_KEY_REGULAR_SHOW_UPGRADE_NOTIFY = "sp_key_r_s_u_n_t";
    
    
    
    /**
     * Two keys hold the last and the one-before-last installed update version codes.
     */
    public static final String SP_KEY_LAST_UPDATE_INSTALL_VERSIONCODE = "sp_last_update_ins_vc";
    public static final String SP_KEY_LAST_LAST_UPDATE_INSTALL_VERSIONCODE = "sp_last_last_update_ins_vc";
    
    /**
     * Keys for the last update check time and for the most recent connection's address, timing and
     * transfer rate.
     */
    public static final String SP_KEY_LAST_CHECK_UPDATE_TIME = "l_c_up_t";
    public static final String SP_KEY_LAST_CONNECTED_IP = "l_c_ip";
    public static final String SP_KEY_LAST_CONNECT_TIME = "l_c_tm";
    public static final String SP_KEY_LAST_RESPONSE_TIME = "l_r_tm";    
    public static final String SP_KEY_LAST_TRANSFER_RATE = "l_tf_r";    
}
