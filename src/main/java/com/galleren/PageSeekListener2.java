/*
 * Drives the pager from the navigator seek bar. While the thumb is dragged, reader.dirty is set,
 * so progress changes are ignored here and in PageScreenListener. On release the flag is cleared
 * and the pager jumps to the final position, after any zoom is stopped.
 */
package com.galleren;

import android.widget.SeekBar;

class PageSeekListener2 implements SeekBar.OnSeekBarChangeListener {
		final MuPDFReader reader;

		PageSeekListener2(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser && !reader.dirty) {
				if (reader.zooming) {
					reader.stopZoom();
				}
				reader.pager.setCurrentScreen(progress, true);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			reader.dirty = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			reader.dirty = false;
			int pos = seekBar.getProgress();
			
			if (reader.zooming) {
				reader.stopZoom();
			}
			reader.pager.setCurrentScreen(pos, true);
			
		}
	}
