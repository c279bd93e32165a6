/*
 * Holds one untyped public Vector of items and nothing else.
 */
package com.galleren;

import java.util.Vector;

public class ItemList {
	
	public Vector items = new Vector();

}
