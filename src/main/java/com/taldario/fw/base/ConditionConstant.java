/*
 * Bit flag values passed to ConditionalTomb as conditions and matched there by bitwise AND.
 */
package com.taldario.fw.base;

public class ConditionConstant {

    /**
     * 当Parent Activity Destroy时回收
     */
    public static final int CONDITION_ACTIVITY_DESTROY = 1;
}
