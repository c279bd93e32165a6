/*
 * Reacts to the pager settling on a new screen: queues image loads around it, shows the spinner
 * until that screen's image is loaded, syncs the seek bar, derives currentPage from the screen
 * index, toasts the page title and refreshes the story title when the story changes. In landscape
 * each screen holds two pages, and for bookType "R" screens run in reverse, so page numbers are
 * counted back from the last screen.
 */
package com.norbetra.magfree.play;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galleren.ImageLoadQueue;
import com.galleren.MultiImageView;
import com.galleren.PageChangeListener;
import com.galleren.ToastHelper;
import com.norbetra.util.Logger;

class ScreenChangeListener implements PageChangeListener {
	final ImageOnlineReader2 reader;
	ScreenChangeListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	@Override
	public void onPageChanged(int newScreenIndex) {
		MultiImageView curView;
		String imageUrl;
		// pendingNav is true while ProgressBarListener drags the seek bar; pages must be non-empty
		// because the code below indexes into it.
		if(!reader.pendingNav && reader.pages.size() != 0){
			final int pageCount = reader.pager.getChildCount();
			Log.d("MagV", "screen index: " + newScreenIndex + ", " + reader.currentScreen);
			// queue the current screen and up to four screens on each side for loading
			for(int i=0;i<5;i++){
				if(i==0){
					curView = (MultiImageView)reader.pager.getChildAt(newScreenIndex);
	        		imageUrl = reader.pageIdAt(newScreenIndex);
	            	Logger.debug("MagV", "page url="+imageUrl);
	            	curView.setTag(imageUrl);
	                // Only views still empty or failed are queued, so loaded or loading pages are
	                // not fetched again; the tag holds the page id first.
	                if(curView.loadState == MultiImageView.STATE_EMPTY || curView.loadState == MultiImageView.STATE_FAILED){
						ImageLoadQueue.enqueue(curView);
	                }
				}else{
					// The window is clipped to the pager's children: at screen 1 of 10, i=2 queues
					// screen 3 but skips index -1.
					if(newScreenIndex + i < pageCount){
						curView = (MultiImageView)reader.pager.getChildAt(newScreenIndex + i);
						imageUrl = reader.pageIdAt(newScreenIndex + i);
						curView.setTag(imageUrl);
		                if(curView.loadState == MultiImageView.STATE_EMPTY || curView.loadState == MultiImageView.STATE_FAILED){
							ImageLoadQueue.enqueue(curView);
		                }
					}
					if(newScreenIndex - i >-1){
						curView = (MultiImageView)reader.pager.getChildAt(newScreenIndex - i);
						imageUrl = reader.pageIdAt(newScreenIndex - i);
						curView.setTag(imageUrl);
		                if(curView.loadState == MultiImageView.STATE_EMPTY || curView.loadState == MultiImageView.STATE_FAILED){
							ImageLoadQueue.enqueue(curView);
		                }
					}
				}
			}
            
            // zoomedView becomes the view now on screen; ShowAnimationRunnable polls its
            // loadState.
            reader.zoomedView = (MultiImageView) reader.pager.getChildAt(newScreenIndex);
            // The spinner stays visible until this screen's image has loaded.
            reader.progressBar.setVisibility(reader.zoomedView.loadState == MultiImageView.STATE_LOADED? View.GONE : View.VISIBLE);
            
            reader.currentScreen = newScreenIndex;    
            // 更新滚动条位置
            SeekBar sb = (SeekBar)reader.findViewById(R.id.sb_navigator);
            // max is the last screen index, e.g. 10 screens give 9.
            int max = reader.pager.getChildCount()-1;
            sb.setMax(max);
            sb.setProgress(reader.currentScreen);
            
            if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT){
            	if(reader.bookType.equals("R")){
            		// Reversed portrait book: with max 9, screen 9 is page 0 and screen 0 is page
            		// 9.
            		reader.currentPage = max - reader.currentScreen;
            	}else{
            		reader.currentPage = reader.currentScreen;
            	}
            }else{
            	if(reader.bookType.equals("R")){
            		// Two pages per screen: reversed with max 4, screen 1 gives (4-1)*2 = 6;
            		// otherwise screen 3 gives 6.
            		reader.currentPage = (max - reader.currentScreen) * 2;
            	}else{
            		reader.currentPage = reader.currentScreen * 2;
            	}
            }
            PageData page = reader.pages.get(reader.currentScreen);           
            if(ImageOnlineReader2.orientation != Configuration.ORIENTATION_PORTRAIT){            	
            	// In landscape the title comes from the screen's first page, screen*2; for "R" it
            	// moves one on unless that passes the last page, e.g. screen 2 with 11 pages gives
            	// 4, then 5.
            	int pno = reader.currentScreen * 2;
            	if(reader.bookType.equals("R") && pno < reader.pages.size() - 1){
           			pno ++;
            	}
            	page = reader.pages.get(pno);            	
            }
            ToastHelper.show(reader.context, page.title, Toast.LENGTH_SHORT);

            // showStoryTitle runs only when the story index differs from the last one shown.
            if(page.storyIndex != reader.storyIndex){
            	reader.storyIndex = page.storyIndex;
            	reader.showStoryTitle();
            }            
            Logger.debug("MagV", "screen index="+reader.currentScreen+", page inex="+reader.currentPage);
            // logTimes counts screen changes and is returned to the caller by
            // FinishWithResultClickListener.
            if(!reader.pendingNav){
            	reader.logTimes++;
            }
		}
	}
}
