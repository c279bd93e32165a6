/*
 * RenderWorker posts this task to the UI thread to hand a page's tile array and its row and column
 * counts to the target view. A null array is ignored.
 */
package com.galleren;

import android.graphics.Bitmap;

class BitmapArrayDisplayTask implements Runnable {
		    private Bitmap[] bitmapArray;
			final PageRenderer renderer;
			private MatrixImageView srcView;
			private int row = 0;
			private int col = 0;
			
			public BitmapArrayDisplayTask(PageRenderer pageRenderer, MatrixImageView src, Bitmap[] bitmapArray, int row, int col) {
				renderer = pageRenderer;

				this.bitmapArray = bitmapArray;
				this.srcView = src;
				this.row = row;
				this.col = col;
			}

			@Override
			public void run() {
				if(this.bitmapArray != null)
				this.srcView.setImageBitmapArray(row, col, bitmapArray);
			}
		}
