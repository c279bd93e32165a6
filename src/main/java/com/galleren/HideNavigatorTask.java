/*
 * Delayed task that toggles the navigator on the image reader, skipped while the reader is
 * zooming.
 */
package com.galleren;

class HideNavigatorTask implements Runnable {
    final AdModImageReader reader;

    HideNavigatorTask(AdModImageReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (!this.reader.zooming) {
            this.reader.toggleNavigator();
        }
    }
}
