/*
 * A Handler that holds its target only weakly and drops messages once the target is collected or
 * destroy has been called. handleMessage forwards to onMessage only while the target exists.
 * sendMessageAtTime refuses new messages after either event and returns false. destroy sets the
 * flag and clears the queue.
 */
package com.taldario.fw.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 消息handler
 * <p>
 * 1. 只保留目标的弱引用，目标被回收后不再处理消息
 * 2. 通过destroy接口判断当前对象可用性，提高安全度
 *
 * @param <T>
 */
public class SafeHandler<T> extends Handler implements IDestroyable {

    private static final String TAG = "fw.safeHandler";

    private final WeakReference<T> targetRef;
    /**
     * Written by destroy and read by sendMessageAtTime; volatile, so a write on one thread is seen
     * by senders on other threads.
     */
    private volatile boolean destroyed;

    public SafeHandler(T ref, Looper looper) {
        super(looper);
        targetRef = new WeakReference<>(ref);
    }

    public SafeHandler(T ref) {
        // Without a Looper argument, the handler binds to the calling thread's Looper.
        targetRef = new WeakReference<>(ref);
    }

    protected T get() {
        return targetRef.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = get();
        if (target != null) {
            onMessage(target, msg);
        }
    }

    protected void onMessage(T target, Message msg) {
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (destroyed || targetRef.get() == null) {
            return false;
        }

        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
