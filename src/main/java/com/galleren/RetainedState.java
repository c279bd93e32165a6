/*
 * Plain field holder for reader state such as pending audio, page index and audio position.
 */
package com.galleren;

class RetainedState {
    public String pendingAudio;
    public String direction;
    public String issueId;
    public int pageIndex;
    public int audioPosition = 0;
    public boolean free;

    RetainedState() {
    }
}
