package com.galleren;

// what MuPDFReader keeps across a configuration change: book id, direction (L/R), free, current page
class PageInfo2 {
	public String bookId;
	/**
	 * direction holds "L" or "R".
	 */
	public String direction;
	public boolean enabled;
	public int currentPage;
}
