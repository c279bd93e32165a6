/*
 * Stack of pending render requests shared by PageRenderer and RenderWorker; callers hold its
 * monitor while changing it.
 */
package com.galleren;

import java.util.Stack;

class RenderQueue {
	final PageRenderer pm;
	Stack<RenderRequest> pendingRequests;
	
	RenderQueue(PageRenderer renderer){
		pm = renderer;
		pendingRequests = new Stack<RenderRequest>();
	}
	
	public void removeViewRequests(MatrixImageView imageView){
		// The index advances only when nothing is removed, because remove shifts later requests
		// down; null entries are skipped.
		for(int i = 0; i < pendingRequests.size(); ){
			if(pendingRequests.get(i) == null){
				i++;
				continue;
			}
			if(pendingRequests.get(i).view == imageView){
				pendingRequests.remove(i);
			}else{
				i++;
			}
		}
	}
	
	public void clear(){
		pendingRequests.clear();
	}
}
