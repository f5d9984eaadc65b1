/*
 * Tracks objects through weak references and, on evictAll, hands each one still alive to an
 * injected destroyer.
 */
package com.taldario.fw.cache;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 对象缓存
 * <p/>
 * 通过{@link IObjectDestroyer}回收缓存中仍存活的对象
 *
 * @param <T>
 */
public class ObjectCache<T> {

    /**
     * 对象回收接口
     *
     * @param <T>
     */
    public interface IObjectDestroyer<T> {
        void destroy(T obj);
    }

    //允许通过外部注入的方式管理缓存移除的对象
    private final IObjectDestroyer<T> destroyer;
    /**
     * Weak references, so the cache never keeps an object alive on its own.
     */
    private final Set<WeakReference<T>> refSet = new HashSet<>(32);

    public ObjectCache(IObjectDestroyer<T> destroyer) {
        this.destroyer = destroyer;
    }

    public ObjectCache() {
        this(null);
    }

    public void put(Object object) {

    }

    public void evictAll() {
        // Without a destroyer, nothing is destroyed and the set is left as it is; with one,
        // collected entries are skipped and the set is emptied.
        if (destroyer != null) {
            for (WeakReference<T> ref : refSet) {
                T object = ref.get();
                if (object != null) {
                    destroyer.destroy(object);
                }
            }
            refSet.clear();
        }
    }
}
