/*
 * Delayed task that toggles the reader's controls, skipped while a zoom gesture has been
 * triggered.
 */
package com.galleren;

class HideControlsTask2 implements Runnable {
    final VoiceReader reader;

    HideControlsTask2(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (!this.reader.zoomTriggered) {
            this.reader.toggleControls();
        }
    }
}
