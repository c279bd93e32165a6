package com.galleren;

class HideNavigatorTask implements Runnable {
    final AdModImageReader reader;

    HideNavigatorTask(AdModImageReader reader2) {
        this.reader = reader2;
    }

    @Override
    public void run() {
        if (!this.reader.zooming) {
            this.reader.toggleNavigator();
        }
    }
}
