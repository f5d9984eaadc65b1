package org.ralvitix.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the operator's work on its own thread: the start-up init, the parse of a check result
 * (obj is the result intent) and message 201, which hands the result to the UI thread.
 */
public class GuruWorkHandler extends Handler {
    static final int MSG_INIT = 100;
    static final int MSG_PARSE_CHECK_RESULT = 200;
    static final int MSG_EXECUTE_CHECK_RESULT = 201;

    private final GuruLibOperator mOperator;

    GuruWorkHandler(Looper looper, GuruLibOperator operator) {
        super(looper);
        mOperator = operator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                mOperator.onStartOperatorAsyncInit();
                break;
            case MSG_PARSE_CHECK_RESULT:
                mOperator.mUpgradeOperator.onParseCheckUpgradeCloudResult(msg);
                break;
            case MSG_EXECUTE_CHECK_RESULT:
                // The result shows a dialog or a notification: that runs on the UI thread.
                mOperator.mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOperator.mUpgradeOperator.onExecuteUpgradeCloudResult();
                    }
                });
                break;
            default:
                break;
        }
    }
}
