package com.taldario.fw.base;

/**
 * Interface of releasable object.
 * <p>
 * Call {@link IReleasable#release()} once you will never use the object.
 * So you should not use instance after calling {@link IReleasable#release()} after that.
 */
public interface IReleasable {

    /**
     * Release internal resources, or other method calls which will not be used later.
     */
    void release();
}
