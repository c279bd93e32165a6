/*
 * Style and theme resource ids as int constants. The 35 values run from 2131296258 to 2131296292
 * with no gap or repeat. Most families come as a base plus Black, Blue, Brown and Green variants.
 */
package com.galleren;

public final class StyleIds {
    public static final int CustomDialogTheme = 2131296286;
    public static final int EPubBookcaseButton = 2131296258;
    public static final int EPubBookcaseButton_Black = 2131296259;
    public static final int EPubBookcaseButton_Blue = 2131296260;
    public static final int EPubBookcaseButton_Brown = 2131296261;
    public static final int EPubBookcaseButton_Green = 2131296262;
    /**
     * A variant's id cannot be found by a fixed offset from its base. EPubButton_Blue is
     * EPubButton plus 2, while EPubSeekBar_Blue is EPubSeekBar plus 1, because Blue comes before
     * Black in that family.
     */
    public static final int EPubButton = 2131296268;
    public static final int EPubButton_Black = 2131296269;
    public static final int EPubButton_Blue = 2131296270;
    public static final int EPubButton_Brown = 2131296271;
    public static final int EPubButton_Green = 2131296272;
    public static final int EPubChapterButton = 2131296263;
    public static final int EPubChapterButton_Black = 2131296264;
    public static final int EPubChapterButton_Blue = 2131296265;
    public static final int EPubChapterButton_Brown = 2131296266;
    public static final int EPubChapterButton_Green = 2131296267;
    public static final int EPubSeekBar = 2131296273;
    public static final int EPubSeekBar_Black = 2131296275;
    public static final int EPubSeekBar_Blue = 2131296274;
    public static final int EPubSeekBar_Brown = 2131296276;
    public static final int EPubSeekBar_Green = 2131296277;
    /**
     * bottomSide has only a Black variant and button_black has no base, so not every family offers
     * every colour.
     */
    public static final int bottomSide = 2131296278;
    public static final int bottomSide_Black = 2131296279;
    public static final int button_black = 2131296285;
    public static final int lightBackground = 2131296280;
    public static final int lightBackground_Black = 2131296281;
    public static final int lightBackground_Blue = 2131296282;
    public static final int lightBackground_Brown = 2131296283;
    public static final int lightBackground_Green = 2131296284;
    public static final int NewProgressDialog = 2131296287;


    public static final int EPubTheme_Black = 2131296289;
    public static final int EPubTheme_Blue = 2131296290;
    public static final int EPubTheme_Brown = 2131296291;
    public static final int EPubTheme_Green = 2131296292;

    /**
     * EPubTheme's id 2131296288 is one below its four colour variants, 2131296289 to 2131296292,
     * though it is declared after them.
     */
    public static final int EPubTheme = 2131296288;
}
