/*
 * Keeps CharPosition entries in insertion order; getChars hands back the live list itself, so
 * changes made by callers show here.
 */
package com.norbetra.epub;

import java.util.ArrayList;

public class ChapterList {
	private ArrayList<CharPosition> chars;
	
	public ChapterList() {
		chars = new ArrayList<CharPosition>();
	}
	
	public void addChar(CharPosition pos) {
		chars.add(pos);
	}
	
	public ArrayList<CharPosition> getChars() {
		return chars;
	}
}
