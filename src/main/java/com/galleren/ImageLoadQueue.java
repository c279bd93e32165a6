/*
 * Schedules MultiImageView loads through a static queue. A QueueTicker calls dispatchLoads
 * repeatedly. Each call starts at most one idle or failed view while fewer than five are counted
 * active, and removes loaded views, decrementing the count. The queue, counter and limit are
 * static, so all instances share them.
 */
package com.galleren;

import android.os.Handler;

import java.util.Vector;

public class ImageLoadQueue {
	private static Vector<MultiImageView> viewQueue = new Vector<MultiImageView>();
	private static int concurrentLimit, activeCount = 0;
	private final Handler handler = new Handler();
	private final Runnable ticker;
	
	public ImageLoadQueue(int aConcurrent){
		ticker = new QueueTicker(this);
		concurrentLimit = aConcurrent;
		handler.post(ticker);
	}
	
	public void dispatchLoads(){
		if(activeCount < 5 && viewQueue.size() > 0){
			for(int i=0; i<viewQueue.size() && activeCount < 5; i++){
				MultiImageView view = viewQueue.elementAt(i);
				if(view.loadState == MultiImageView.STATE_IDLE || view.loadState == MultiImageView.STATE_FAILED){
					view.startLoad(concurrentLimit);
					activeCount++;
					break;
				}
			}
		}
		
		if(activeCount >= 0){
			for(int i=0; i<viewQueue.size() && activeCount >= 0; i++){
				MultiImageView view = viewQueue.elementAt(i);
				if(view.loadState == MultiImageView.STATE_LOADED){
					viewQueue.remove(i--);
					activeCount--;
				}
			}
		}
	}
	
	/**
	 * Re-enqueueing a view already in the queue moves it to the end and decrements activeCount.
	 */
	public static void enqueue(MultiImageView view){
		if(viewQueue.indexOf(view) > -1){
			viewQueue.remove(view);
			activeCount--;
		}
		
		viewQueue.add(view);
	}
	
	public static void cancelAll(){
		for(int i=0; i<viewQueue.size(); i++){
			viewQueue.elementAt(i).cancelLoad();
		}
		
		viewQueue.clear();
		activeCount = 0;
	}
}
