package com.galleren;

// what MuPDFReader keeps across a configuration change
class PageInfo2 {
	public String label;
	public String path;
	public boolean enabled;
	public int count;
}
