/*
 * Loop that serves the render queue. It waits on the pendingRequests monitor until a request
 * arrives, pops the newest, renders it and posts the tiles to the view's activity on the UI
 * thread. It exits when interrupted or when renderPage returns null after stop.
 */
package com.galleren;

import android.app.Activity;
import android.graphics.Bitmap;

import com.norbetra.util.Logger;

class RenderWorker implements Runnable {
		final PageRenderer pm;

		RenderWorker(PageRenderer renderer) {
			pm = renderer;
		}

		@Override
		public void run() {
			do {
				try {
					synchronized (pm.renderQueue.pendingRequests) {
						if (pm.renderQueue.pendingRequests.size() == 0) {
							pm.renderQueue.pendingRequests.wait();
						}
					}
					if (pm.renderQueue.pendingRequests.size() == 0)
						continue;
					RenderRequest request = null;
					synchronized (pm.renderQueue.pendingRequests) {
						// Rechecked under the lock because cancelPending or stop may empty the
						// stack between the checks.
						if (pm.renderQueue.pendingRequests.size() == 0)
							continue;
						request = pm.renderQueue.pendingRequests.pop();
					}
					if (request.view == null) {
						continue;
					}
					int outRowColNumbers[] = { 1, 1 };
					Bitmap[] dst = pm.renderPage(request.page, outRowColNumbers, request.forceRender);
					if(dst == null)
						return;
					Logger.log("MagV", "row=" + outRowColNumbers[0] + ", col="+outRowColNumbers[1]);
					Logger.log("MagV", "view id="+request.view.getId() + ", page=" + request.page);
					// Tiles are posted only when the view's id minus documentIndex * 1000 equals
					// the requested page; otherwise the result is dropped.
					if (request.view.getId()- pm.documentIndex * 1000 == request.page) {
						BitmapArrayDisplayTask displayTask = new BitmapArrayDisplayTask(
								pm, request.view, dst, outRowColNumbers[0], outRowColNumbers[1]);

						Activity currentActivity = (Activity) (request.view
								.getContext());
						Logger.log("MagV", "display view id="+request.view.getId());
						currentActivity.runOnUiThread(displayTask);
					}
				} catch (InterruptedException e) {
					break;
				}
			} while (!Thread.interrupted());

		}
	}
