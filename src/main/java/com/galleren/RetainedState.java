package com.galleren;

class RetainedState {
    public String audioFile;
    public String direction;
    public String issueId;
    public int pageIndex;
    public int screenIndex = 0;
    public boolean zoomed;

    RetainedState() {
    }
}
