/*
 * View ids as int constants for findViewById lookups. The literal values do not repeat, so each
 * one names a single view id. The last two come from the generated R class instead.
 */
package com.galleren;

public final class ViewIds {
    public static final int adView = 2131099702;
    public static final int bottom_menu = 2131099713;
    public static final int btn_back = 2131099710;
    public static final int btn_chapter = 2131099711;
    public static final int btn_delete = 2131099740;
    public static final int btn_font_big = 2131099729;
    public static final int btn_font_small = 2131099730;
    public static final int btn_layout = 2131099715;
    public static final int btn_light = 2131099718;
    public static final int btn_next = 2131099699;
    /**
     * btn_pause and btn_play are the pair PauseButtonListener looks up in the reader's layout to
     * swap visibility. Their ids sit right after btn_voice's.
     */
    public static final int btn_pause = 2131099776;
    public static final int btn_play = 2131099775;
    public static final int btn_prev = 2131099698;
    public static final int btn_size = 2131099716;
    /**
     * By value, the four theme buttons run black 2131099724, brown 2131099725, green 2131099726,
     * blue 2131099727, which is not the order they are declared in here.
     */
    public static final int btn_theme_black = 2131099724;
    public static final int btn_theme_blue = 2131099727;
    public static final int btn_theme_brown = 2131099725;
    public static final int btn_theme_green = 2131099726;
    public static final int btn_thumbs = 2131099696;
    public static final int btn_translate = 2131099717;
    public static final int btn_voice = 2131099774;
    public static final int gv_pages = 2131099707;
    public static final int iv_arrow_left = 2131099701;
    /**
     * iv_arrow_right's value is far from iv_arrow_left's (2131099653 against 2131099701), so
     * paired names do not imply adjacent ids.
     */
    public static final int iv_arrow_right = 2131099653;
    public static final int iv_cover = 2131099737;
    public static final int iv_ghost = 2131099704;
    public static final int iv_tag = 2131099736;
    public static final int iv_thumb = 2131099772;
    public static final int iv_transfer = 2131099708;
    public static final int iv_trial = 2131099738;
    public static final int iv_type = 2131099742;
    public static final int layout = 2131099723;
    public static final int lighter = 2131099731;
    public static final int ll_navigator = 2131099697;
    public static final int ll_thumbs = 2131099695;
    public static final int mask = 2131099739;
    /**
     * pagger, 2131099694, starts an unbroken block of 50 ids that runs up to tv_hot at 2131099743.
     */
    public static final int pagger = 2131099694;
    public static final int progress = 2131099658;
    public static final int sb_light = 2131099734;
    public static final int sb_navigator = 2131099700;
    public static final int sb_pager = 2131099719;
    public static final int top_menu = 2131099709;
    public static final int tv_hot = 2131099743;
    public static final int tv_message = 2131099703;
    public static final int tv_msg = 2131099741;
    public static final int tv_page = 2131099721;
    public static final int tv_title = 2131099712;
    public static final int tv_total = 2131099722;
    public static final int wv_advert = 2131099667;
    public static final int zoomView = 2131099752;

    /**
     * btn_report here (2131099668) differs from StringIds.btn_report (2131034150); as with the
     * other shared names, choose the class by resource type.
     */
    public static final int btn_report = 2131099668;
    public static final int container = 2131099669;

    public static final int functions = 2131099714;

    public static final int font_size = 2131099728;

    public static final int iv_from = 2131099706;
    public static final int iv_to = 2131099705;


    public static final int iv_light_sub = 2131099732;

    public static final int iv_light_add = 2131099733;
    public static final int tv_book_num = 2131099735;
    public static final int tv_spliter = 2131099720;
    // the page-number overlay of pdf_reader
    public static final int ll_page_no = com.norbetra.magfree.play.R.id.ll_page_no;
    public static final int tv_page_no = com.norbetra.magfree.play.R.id.tv_page_no;
}
