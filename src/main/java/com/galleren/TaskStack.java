/*
 * Holds an ImageLoader's pending LoadRequests as a stack and can drop every request for one view.
 */
package com.galleren;

import android.widget.ImageView;

import java.util.Stack;

class TaskStack {
	
	final ImageLoader loader;
	
	Stack<LoadRequest> tasks;
	
	TaskStack(ImageLoader il) {
		loader = il;
		tasks = new Stack<LoadRequest>();
	}
	
	public void removeFor(ImageView image) {
		// The index advances only when nothing was removed, so shifted entries are still checked.
		for (int i = 0; i < tasks.size(); ) {
			if (tasks.get(i).view == image) {
				tasks.remove(i);
			} else {
				i++;
			}
		}
	}
}
