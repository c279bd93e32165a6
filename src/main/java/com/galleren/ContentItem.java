/*
 * Plain data holder for one content entry: a label, a URL, a count and two flags.
 */
package com.galleren;

class ContentItem {
	public String label;
	public String url;
	public int count;
	public boolean isNew;
	public boolean isFree;
}
