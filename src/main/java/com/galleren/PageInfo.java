/*
 * Plain holder for one page's path, type, index and loaded flag.
 */
package com.galleren;

class PageInfo {
	
	public String path;
	public String type;
	public int index;
	public boolean loaded;
	
}
