/*
 * Declares a package-private class with no members.
 */
package com.norbetra.magfree.play;

class EmptyStub 
{
}
