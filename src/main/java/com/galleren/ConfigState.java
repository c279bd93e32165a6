package com.galleren;

// ImageReader's state kept across a configuration change
class ConfigState {
	int pageIndex;
	String contentId;
	String readingDirection;
	boolean isFree;
}
