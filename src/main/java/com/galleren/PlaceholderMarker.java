/*
 * Empty package-private class with no fields or methods.
 */
package com.galleren;

class PlaceholderMarker {
}
