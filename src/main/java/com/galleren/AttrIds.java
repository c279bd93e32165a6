/*
 * Declares no attribute ids; the class has no members besides its implicit constructor.
 */
package com.galleren;

public final class AttrIds {
}
