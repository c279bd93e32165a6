/*
 * Holds an issue item's id, name and downloaded flag, alongside static key strings such as miID
 * and DlCount. The keys are public and not final, so any code can reassign them.
 */
package com.galleren;

public class IssueItem {
    public static String KEY_ID = "miID";
    public static String KEY_NAME = "miName";
    public String itemId;
    public String itemName;
    public static String KEY_COVER = "Cover";
    public static String KEY_IMG = "Img";
    public static String KEY_ZIP = "Zip";
    public static String KEY_BOOK_TYPE = "BookType";
    public static String KEY_IS_FREE = "IsFree";
    public static String KEY_CHECK = "Check";
    public static String KEY_IS_MP3 = "IsMP3";
    public static String KEY_DL_COUNT = "DlCount";
    
    public boolean downloaded;
}
