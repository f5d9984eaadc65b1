package org.ralvitix.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.ralvitix.GuruLibConfigParam;
import org.obvabex.tlv.TLVOutputStream;

/**
 * Event counters kept in a preferences file until the next server task uploads them
 * (UploadStatMethod) and reset() clears them. The instance that initGuruLibStatisticsProxy is
 * called on becomes the sink of the static calls, when the library supports statistics; before
 * that, or without support, the calls do nothing. log* calls are written on the library's work
 * thread, logSync* calls at once.
 */
public abstract class AbstractGuruStatistics {
    private static final String PREFS_NAME = "guru_stat";
    private static final String KEY_COUNT = "c_";
    private static final String KEY_STRING = "s_";
    private static final String KEY_GURU = "g_";
    private static final String KEY_EVENT = "e_";

    private static volatile AbstractGuruStatistics sInstance;
    private static Map<String, ?> sCollected;

    private Context mContext;
    private Handler mHandler;

    public AbstractGuruStatistics() {
    }

    public void initGuruLibStatisticsProxy(Context cnt, GuruLibConfigParam param, Looper looper) {
        mContext = cnt.getApplicationContext();
        mHandler = new Handler(looper);
        sInstance = param.SUPPORT_STAT ? this : null;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds to (or, with add false, sets) the counter under key.
     */
    private static synchronized void count(Context c, String key, int value, boolean add) {
        SharedPreferences sp = prefs(c);
        int old = add ? sp.getInt(key, 0) : 0;
        sp.edit().putInt(key, old + value).commit();
    }

    private static void post(final String key, final int value, final boolean add) {
        final AbstractGuruStatistics stat = sInstance;
        if (stat != null) {
            stat.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    count(stat.mContext, key, value, add);
                }
            });
        }
    }

    public static void log(int id) {
        post(KEY_COUNT + id, 1, true);
    }

    public static void logAddition(int id, int addition) {
        post(KEY_COUNT + id, addition, true);
    }

    public static void logNoAddition(int id, int value) {
        post(KEY_COUNT + id, value, false);
    }

    public static void logString(int id, final String property) {
        final AbstractGuruStatistics stat = sInstance;
        if (stat != null) {
            final String key = KEY_STRING + id;
            stat.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    prefs(stat.mContext).edit().putString(key, property).commit();
                }
            });
        }
    }

    public static void logString(String eventClass, String eventName) {
        post(KEY_EVENT + eventClass + "/" + eventName, 1, true);
    }

    public static void logSync(int id) {
        logsync(id, 1);
    }

    public static void logsync(int id, int addition) {
        AbstractGuruStatistics stat = sInstance;
        if (stat != null) {
            count(stat.mContext, KEY_COUNT + id, addition, true);
        }
    }

    /**
     * The library's own events, counted whether or not the app's statistics are on.
     */
    public static void logOnlyGuru(Context cnt, int id, String property) {
        AbstractGuruStatistics stat = sInstance;
        Context c = cnt != null ? cnt : (stat != null ? stat.mContext : null);
        if (c != null) {
            count(c, KEY_GURU + id, 1, true);
        }
    }

    /**
     * Every stored value as a TLV pair (key, value), for UploadStatMethod.
     */
    public static synchronized Object[] collectAllStatDatatOnlyGuru(Context cnt) throws IOException {
        ArrayList<Object> list = new ArrayList<Object>();
        sCollected = prefs(cnt).getAll();
        for (Map.Entry<String, ?> e : sCollected.entrySet()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            TLVOutputStream tos = new TLVOutputStream(baos);
            tos.writeString(e.getKey());
            tos.writeString(String.valueOf(e.getValue()));
            tos.close();
            list.add(baos.toByteArray());
        }
        return list.toArray();
    }

    /**
     * Clears what the last collect handed out: a counter keeps what was added since.
     */
    public static synchronized void reset(Context cnt) {
        SharedPreferences sp = prefs(cnt);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> now = sp.getAll();
        for (Map.Entry<String, ?> e : (sCollected != null ? sCollected : now).entrySet()) {
            Object current = now.get(e.getKey());
            if (current instanceof Integer && e.getValue() instanceof Integer && !current.equals(e.getValue())) {
                editor.putInt(e.getKey(), (Integer) current - (Integer) e.getValue());
            } else {
                editor.remove(e.getKey());
            }
        }
        editor.commit();
        sCollected = null;
    }
}
