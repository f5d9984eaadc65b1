package org.belvera;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * UploadService is a part of crashlog collector sdk. The class is responsible for 
 * sending a stored crash log to the server in the background.
 */
@SuppressLint("LongLogTag")
public class UploadService extends IntentService {
    public UploadService() {
        super("belvera.uploadService");
    }

    /**
     * Uses the same extras as UploadActivity but shows nothing to the user. The upload result is
     * discarded, so CrashCounter is never reset here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String host = intent.getStringExtra("es_hs");
            intent.getStringExtra("es_lb");
            String appCodeName = intent.getStringExtra("es_nm");
            String appVersion = intent.getStringExtra("es_vr");

            Context context = this.getApplicationContext();
            if (ReportUploader.hasCrashLog(context)) {
                ReportUploader uploader = new ReportUploader(context);
                uploader.reportCrash(host, appCodeName, appVersion);
            }
        }
    }
}
