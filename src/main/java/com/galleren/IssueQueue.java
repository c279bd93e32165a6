/*
 * Throttles downloads for issue and package views kept in one static list that every instance
 * shares. Each instance posts a QueuePoller, which calls processQueue every 100 ms. Each pass
 * recounts the started items, starts idle items in list order until five are counted, then removes
 * items whose load has finished. The add methods append an item, moving it to the end if it is
 * already present; releaseAll stops loads in progress and empties the list.
 */
package com.galleren;

import android.os.Handler;

import java.util.Vector;

public class IssueQueue {
	
	/**
	 * Holds IssueIcon, IssueView, IssueView2, IssueView3 and PackageView objects; every loop here
	 * skips any other type.
	 */
	private static Vector items = new Vector();
	
	/**
	 * Reset and recounted at the start of each processQueue pass, so decrements made by add
	 * between passes do not carry over.
	 */
	private static int activeCount = 0;
	
	final Handler handler = new Handler();
	final Runnable pollTask = new QueuePoller(this);
	
	public IssueQueue() {
		// Polling starts at construction; the Handler is bound to the looper of the thread that
		// constructs the queue.
		handler.post(pollTask);
	}
	
	public void processQueue() {
		// count the loads running now, and those loaded and still queued (the clean-up below takes them off and counts them down);
		// a load that failed or never started does not count
		activeCount = 0;
		for (int k = 0; k < items.size(); k++) {
			if (isCounted(items.elementAt(k)))
				activeCount++;
		}
		
		// Example: seven items, three loading and four idle, give a count of 3, so the first two
		// idle items in list order are started and the count reaches 5.
		if (activeCount < 5 && items.size() > 0) {
			// active task count is less than 5
			int i;
			for (i = 0; i < items.size(); i++) {
				// Checked before each item, so no start pushes the count past five.
				if (activeCount >= 5) {
					break;
				}
				Object item = items.elementAt(i);
				if (item instanceof IssueIcon) {
					if (((IssueIcon)item).state == IssueIcon.STATE_IDLE) {
						IssueIcon icon = (IssueIcon)item;
						icon.startDownload();
						activeCount++;
					}
				} else if (item instanceof IssueView) {
					if (((IssueView)item).loadState == IssueView.STATE_IDLE) {
						IssueView iv = (IssueView)item;
						iv.startDownload();
						activeCount++;
					}
				} else if (item instanceof IssueView2) {
					IssueView2 iv = (IssueView2)item;
					if (iv.loadState == IssueView2.STATE_IDLE) {
						iv.startDownload();
						activeCount++;
					}					
				} else if (item instanceof IssueView3) {
					IssueView3 iv = (IssueView3)item;
					if (iv.loadState == IssueView3.STATE_IDLE) {
						iv.startDownload();
						activeCount++;
					}					
				} else if (item instanceof PackageView) {
					if (((PackageView)item).loadState == PackageView.STATE_IDLE) {
						PackageView pv = (PackageView)item;
						pv.startDownload();
						activeCount++;
					}
				}
			}
		}
		if (activeCount >= 0) {
			int j;
			for (j = 0; j < items.size(); j++) {
				if (activeCount < 0) {
					break;
				}
				Object item = items.elementAt(j);
				if (item instanceof IssueIcon) {
					if (((IssueIcon)item).state == IssueIcon.STATE_DOWNLOADED) {
						// j is decremented after the removal so the item that shifts into slot j
						// is still checked.
						items.remove(j--);
						// A removed item is no longer counted on later passes, which frees a slot
						// for an idle item.
						activeCount--;
					}
				} else if (item instanceof IssueView) {
					if (((IssueView)item).loadState == IssueView.STATE_LOADED) {
						items.remove(j--);
						activeCount--;
					}
				} else if (item instanceof IssueView2) {
					if (((IssueView2)item).loadState == IssueView2.STATE_LOADED) {
						items.remove(j--);
						activeCount--;
					}					
				} else if (item instanceof IssueView3) {
					if (((IssueView3)item).loadState == IssueView3.STATE_LOADED) {
						items.remove(j--);
						activeCount--;
					}					
				} else if (item instanceof PackageView) {
					if (((PackageView)item).loadState == PackageView.STATE_LOADED) {
						items.remove(j--);
						activeCount--;
					}					
				}
			}
		}
	}
	
	public static void add(IssueIcon icon) {
		// Re-adding an item that is already queued moves it behind every other item, which delays
		// its start when slots are scarce.
		int index = items.indexOf(icon);
		if (index > -1) {
			items.remove(index);
			activeCount--;
		}
		items.add(icon);
	}
	
	public static void add(IssueView iv) {
		int index = items.indexOf(iv);
		if (index > -1) {
			items.remove(index);
			activeCount--;
		}
		items.add(iv);
	}
	
	public static void add(IssueView2 iv) {
		int index = items.indexOf(iv);
		if (index > -1) {
			items.remove(index);
			activeCount--;
		}
		items.add(iv);
	}
	
	public static void add(IssueView3 iv) {
		int index = items.indexOf(iv);
		if (index > -1) {
			items.remove(index);
			activeCount--;
		}
		items.add(iv);
	}
	
	public static void add(PackageView pv) {
		int index = items.indexOf(pv);
		if (index > -1) {
			items.remove(index);
			activeCount--;
		}
		items.add(pv);
	}
	
	private static boolean isCounted(Object o) {
		// An item counts as soon as it leaves its idle state.
		return (o instanceof IssueIcon && ((IssueIcon) o).state != IssueIcon.STATE_IDLE)
				|| (o instanceof IssueView && ((IssueView) o).loadState != IssueView.STATE_IDLE)
				|| (o instanceof IssueView2 && ((IssueView2) o).loadState != IssueView2.STATE_IDLE)
				|| (o instanceof IssueView3 && ((IssueView3) o).loadState != IssueView3.STATE_IDLE)
				|| (o instanceof PackageView && ((PackageView) o).loadState != PackageView.STATE_IDLE);
	}
	
	public static void releaseAll() {
		// Only items in their downloading or loading state are cancelled; the list is then emptied
		// whatever the states.
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof IssueIcon) {
				IssueIcon icon = (IssueIcon) o;
				if (icon.state == IssueIcon.STATE_DOWNLOADING) {
					icon.cancelDownload();
				}
			} else if (o instanceof IssueView) {
				IssueView iv = (IssueView) o;
				if (iv.loadState == IssueView.STATE_LOADING) {
					iv.stopDownload();
				}
			} else if (o instanceof IssueView2) {
				IssueView2 iv = (IssueView2) o;
				if (iv.loadState == IssueView2.STATE_LOADING) {
					iv.stopDownload();
				}
			} else if (o instanceof IssueView3) {
				IssueView3 iv = (IssueView3) o;
				if (iv.loadState == IssueView3.STATE_LOADING) {
					iv.stopDownload();
				}
			} else if (o instanceof PackageView) {
				PackageView pv = (PackageView) o;
				if (pv.loadState == PackageView.STATE_LOADING) {
					pv.stopDownload();
				}
			}
		}
		items.clear();
		activeCount = 0;
	}
}
