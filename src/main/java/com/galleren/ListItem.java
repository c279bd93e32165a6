/*
 * Plain holder for a list row's title, URL, page count and downloaded and selected flags.
 */
package com.galleren;

class ListItem {
    public String title;
    public boolean downloaded;
    public boolean selected;
    public String url;
    public int pageCount;
}
