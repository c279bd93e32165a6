/*
 * Lays ChannelView tiles out on a grid of square cells whose side comes from the measured width,
 * the column count and the spacing. Each tile's sizeType sets its footprint: 1 is 4 by 2 cells, 3
 * is 1 by 1, and 2 or any other value is 2 by 2. onMeasure computes cellSize and measures each
 * tile exactly. onLayout then places tiles left to right, wrapping rows and reordering
 * channelViews when a tile does not fit, and it depends on the cellSize set by the last measure.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GridChannelLayout extends ViewGroup {
	private int rowCount = 2;
	private int columnCount = 4;
	private float spacing = 0;
	private int cellSize;
	/**
	 * Only views added through addChannel are in this list, and onLayout places only these; the
	 * list order can change during layout.
	 */
	private ArrayList<ChannelView> channelViews = new ArrayList<ChannelView>();
	private StoryActionListener2 storyClickListener;
	
	public GridChannelLayout(Context context, int columns) {
		super(context);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		spacing = this.getResources().getDimension(R.dimen.channel_grid_space);
		columnCount = columns;
		setBackgroundColor(Color.BLACK);
	}
	
	public void setGridCount(int row, int column) {
		rowCount = row;
		columnCount = column;
		this.requestLayout();
	}
	
	public void setGridSpace(float value) {
		spacing = value;
		this.requestLayout();
	}
	
	public void setOnStoryClickListener(StoryActionListener2 listener) {
		storyClickListener = listener;
	}
	
	public void addChannel(ChannelView channelView) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.addView(channelView, params);
		channelViews.add(channelView);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = 0;
		int height = 0;
		int x = 0;
		int y = 0;
		// Width of a full row of columnCount cells; with 1080 px, 4 columns and spacing 8,
		// cellSize is 264 and this is 1080.
		int rightLimit = cellSize * columnCount + (int)((columnCount-1) * spacing);
		int tinyCount = 0;
		int movedAt = -1;
		for(int i=0; i < channelViews.size(); i++) {
			ChannelView view = channelViews.get(i);
			switch(view.getChannelData().sizeType ) {
			case 1:
				width = cellSize * 4 + (int)(3 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				tinyCount = 0;
				break;
			case 2:
				width = cellSize * 2 + (int)(1 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				tinyCount = 0;
				break;
			case 3:
				width = cellSize * 1 + (int)(0 * spacing);
				height = cellSize * 1 + (int)(0 * spacing);
				tinyCount++;
				break;
			default :
				width = cellSize * 2 + (int)(1 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				break;
			}
			//如果ChannelView后要从下一行开始，则ChannelView移到后面
			if(x > 0 && x + width > getWidth()) {
				// the last one, or the one already moved here, starts the next row instead
				if(i + 1 < channelViews.size() && movedAt != i) {
					// The swap stays in channelViews, so later layouts start from the new order;
					// i-- makes the loop retry this index with the tile that moved into it.
					channelViews.remove(i);
					channelViews.add(i+1, view);
					movedAt = i;
				}else{
					x = 0;
					// The row advance uses the height of the tile being wrapped, not the height of
					// the row just ended.
					y += height + (int)spacing;
				}
				i--;
			}else{
				view.layout(x, y, x+width, y+height);
				// Tiny tiles fill a column two high: the first (odd count) moves the cursor down
				// one cell, and the second (even count) steps right and back up. tinyCount is
				// reset only by sizeType 1 and 2, not by the default size.
				if(view.getChannelData().sizeType == 3 ) {
					if(tinyCount % 2 == 0) {
						x += width + (int)spacing;
						y -= height + (int)spacing;
					}else{
						y += height + (int)spacing;
					}
				}else{
					x += width + (int)spacing;
					// Rows also wrap once the cursor reaches rightLimit. Two 536 px tiles at 1080
					// px width leave x at 1088, so x returns to 0 and y moves down 544.
					if(x >= rightLimit) {
						x = 0;
						y += height + (int)spacing;
					}
				}
				
				view.invalidate();
				
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: widthSize 1080, 4 columns and spacing 8 give (1080 - 24) / 4 = 264.
        cellSize = (int)(widthSize - (columnCount - 1) * spacing) / columnCount;

        for(int i=0; i < channelViews.size(); i++) {
        	ChannelView view = channelViews.get(i);
        	switch(view.getChannelData().sizeType) {
			case 1:
				width = cellSize * 4 + (int)(3 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				break;
			case 2:
				width = cellSize * 2 + (int)(1 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				break;
			case 3:
				width = cellSize * 1 + (int)(0 * spacing);
				height = cellSize * 1 + (int)(0 * spacing);
				break;
			default :
				width = cellSize * 2 + (int)(1 * spacing);
				height = cellSize * 2 + (int)(1 * spacing);
				break;
			}
        	// Adding EXACTLY to the size builds the same spec as MeasureSpec.makeMeasureSpec for a
        	// non-negative size.
        	view.measure(View.MeasureSpec.EXACTLY + width, View.MeasureSpec.EXACTLY + height);
        	
        	
        	totalWidth += width + (int) spacing;
        	// The height estimate just sums widths and adds a row when they reach widthSize,
        	// without the swapping or tiny-tile stacking that onLayout does.
        	if(totalWidth >= widthSize) {
        		totalHeight += height + (int) spacing;
        		totalWidth = 0;
        	}
        }
        
        // A partly filled last row is counted as two cells high, whatever its tiles are.
        if(totalWidth > 0) {
        	totalHeight += cellSize * 2 + (int)(1 * spacing);
        }
        setMeasuredDimension(View.MeasureSpec.AT_MOST + widthSize, resolveSize(totalHeight, heightMode));
        
	}
}
