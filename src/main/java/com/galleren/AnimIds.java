/*
 * Animation resource ids as public static final int constants. Java inlines such constants into
 * the code that uses them, so a changed literal takes effect only after that code is recompiled.
 * The last two take their values from the generated R class instead of literals.
 */
package com.galleren;

public final class AnimIds {
    public static final int arrow_left = 2130968576;
    public static final int arrow_right = 2130968577;
    public static final int epub_transfer = 2130968578;
    public static final int fade_in = 2130968579;
    public static final int fade_out = 2130968580;
    public static final int hide_navigator = 2130968583;
    public static final int hide_thumbs = 2130968584;
    public static final int progress_circle = 2130968585;
    public static final int push_left_in = 2130968586;
    public static final int push_left_out = 2130968587;
    public static final int push_right_in = 2130968588;
    public static final int push_right_out = 2130968589;
    public static final int scale_background = 2130968590;
    public static final int show_navigator = 2130968591;
    public static final int show_thumbs = 2130968592;
    // fade in and out of pdf_reader's page-number overlay
    public static final int show_page_no = com.norbetra.magfree.play.R.anim.show_page_no;
    public static final int hide_page_no = com.norbetra.magfree.play.R.anim.hide_page_no;
}
