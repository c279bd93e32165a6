package com.galleren;

// what MuPDFReader keeps across a configuration change: book id, direction (L/R), free, current page
class PageInfo2 {
	public String label;
	public String path;
	public boolean enabled;
	public int count;
}
