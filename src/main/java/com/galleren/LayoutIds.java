/*
 * Layout resource ids as int constants, and no two values repeat. The content_admod group takes
 * the consecutive ids 2130903065 to 2130903068 in the order plain, 2, 3, none, though declaration
 * order differs.
 */
package com.galleren;

public final class LayoutIds {
    public static final int bug_report = 2130903049;
    public static final int content_admod2 = 2130903066;
    public static final int content_admod3 = 2130903067;
    public static final int content_admod_none = 2130903068;
    public static final int issue_item = 2130903071;
    public static final int package_item = 2130903076;
    public static final int advert_info = 2130903048;
    public static final int content = 2130903064;
    public static final int content_admod = 2130903065;
    public static final int eagleviewer = 2130903069;
    public static final int epub_reader = 2130903070;
    public static final int issue_item_1 = 2130903072;
    public static final int pdf_reader = 2130903077;
    public static final int thumb_item = 2130903082;
    public static final int voice_content = 2130903084;
}
