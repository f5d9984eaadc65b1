/*
 * Lets callers ask whether an activity has been destroyed.
 */
package com.taldario.fw.mvc;

public interface IStatefulActivity {

    boolean isActivityDestroyed();

}
