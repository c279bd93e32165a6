/*
 * Runnable that toggles the reader's navigator unless reader.doubleTapZoom is set.
 */
package com.galleren;

class HideControlsTask implements Runnable {
		final MuPDFReader reader;

		HideControlsTask(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void run() {
			if (!reader.doubleTapZoom)
				reader.toggleNavigator();

		}
	}
