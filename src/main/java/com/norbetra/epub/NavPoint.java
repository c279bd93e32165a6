package com.norbetra.epub;

// one navPoint of the book's NCX table of contents
public class NavPoint {
	String id;
	/**
	 * playOrder is kept as text, not a number; depth is the nesting level the caller gives.
	 */
	String playOrder;
	int depth;
	String src;
	String text;

	public NavPoint(String id, String playOrder, int depth) {
		this.id = id;
		this.playOrder = playOrder;
		this.depth = depth;
	}
}
