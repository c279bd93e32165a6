/*
 * Holds one transition resource id, translation, as an int constant.
 */
package com.galleren;

public final class TransitionIds {
    public static final int translation = 2131361792;
}
