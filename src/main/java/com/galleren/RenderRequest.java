/*
 * One queued render: the page index, the view that receives its tiles, and a flag that renderPage
 * receives as offlineRender.
 */
package com.galleren;

class RenderRequest  {
	
	final PageRenderer pm;
	public int page;
	public MatrixImageView view;
    public boolean forceRender;
	public RenderRequest(PageRenderer renderer, int pageIndex, MatrixImageView sourceView, boolean force){
		pm = renderer;
		forceRender = false;
		page = pageIndex;
		view = sourceView;
		forceRender = force;
	}
}
