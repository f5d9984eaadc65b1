/*
 * Keeps a single process-wide library entry point, created once from a checked GuruLibConfigParam.
 * The instance is a volatile static set under double-checked locking, and getInstance returns null
 * until loadGuruLib has run. The operator is attached afterwards through initGuruLibOperator.
 */
package org.ralvitix;

import android.content.Context;

import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.utils.GuruSharedPref;

/**
 * 总初始化入口
 */
public class GuruLibLoader {

    private static final String TAG = "Guru.LibLoader";
    private static final boolean bDebug = false;

    private static volatile GuruLibLoader instance = null;

    public final GuruLibConfigParam mGuruLibConfigParam;
    public GuruLibOperator mGuruLibOperator;


    private GuruLibLoader(GuruLibConfigParam param) {
        mGuruLibConfigParam = param;
        mGuruLibOperator = null;
    }

    /**
     * 校验参数并创建全局唯一的instance
     */
    public static void loadGuruLib(GuruLibConfigParam param) {
        // Once an instance exists, later calls are ignored, even with a different param, and that
        // param is never checked.
        if (instance == null) {
            synchronized (GuruLibLoader.class) {
                if (instance == null) {
                    param.checkParamInitSuccess();
                    instance = new GuruLibLoader(param);
                }
            }
        }
    }

    public static GuruLibLoader getInstance() {
        if (instance == null) {
        }
        return instance;
    }


    public void initGuruLibOperator(GuruLibOperator operator) {
        // Only the first operator is kept, but initGuruLibOperator is called on every operator
        // passed in, including ones not stored.
        if (mGuruLibOperator == null) {
            mGuruLibOperator = operator;
        }
        operator.initGuruLibOperator();
    }

    public static long getLastLastUpdateInstallVersionCode(Context cnt) {
        final String spname = "sp_last_last_update_ins_vc";
        // Returns 0 when the preference has never been written.
        long value = GuruSharedPref.getLong(cnt, spname, 0L);
        return value;
    }
}
