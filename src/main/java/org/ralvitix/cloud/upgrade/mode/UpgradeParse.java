/*
 * Decodes update records from TLV byte buffers and turns update-check broadcasts into UpgradeInfo
 * fields. A single type byte carries the flags as bits: 0x01 update, 0x02 patch, 0x10 dialog, 0x20
 * notification, 0x40 Google Play, 0x80 forced. parseMainUpdateInfo sends the main file's record as
 * a local broadcast, and parseIntent reads those extras back into an UpgradeInfo.
 * parseFileUpdateInfo queues a DownloadInfo for non-patch file updates.
 */
package org.ralvitix.cloud.upgrade.mode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.ralvitix.cloud.download.DownloadInfo;
import org.ralvitix.cloud.upgrade.ServerFileInfo;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.Libs;
import org.obvabex.tlv.TLVInputStream;

class UpgradeParse {

    private static final String TAG = "Guru.UpgradeParse";

    public static boolean shouldUpdate(byte value) {
        return (value & 1) != 0;
    }

    public static boolean isPatchMode(byte value) {
        return (value & 2) != 0;
    }

    public static boolean useGooglePlay(byte value) {
        return (value & 0x40) != 0;
    }

    public static boolean shouldForceUpdate(byte value) {
        // A byte is sign-extended before the mask, so any negative value, such as the -128 default
        // in parseIntent, has this bit set.
        return (value & 0x80) != 0;
    }

    public static boolean shouldPushNotification(byte value) {
        return (value & 0x20)!= 0;
    }

    public static boolean shouldOpenDialog(byte value) {
        return (value & 0x10) != 0;
    }

    public static void parseMainUpdateInfo(Context context, byte[] buffer, String mainfilename, int tag) throws IOException {
        TLVInputStream tlvInputStream = new TLVInputStream(new ByteArrayInputStream(buffer));
        String filename = tlvInputStream.readString();
        // The filename comes first; a record for another file is skipped without reading further,
        // and the stream is closed either way.
        if(mainfilename.equals(filename)){
            byte updateType = tlvInputStream.readByte();
            if( shouldUpdate(updateType)){
                // Fields must be read in exactly this order, because TLV reads are sequential and
                // each read consumes the next element.
                String url = tlvInputStream.readString();
                byte[] downloadMD5 = tlvInputStream.readByteArray();
                int size = tlvInputStream.readInt();
                byte[] mergedMD5 = tlvInputStream.readByteArray();
                //version
                String updateVersion = tlvInputStream.readString();
                //description
                String description = tlvInputStream.readString();
                //title
                String title = tlvInputStream.readString();
                //dialog img url
                String dialogImgUrl = tlvInputStream.readString();
                //notification img url
                String notifImgUrl = tlvInputStream.readString();

                // These extra keys must match the ones parseIntent reads; the tag is passed
                // through so the receiver can match the reply to its request.
                Intent intent = new Intent("org.ralvitix.action.CKUGR");
                intent.putExtra("ex_up_type", updateType);
                intent.putExtra("ex_up_url", url);
                intent.putExtra("ex_up_md5", downloadMD5);
                intent.putExtra("ex_up_size", size);
                intent.putExtra("ex_merge_md5", mergedMD5);
                intent.putExtra("ex_up_version", updateVersion);
                intent.putExtra("ex_up_description", description);
                intent.putExtra("ex_up_title", title);
                intent.putExtra("ex_up_dlg_img", dialogImgUrl);
                intent.putExtra("ex_up_ntf_img", notifImgUrl);
                intent.putExtra("tag", tag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);//broadcast to update

            } else {//no update
                // A no-update reply carries only the type and tag, so parseIntent leaves the
                // update fields alone unless the force bit is set.
                Intent intent = new Intent("org.ralvitix.action.CKUGR");
                intent.putExtra("ex_up_type", updateType);
                intent.putExtra("tag", tag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }

        tlvInputStream.close();
    }

    public static void parseFileUpdateInfo(Context context, byte[] buffer, LinkedList<DownloadInfo> updateList) throws IOException {
        TLVInputStream tlvInputStream = new TLVInputStream(new ByteArrayInputStream(buffer));
        String filename = tlvInputStream.readString();
        if( !TextUtils.isEmpty(filename)){
            byte updateType = tlvInputStream.readByte();
            // Patch-mode entries are skipped even when an update is flagged; only full-file
            // updates are queued.
            if(shouldUpdate(updateType) && !isPatchMode(updateType)){
                ServerFileInfo serverFileInfo = new ServerFileInfo(context, filename, updateType, tlvInputStream.readString());
                serverFileInfo.md5 = tlvInputStream.readByteArray();
                serverFileInfo.size = tlvInputStream.readInt();
                serverFileInfo.mergedMd5 = tlvInputStream.readByteArray();
                serverFileInfo.versionCode = 0;
                // A missing or non-numeric version string leaves versionCode at 0 instead of
                // failing the whole record.
                try {
                    serverFileInfo.versionCode = Integer.parseInt(tlvInputStream.readString());
                } catch (Exception e) {
                }
                updateList.add(serverFileInfo.toDownloadInfo(context));
            }

            tlvInputStream.close();
        }
    }

    public static boolean parseIntent(UpgradeInfo upgradeInfo, Intent intent) {
        boolean ret = true;

        if (intent != null) {
            // When the type extra is missing, the default -128 (0x80) reads as forced but not
            // should-update, so the branch below still runs and Google Play is then chosen
            // explicitly.
            byte type = intent.getByteExtra("ex_up_type", (byte) -128);
            upgradeInfo.requestTag = intent.getIntExtra("tag", 0);;
            upgradeInfo.shouldUpdate = shouldUpdate(type);
            upgradeInfo.forceUpdate = shouldForceUpdate(type);

            // Example: type 0x51 (0x01 | 0x10 | 0x40) gives shouldUpdate true, force false, Google
            // Play and a dialog.
            if (upgradeInfo.shouldUpdate || upgradeInfo.forceUpdate) {
                upgradeInfo.reset();
                upgradeInfo.version = intent.getStringExtra("ex_up_version");
                upgradeInfo.downloadUrl = intent.getStringExtra("ex_up_url");

                byte[] md5bytes = intent.getByteArrayExtra("ex_up_md5"); //md5
                if (md5bytes != null) {
                    upgradeInfo.md5String = Hex.encodeHexString(md5bytes);
                } else {
                    upgradeInfo.md5String = "";
                }

                upgradeInfo.downloadFromGP = type == -128 ? true : useGooglePlay(type);

                upgradeInfo.title = intent.getStringExtra("ex_up_title");
                upgradeInfo.desc = intent.getStringExtra("ex_up_description");
                upgradeInfo.imgUrlDialog = intent.getStringExtra("ex_up_dlg_img");
                upgradeInfo.imgUrlNotification = intent.getStringExtra("ex_up_ntf_img");

                if (upgradeInfo.shouldUpdate) {
                    // Only a real update (bit 0) stamps the running version, which is what makes
                    // hasNewVersion and forceUpdate() report true; a force bit alone does not.
                    upgradeInfo.savedLocalVersion = upgradeInfo.VERSION_NAME;
                }

                // Without a Google account on the device, the Play flag is dropped, overriding the
                // type bit.
                if(!Libs.hasGoogleAccount(upgradeInfo.mContext)){ //没有登录Google账号
                    upgradeInfo.downloadFromGP = false;
                }

                // Dialog wins when both bits are set; with neither, notifyType keeps its previous
                // value.
                if (shouldOpenDialog(type)) {
                    upgradeInfo.notifyType = UpgradeInfo.NotifyType.DIALOG;
                } else if (shouldPushNotification(type)) {
                    upgradeInfo.notifyType = UpgradeInfo.NotifyType.NOTIFICATION;
                }

            }
        } else {
            // Only a null intent yields false; a no-update intent still returns true.
            ret = false;
        }
        return ret;
    }

}
