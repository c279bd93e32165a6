/*
 * Holds the integer resource id used to look up the animation duration, not the duration itself.
 */
package com.galleren;

public final class IntegerIds {
    public static final int animation_duration = 2131427328;
}
