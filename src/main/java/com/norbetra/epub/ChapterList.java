package com.norbetra.epub;

import java.util.ArrayList;

public class ChapterList {
	private ArrayList<CharPosition> chapters;
	
	public ChapterList() {
		chapters = new ArrayList<CharPosition>();
	}
	
	public void addChapter(CharPosition chapter) {
		chapters.add(chapter);
	}
	
	public ArrayList<CharPosition> getChapters() {
		return chapters;
	}
}
