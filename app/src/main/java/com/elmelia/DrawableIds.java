/*
 * Gives names to int ids for the drawables, selectors and backgrounds used across the app, so
 * other code can ask for an image by name instead of by a raw number. Each field is public static
 * final with a literal value, which makes it a compile-time constant: javac copies the number into
 * every class that reads it, so a changed value only reaches callers once they are recompiled. The
 * class has no state and no methods, so nothing here depends on call order. Where a declaration
 * sits in the list has no effect on its value.
 */
package com.elmelia;

// Drawable resource ids.
public final class DrawableIds {
	
    /**
     * Together with ical_actionbar_normal and ical_actionbar_pressed, this takes 2130837951 to
     * 2130837953, just above widget_statusbar_reply at 2130837950. That shows the values do not
     * follow the sorted order of the names everywhere, so never work out an id from its
     * neighbours; copy it exactly.
     */
    public static final int background_semi_transparent = 2130837951;
    /**
     * The dark variant is one above the plain one here (2130837901 against 2130837900), but that
     * is not a general rule; see the checkbox pair below.
     */
    public static final int toolbar_overflow_dark = 2130837901;

    public static final int toolbar_overflow = 2130837900;

    /**
     * Here light is one above dark (2130837773 against 2130837772), the reverse of the
     * toolbar_overflow pair, so code must name the variant it wants rather than add or subtract
     * one.
     */
    public static final int scaled_checkbox_light = 2130837773;

    public static final int scaled_checkbox_dark = 2130837772;

    /**
     * Sits at 2130837756, next to logging_play (2130837755) and md_editor_toobar_button_background
     * (2130837757), which are declared far away; declaration order tells you nothing about the
     * values.
     */
    public static final int mailbox = 2130837756;

    public static final int indicator_input_error = 2130837745;

    /**
     * Falls between fastscroll_thumb_default_holo (2130837582) and fastscroll_thumb_pressed_holo
     * (2130837584), which are declared further down.
     */
    public static final int fastscroll_thumb_holo = 2130837583;

    /**
     * One of seven chip ids packed from 2130837555 to 2130837561: background 555,
     * background_invalid 556, background_selected 557, checkmark 558, closed_padlock 559, delete
     * 560, open_padlock 561 (the last three digits shown).
     */
    public static final int chip_delete = 2130837560;

    public static final int insert_quick_response = 2130837746;

    /**
     * Stands apart from ic_menu_*, with ic_clear_normal at 2130837721 just below it and
     * ic_flag_holo_dark at 2130837723 just above.
     */
    public static final int ic_contact_picture = 2130837722;

    /**
     * The ic_menu_* ids run from 2130837729 (attachment) to 2130837738 (share). gallery (732) and
     * moreoverflow (734) are declared out of that order, and moreoverflow is declared much lower
     * in the class.
     */
    public static final int ic_menu_attachment = 2130837729;

    public static final int ic_menu_delete = 2130837730;

    public static final int ic_menu_edit = 2130837731;

    public static final int ic_menu_home = 2130837733;

    /**
     * Keep this name exactly as written; nothing in the code shows a longer form.
     */
    public static final int ic_menu_pi = 2130837735;

    public static final int ic_menu_reply_to = 2130837736;

    public static final int ic_menu_gallery = 2130837732;

    public static final int ic_menu_send = 2130837737;

    public static final int ic_menu_share = 2130837738;

    /**
     * Pairs with action_help (2130837504), declared much lower, which is the smallest value in the
     * class.
     */
    public static final int action_help_dark = 2130837505;

    public static final int spider_48 = 2130837866;

    /**
     * Light is one above dark in this pair: 2130837932 against 2130837931.
     */
    public static final int widget_list_more_messages_bg_dark = 2130837931;

    public static final int widget_list_more_messages_bg_light = 2130837932;

    /**
     * Dark 2130837934 and light 2130837935 sit just above widget_list_preview (2130837933).
     */
    public static final int widget_navigation_accept_light = 2130837935;

    public static final int widget_navigation_accept_dark = 2130837934;

    /**
     * Lies between progress_medium (2130837769) and redo (2130837771).
     */
    public static final int red_lock = 2130837770;

    public static final int arrow_top_right = 2130837519;

    public static final int airplane = 2130837510;

    /**
     * The statusbar message arrows take ten consecutive ids. next is 940, next_disabled 941,
     * next_land 942, next_pressed 943, next_pressed_land 944, and prev runs the same way from 945
     * to 949. The four pressed ids are declared with the other widget_ entries further down.
     */
    public static final int widget_statusbar_msg_prev_disabled = 2130837946;

    public static final int widget_statusbar_msg_prev_land = 2130837947;

    public static final int widget_statusbar_msg_prev = 2130837945;

    public static final int widget_statusbar_msg_next_land = 2130837942;

    public static final int widget_statusbar_msg_next_disabled = 2130837941;

    public static final int widget_statusbar_msg_next = 2130837940;

    /**
     * The set_a_* group spans 2130837777 (set_a_add) to 2130837859 (set_a_up_dark) and is spread
     * over several places in the class. Where both forms exist the dark id is often one above the
     * plain one, e.g. set_a_up 858 and set_a_up_dark 859.
     */
    public static final int set_a_up_dark = 2130837859;

    /**
     * The three size-related dark ids are declared in a different order from their values:
     * text_size_dark 852, text_size_large_dark 853, text_size_small_dark 854.
     */
    public static final int set_a_text_size_small_dark = 2130837854;

    public static final int set_a_text_size_large_dark = 2130837853;

    public static final int set_a_text_color_dark = 2130837851;

    public static final int set_a_undo_dark = 2130837857;

    public static final int set_a_spam_dark = 2130837846;

    /**
     * Example of the usual plain/dark step: set_a_spam 2130837845, set_a_spam_dark 2130837846.
     */
    public static final int set_a_spam = 2130837845;

    public static final int set_a_set_flag_dark = 2130837843;

    public static final int set_a_set_flag = 2130837842;

    public static final int set_a_send_dark = 2130837841;

    public static final int set_a_select_text_dark = 2130837839;

    public static final int set_a_select_text = 2130837838;

    public static final int set_a_select_all_dark = 2130837837;

    public static final int set_a_select_all = 2130837836;

    public static final int set_a_refresh_dark = 2130837828;

    public static final int set_a_refresh = 2130837827;

    public static final int set_a_redo_dark = 2130837826;

    public static final int set_a_move_dark = 2130837821;

    public static final int set_a_move = 2130837820;

    public static final int set_a_mark_as_unread_dark = 2130837819;

    public static final int set_a_mark_as_unread = 2130837818;

    public static final int set_a_mark_as_read_dark = 2130837817;

    public static final int set_a_mark_as_read = 2130837816;

    public static final int set_a_info_dark = 2130837812;

    public static final int set_a_highlight_rows_dark = 2130837809;

    public static final int set_a_highlight_rows = 2130837808;

    public static final int set_a_delete_dark = 2130837795;

    public static final int set_a_delete = 2130837794;

    /**
     * The numbered divider ids follow set_a_dividers_N_dark = 2130837796 + N, so N = 2 gives
     * 2130837798. The unnumbered set_a_dividers_dark comes next at 2130837800.
     */
    public static final int set_a_dividers_dark = 2130837800;

    public static final int set_a_dividers_3_dark = 2130837799;

    public static final int set_a_dividers_2_dark = 2130837798;

    public static final int set_a_dividers_1_dark = 2130837797;

    public static final int set_a_dividers_0_dark = 2130837796;

    public static final int set_a_compose_dark = 2130837793;

    public static final int set_a_compose = 2130837792;

    public static final int set_a_colors_dark = 2130837791;

    public static final int set_a_clear_formatting_dark = 2130837790;

    public static final int set_a_clear_flag_dark = 2130837788;

    public static final int set_a_clear_flag = 2130837787;

    public static final int set_a_checkbox_placement_dark = 2130837784;

    /**
     * The checkbox group is checkbox 781, checkbox_dark 782, checkbox_placement 783,
     * checkbox_placement_dark 784. The plain ones are declared much lower.
     */
    public static final int set_a_checkbox_dark = 2130837782;

    public static final int set_a_add_dark = 2130837778;

    /**
     * Dark 2130837723 sits one below light 2130837724.
     */
    public static final int ic_flag_holo_light = 2130837724;

    public static final int ic_flag_holo_dark = 2130837723;

    public static final int circle_red_x10 = 2130837562;

    /**
     * The notification_* ids are airplane 765, envelope 766 and mailbox 767, declared in reverse.
     */
    public static final int notification_mailbox = 2130837767;

    public static final int notification_envelope = 2130837766;

    public static final int notification_airplane = 2130837765;

    public static final int ic_action_refresh = 2130837713;

    /**
     * With btn_check_on_holo (2130837548, declared lower) these form a run of three: plain 548,
     * dark 549, light 550.
     */
    public static final int btn_check_on_holo_dark = 2130837549;

    public static final int btn_check_on_holo_light = 2130837550;
    
    /**
     * A lone corner arrow, one above arrow (2130837512) and one below arrow_focused (2130837514).
     */
    public static final int arrow_bottom_right = 2130837513;
    public static final int chip_open_padlock = 2130837561;
    public static final int chip_closed_padlock = 2130837559;
    public static final int chip_checkmark = 2130837558;
    public static final int btn_check_on_holo = 2130837548;
    /**
     * pressed and default bracket fastscroll_thumb_holo (2130837583) on either side.
     */
    public static final int fastscroll_thumb_pressed_holo = 2130837584;
    public static final int fastscroll_thumb_default_holo = 2130837582;

    /**
     * The simple_button_* ids run focused 860, holo 861, pressed 862.
     */
    public static final int simple_button_pressed_holo = 2130837862;
    public static final int simple_button_holo = 2130837861;
    public static final int simple_button_focused_holo = 2130837860;
    /**
     * The three toolbar_item_background states take 897 (plain), 898 (focused) and 899 (pressed).
     */
    public static final int toolbar_item_background_pressed = 2130837899;
    public static final int toolbar_item_background_focused = 2130837898;
    public static final int toolbar_item_background = 2130837897;
    public static final int toolbar_toggle_button = 2130837912;
    public static final int toolbar_button_pressed = 2130837884;
    public static final int toolbar_button_normal = 2130837883;
    /**
     * The toolbar editing icons come in pairs where the _24 form is one above the plain form, e.g.
     * underline 913/914, bold 878/879, undo 915/916.
     */
    public static final int toolbar_underline_24 = 2130837914;
    public static final int toolbar_underline = 2130837913;
    /**
     * This is separate from toolbar_undo and toolbar_undo_24, just as redo (2130837771) is
     * separate from toolbar_redo (2130837902); keep each name pointing at its own value.
     */
    public static final int undo = 2130837917;
    public static final int toolbar_undo_24 = 2130837916;
    public static final int toolbar_undo = 2130837915;
    public static final int toolbar_superscript_24 = 2130837911;
    public static final int toolbar_superscript = 2130837910;
    public static final int toolbar_subscript_24 = 2130837909;
    public static final int toolbar_subscript = 2130837908;
    public static final int small_trash = 2130837863;
    public static final int toolbar_size_24 = 2130837905;
    public static final int toolbar_size = 2130837904;
    public static final int redo = 2130837771;
    public static final int toolbar_redo_24 = 2130837903;
    public static final int toolbar_redo = 2130837902;
    /**
     * smile_preview is one above smile (2130837864).
     */
    public static final int smile_preview = 2130837865;
    public static final int smile = 2130837864;
    public static final int toolbar_smile_24 = 2130837907;
    public static final int toolbar_smile = 2130837906;
    public static final int toolbar_highlight_24 = 2130837892;
    public static final int toolbar_highlight = 2130837891;
    public static final int toolbar_font_24 = 2130837890;
    public static final int toolbar_font = 2130837889;
    public static final int toolbar_color_24 = 2130837888;
    public static final int toolbar_color = 2130837887;
    public static final int toolbar_clear_formatting_24 = 2130837886;
    public static final int toolbar_clear_formatting = 2130837885;
    public static final int toolbar_image_24 = 2130837894;
    public static final int toolbar_image = 2130837893;
    public static final int toolbar_italic_24 = 2130837896;
    public static final int toolbar_italic = 2130837895;
    public static final int toolbar_bullets_24 = 2130837881;
    public static final int toolbar_bullets = 2130837880;
    public static final int toolbar_bold_24 = 2130837879;
    public static final int toolbar_bold = 2130837878;
    /**
     * Keep this name as written. It sits right below toolbar_bold (2130837878).
     */
    public static final int toolbar3 = 2130837877;
    /**
     * The spinner states go background 867/868, default 869/870, disabled 871/872, focused
     * 873/874, pressed 875/876. In each of the five pairs the dark id is one below the light id.
     */
    public static final int spinner_focused_holo_dark = 2130837873;
    public static final int spinner_default_holo_light = 2130837870;
    public static final int spinner_pressed_holo_light = 2130837876;
    public static final int spinner_background_holo_light = 2130837868;
    public static final int spinner_focused_holo_light = 2130837874;
    public static final int spinner_default_holo_dark = 2130837869;
    public static final int spinner_disabled_holo_dark = 2130837871;
    public static final int spinner_disabled_holo_light = 2130837872;
    public static final int spinner_background_holo_dark = 2130837867;
    public static final int spinner_pressed_holo_dark = 2130837875;
    public static final int set_a_up = 2130837858;
    /**
     * The vpi__ tab ids run 2130837919 to 2130837925: tab_indicator, then selected
     * focused/plain/pressed, then unselected focused/plain/pressed. The double underscore is part
     * of each name.
     */
    public static final int vpi__tab_unselected_pressed_holo = 2130837925;
    public static final int vpi__tab_selected_pressed_holo = 2130837922;
    public static final int vpi__tab_unselected_focused_holo = 2130837923;
    public static final int vpi__tab_selected_focused_holo = 2130837920;
    public static final int vpi__tab_unselected_holo = 2130837924;
    public static final int vpi__tab_selected_holo = 2130837921;
    public static final int vpi__tab_indicator = 2130837919;
    /**
     * The btn_check_* ids fill 2130837520 (btn_check_holo_dark) to 2130837552
     * (btn_check_on_pressed_holo_light).
     */
    public static final int btn_check_on_focused_holo_dark = 2130837546;
    public static final int btn_check_on_focused_holo_light = 2130837547;
    public static final int btn_check_off_disabled_holo_dark = 2130837528;
    public static final int set_a_subscript_dark = 2130837849;
    public static final int set_a_superscript_dark = 2130837850;
    public static final int set_a_text_size_dark = 2130837852;
    public static final int set_a_typeface_dark = 2130837855;
    public static final int set_a_smile_dark = 2130837844;
    public static final int set_a_bullet_list_dark = 2130837780;
    public static final int set_a_bold_dark = 2130837779;
    public static final int set_a_italic_dark = 2130837813;
    public static final int set_a_underline_dark = 2130837856;
    /**
     * Names with "disable" and "disabled" are separate constants with different values, e.g.
     * on_disable_holo_dark 540 against on_disabled_holo_dark 544. Don't merge or rename one into
     * the other.
     */
    public static final int btn_check_on_disable_holo_dark = 2130837540;
    public static final int btn_check_on_disabled_focused_holo_dark = 2130837542;
    public static final int btn_check_on_disabled_focused_holo_light = 2130837543;
    public static final int btn_check_on_disabled_holo_dark = 2130837544;
    public static final int btn_check_on_disabled_holo_light = 2130837545;
    public static final int btn_check_holo_dark = 2130837520;
    public static final int btn_check_holo_light = 2130837521;
    public static final int set_a_clear_formatting = 2130837789;
    public static final int set_a_down = 2130837801;
    public static final int set_a_down_dark = 2130837802;
    public static final int set_a_image_dark = 2130837810;
    public static final int set_a_send = 2130837840;
    public static final int set_a_reply = 2130837831;
    public static final int btn_check_off_disable_holo_dark = 2130837524;
    public static final int set_a_reply_dark = 2130837832;
    public static final int set_a_search = 2130837834;
    public static final int set_a_search_dark = 2130837835;
    /**
     * Keep this name exactly as written. It falls between set_a_reply_dark (832) and set_a_search
     * (834).
     */
    public static final int set_a_rfc_822 = 2130837833;
    public static final int set_a_recover_dark = 2130837825;
    public static final int set_a_recover = 2130837824;
    public static final int set_a_remove_dark = 2130837830;
    public static final int set_a_remove = 2130837829;
    public static final int set_a_add = 2130837777;
    public static final int set_a_language_dark = 2130837815;
    public static final int set_a_info = 2130837811;
    public static final int set_a_language = 2130837814;
    public static final int set_a_print = 2130837822;
    public static final int set_a_print_dark = 2130837823;
    public static final int set_a_spell = 2130837847;
    public static final int set_a_spell_dark = 2130837848;
    public static final int set_a_fullscreen_dark = 2130837807;
    public static final int set_a_fullscreen = 2130837806;
    /**
     * The filter trio runs filter 803, filter_applied 804, filter_dark 805, so the applied state
     * sits between plain and dark.
     */
    public static final int set_a_filter_dark = 2130837805;
    public static final int set_a_filter_applied = 2130837804;
    public static final int set_a_filter = 2130837803;
    public static final int set_a_choose_folder_dark = 2130837786;
    public static final int set_a_choose_folder = 2130837785;
    public static final int set_a_checkbox_placement = 2130837783;
    public static final int set_a_checkbox = 2130837781;
    /**
     * Dark 2130837774 is one below light 2130837775.
     */
    public static final int scrollbar_handle_holo_dark = 2130837774;
    public static final int scrollbar_handle_holo_light = 2130837775;
    public static final int btn_check_on_pressed_holo_light = 2130837552;
    public static final int ic_lock_holo_light = 2130837728;
    public static final int btn_check_off_normal_holo_dark = 2130837535;
    public static final int btn_check_on_disable_focused_holo_light = 2130837539;
    public static final int btn_check_on_disable_holo_light = 2130837541;
    public static final int btn_check_off_pressed_holo_light = 2130837538;
    public static final int btn_check_off_disable_focused_holo_light = 2130837523;
    public static final int btn_check_off_focused_holo_light = 2130837531;
    public static final int btn_check_off_disabled_focused_holo_light = 2130837527;
    public static final int btn_check_off_disable_focused_holo_dark = 2130837522;
    public static final int btn_check_off_normal_holo_light = 2130837536;
    public static final int btn_check_off_disable_holo_light = 2130837525;
    public static final int btn_check_off_disabled_holo_light = 2130837529;
    public static final int btn_check_off_disabled_focused_holo_dark = 2130837526;
    public static final int btn_check_off_focused_holo_dark = 2130837530;
    public static final int ic_lock_holo_dark = 2130837727;
    public static final int btn_check_on_pressed_holo_dark = 2130837551;
    public static final int btn_check_off_pressed_holo_dark = 2130837537;
    /**
     * The unsuffixed btn_check_off_holo (532) comes just before its dark (533) and light (534)
     * forms, which are declared a few entries below.
     */
    public static final int btn_check_off_holo = 2130837532;
    public static final int ic_menu_moreoverflow = 2130837734;
    public static final int toolbar_button = 2130837882;
    /**
     * Keep this name as written, spelling included, since callers refer to it by exactly this
     * spelling.
     */
    public static final int md_editor_toobar_button_background = 2130837757;
    /**
     * goto_contacts (705) is one below holo_bar (706). selected_contacts_button (776) follows
     * set_a_add (777) from the other side.
     */
    public static final int goto_contacts = 2130837705;
    public static final int selected_contacts_button = 2130837776;
    public static final int btn_check_off_holo_dark = 2130837533;
    public static final int btn_check_off_holo_light = 2130837534;
    /**
     * The navigation ids are collapse 761, collapse_dark 762, expand 763, expand_dark 764. The
     * plain forms are declared further down.
     */
    public static final int navigation_expand_dark = 2130837764;
    public static final int navigation_collapse_dark = 2130837762;
    public static final int action_help = 2130837504;

    /**
     * actionbar_item 506, focused 507, pressed 508 and actionbar_shadow 509 follow
     * action_help_dark (505) without a gap.
     */
    public static final int actionbar_item = 2130837506;
    public static final int actionbar_item_pressed = 2130837508;
    public static final int actionbar_item_focused = 2130837507;
    public static final int actionbar_shadow = 2130837509;
    /**
     * Comes right after expander_group (579) and expander_group_dark (580), declared a few entries
     * below.
     */
    public static final int expander_ic_minimized = 2130837581;
    public static final int arrow_image_top_right = 2130837516;
    /**
     * Dark 2130837554 is one above the plain indicator at 2130837553.
     */
    public static final int cert_hierarchy_indicator_dark = 2130837554;
    public static final int cert_hierarchy_indicator = 2130837553;
    public static final int clear_edit_box = 2130837563;
    public static final int content_edit = 2130837564;
    /**
     * The arrow family takes 512 to 519: arrow, bottom_right, focused, image_bottom_right,
     * image_top_right, normal, pressed, top_right.
     */
    public static final int arrow_normal = 2130837517;
    public static final int up = 2130837918;
    public static final int down = 2130837578;
    public static final int arrow = 2130837512;
    public static final int arrow_focused = 2130837514;
    public static final int arrow_image_bottom_right = 2130837515;
    public static final int arrow_pressed = 2130837518;
    /**
     * importance (741), then dark 742, high 743, low 744. The plain one is declared further down.
     */
    public static final int importance_dark = 2130837742;
    public static final int importance_low = 2130837744;
    public static final int importance_high = 2130837743;
    public static final int image = 2130837740;

    /**
     * The eight custom_tab_indicator ids take 2130837569 to 2130837576 consecutively, in the same
     * order as declared.
     */
    public static final int custom_tab_indicator = 2130837569;
    public static final int custom_tab_indicator_focused = 2130837570;
    public static final int custom_tab_indicator_selected = 2130837571;
    public static final int custom_tab_indicator_selected_focused = 2130837572;
    public static final int custom_tab_indicator_selected_pressed = 2130837573;
    public static final int custom_tab_indicator_unselected = 2130837574;
    public static final int custom_tab_indicator_unselected_focused = 2130837575;
    public static final int custom_tab_indicator_unselected_pressed = 2130837576;
    public static final int content_edit_dark = 2130837565;
    public static final int importance = 2130837741;
    /**
     * counter_selector (566) comes just before these two ids, at 567 and 568.
     */
    public static final int counter_unread_background = 2130837567;
    public static final int counter_unread_text = 2130837568;
    public static final int counter_selector = 2130837566;
    public static final int expander_group_dark = 2130837580;
    public static final int expander_group = 2130837579;
    public static final int chip_background = 2130837555;
    public static final int chip_background_selected = 2130837557;
    public static final int chip_background_invalid = 2130837556;
    /**
     * flag_x22 (2130837605), declared a few entries later, is one above this one.
     */
    public static final int flag = 2130837604;
    public static final int progress_medium = 2130837769;
    /**
     * Dark 2130837758 is one below light 2130837759.
     */
    public static final int menu_dropdown_panel_holo_light = 2130837759;
    public static final int menu_dropdown_panel_holo_dark = 2130837758;


    public static final int flag_x22 = 2130837605;

    public static final int paper_clip = 2130837768;

    /**
     * The fbrowse_* ids fill 2130837585 to 2130837603. This _v2 id (598) is one above
     * fbrowse_select_root (597), declared further down.
     */
    public static final int fbrowse_select_root_v2 = 2130837598;
    public static final int answered = 2130837511;
    /**
     * pause 754 is one below play 755, although play is declared first.
     */
    public static final int logging_play = 2130837755;
    public static final int logging_pause = 2130837754;
    public static final int fbrowse_dropbox = 2130837590;
    public static final int fbrowse_gdrive = 2130837591;

    public static final int fbrowse_listview_item_style = 2130837593;
    public static final int fbrowse_listview_background = 2130837592;
    public static final int fbrowse_select_all_folder = 2130837596;
    public static final int fbrowse_clear_all = 2130837588;
    public static final int fbrowse_logging = 2130837594;
    public static final int fbrowse_sdcard = 2130837595;
    public static final int fbrowse_clear_in_folder = 2130837589;
    public static final int fbrowse_boxcom = 2130837585;
    public static final int fbrowse_submenu_icon = 2130837600;
    public static final int fbrowse_check_off = 2130837586;
    public static final int fbrowse_submenu_background = 2130837599;

    /**
     * The three type icons end the fbrowse_* range at 601, 602 and 603. fbrowse_type_unknown is
     * its highest value.
     */
    public static final int fbrowse_type_folder = 2130837601;
    public static final int fbrowse_type_image = 2130837602;
    public static final int fbrowse_type_unknown = 2130837603;
    public static final int fbrowse_check_on = 2130837587;
    public static final int fbrowse_select_root = 2130837597;
    /**
     * The list_ ids run activated 747, focused 748, font_primary 749, font_secondary 750, pressed
     * 751, read 752, selected 753.
     */
    public static final int list_item_font_primary = 2130837749;
    public static final int list_item_font_secondary = 2130837750;
    public static final int list_activated_holo = 2130837747;
    public static final int list_pressed_holo = 2130837751;
    public static final int list_focused_holo = 2130837748;
    public static final int ic_clear_normal = 2130837721;
    public static final int list_read_holo = 2130837752;
    public static final int list_selected_holo = 2130837753;

    /**
     * widget_background is 926, and widget_bg, bg_pressed, bg_selected, bg_statusbar follow at 927
     * to 930.
     */
    public static final int widget_background = 2130837926;
    public static final int widget_list_preview = 2130837933;
    /**
     * prev (937) is one above next (936), the reverse of their declaration order.
     */
    public static final int widget_prev_4x2 = 2130837937;
    public static final int widget_next_4x2 = 2130837936;
    public static final int widget_statusbar_msg_prev_pressed_land = 2130837949;
    public static final int widget_statusbar_msg_prev_pressed = 2130837948;
    public static final int widget_statusbar_msg_next_pressed_land = 2130837944;
    public static final int widget_statusbar_msg_next_pressed = 2130837943;
    /**
     * forward 938 and forwardall 939 come before the message arrows. reply jumps to 950, past the
     * arrows' 940 to 949.
     */
    public static final int widget_statusbar_forwardall = 2130837939;
    public static final int widget_statusbar_forward = 2130837938;
    public static final int widget_statusbar_reply = 2130837950;
    public static final int widget_bg_statusbar = 2130837930;
    public static final int widget_bg_selected = 2130837929;
    public static final int widget_bg_pressed = 2130837928;
    public static final int widget_bg = 2130837927;

    public static final int ical_actionbar_normal = 2130837952;
    public static final int ical_actionbar_pressed = 2130837953;
    /**
     * Unlike its two ical_actionbar neighbours at 952 and 953, this one sits much lower, at
     * 2130837739.
     */
    public static final int ical_btn_action_bar = 2130837739;
    public static final int navigation_expand = 2130837763;
    public static final int navigation_collapse = 2130837761;
    /**
     * down (2130837578) is one above this value.
     */
    public static final int divider_at_bottom = 2130837577;
    public static final int messages_list_item_background = 2130837760;

    /**
     * The ic_action_* ids are discard 711, done 712, refresh 713, search 714, share 715,
     * share_dark 716, share_light 717. refresh is declared much higher up.
     */
    public static final int ic_action_share = 2130837715;
    public static final int ic_action_share_dark = 2130837716;
    public static final int ic_action_search = 2130837714;
    public static final int ic_action_discard = 2130837711;
    public static final int ic_action_done = 2130837712;
    public static final int ic_action_share_light = 2130837717;

    /**
     * The filter icons go normal dark 707, normal light 708, selected dark 709, selected light
     * 710.
     */
    public static final int ic_ab_filter_normal_holo_dark = 2130837707;
    public static final int ic_ab_filter_normal_holo_light = 2130837708;
    public static final int ic_ab_filter_selected_holo_dark = 2130837709;
    public static final int ic_ab_filter_selected_holo_light = 2130837710;
    /**
     * Dark 718 and light 719 come just before ic_cab_done_holo_light at 720.
     */
    public static final int ic_attachment_holo_dark = 2130837718;
    public static final int ic_attachment_holo_light = 2130837719;
    public static final int ic_cab_done_holo_light = 2130837720;
    /**
     * Distinct from ic_menu_home (2130837733); the two are not interchangeable.
     */
    public static final int ic_home = 2130837725;

    public static final int ic_launcher = 2130837726;
    /**
     * The gd_action_bar ids are error 606, stucked 607, sync_error 608, declared in reverse. Keep
     * stucked spelled as written.
     */
    public static final int gd_action_bar_sync_error = 2130837608;
    public static final int gd_action_bar_stucked = 2130837607;
    public static final int gd_action_bar_error = 2130837606;
    public static final int holo_bar = 2130837706;

    /**
     * In the _1_NN series each base id is 2130837609 + 2·(NN − 1), and its _preview partner is one
     * above it. NN = 38 gives 2130837609 + 74 = 2130837683, with preview 2130837684.
     */
    public static final int google_1_01 = 2130837609;
	public static final int google_1_02 = 2130837611;
	public static final int google_1_03 = 2130837613;
	public static final int google_1_04 = 2130837615;
	public static final int google_1_05 = 2130837617;
	public static final int google_1_06 = 2130837619;
	public static final int google_1_07 = 2130837621;
	public static final int google_1_08 = 2130837623;
	public static final int google_1_09 = 2130837625;
	public static final int google_1_10 = 2130837627;
	public static final int google_1_11 = 2130837629;
	public static final int google_1_12 = 2130837631;
	public static final int google_1_13 = 2130837633;
	public static final int google_1_14 = 2130837635;
	public static final int google_1_15 = 2130837637;
	public static final int google_1_16 = 2130837639;
	public static final int google_1_17 = 2130837641;
	public static final int google_1_18 = 2130837643;
	public static final int google_1_19 = 2130837645;
	public static final int google_1_20 = 2130837647;
	public static final int google_1_21 = 2130837649;
	public static final int google_1_22 = 2130837651;
	public static final int google_1_23 = 2130837653;
	public static final int google_1_24 = 2130837655;
	public static final int google_1_25 = 2130837657;
	public static final int google_1_26 = 2130837659;
	public static final int google_1_27 = 2130837661;
	public static final int google_1_28 = 2130837663;
	public static final int google_1_29 = 2130837665;
	public static final int google_1_30 = 2130837667;
	public static final int google_1_31 = 2130837669;
	public static final int google_1_32 = 2130837671;
	public static final int google_1_33 = 2130837673;
	public static final int google_1_34 = 2130837675;
	public static final int google_1_35 = 2130837677;
	public static final int google_1_36 = 2130837679;
	public static final int google_1_37 = 2130837681;
	public static final int google_1_38 = 2130837683;
	/**
	 * The _2_NN series has no previews and runs without gaps from 2130837685 + (NN − 1). NN = 20
	 * gives 2130837704, one below holo_bar's neighbour goto_contacts at 2130837705.
	 */
	public static final int google_2_01 = 2130837685;
	public static final int google_2_02 = 2130837686;
	public static final int google_2_03 = 2130837687;
	public static final int google_2_04 = 2130837688;
	public static final int google_2_05 = 2130837689;
	public static final int google_2_06 = 2130837690;
	public static final int google_2_07 = 2130837691;
	public static final int google_2_08 = 2130837692;
	public static final int google_2_09 = 2130837693;
	public static final int google_2_10 = 2130837694;
	public static final int google_2_11 = 2130837695;
	public static final int google_2_12 = 2130837696;
	public static final int google_2_13 = 2130837697;
	public static final int google_2_14 = 2130837698;
	public static final int google_2_15 = 2130837699;
	public static final int google_2_16 = 2130837700;
	public static final int google_2_17 = 2130837701;
	public static final int google_2_18 = 2130837702;
	public static final int google_2_19 = 2130837703;
	public static final int google_2_20 = 2130837704;
	/**
	 * Each preview is its base id plus one: _1_01 is 2130837609 and _1_01_preview is 2130837610,
	 * so base and preview ids alternate.
	 */
	public static final int google_1_01_preview = 2130837610;
	public static final int google_1_02_preview = 2130837612;
	public static final int google_1_03_preview = 2130837614;
	public static final int google_1_04_preview = 2130837616;
	public static final int google_1_05_preview = 2130837618;
	public static final int google_1_06_preview = 2130837620;
	public static final int google_1_07_preview = 2130837622;
	public static final int google_1_08_preview = 2130837624;
	public static final int google_1_09_preview = 2130837626;
	public static final int google_1_10_preview = 2130837628;
	public static final int google_1_11_preview = 2130837630;
	public static final int google_1_12_preview = 2130837632;
	public static final int google_1_13_preview = 2130837634;
	public static final int google_1_14_preview = 2130837636;
	public static final int google_1_15_preview = 2130837638;
	public static final int google_1_16_preview = 2130837640;
	public static final int google_1_17_preview = 2130837642;
	public static final int google_1_18_preview = 2130837644;
	public static final int google_1_19_preview = 2130837646;
	public static final int google_1_20_preview = 2130837648;
	public static final int google_1_21_preview = 2130837650;
	public static final int google_1_22_preview = 2130837652;
	public static final int google_1_23_preview = 2130837654;
	public static final int google_1_24_preview = 2130837656;
	public static final int google_1_25_preview = 2130837658;
	public static final int google_1_26_preview = 2130837660;
	public static final int google_1_27_preview = 2130837662;
	public static final int google_1_28_preview = 2130837664;
	public static final int google_1_29_preview = 2130837666;
	public static final int google_1_30_preview = 2130837668;
	public static final int google_1_31_preview = 2130837670;
	public static final int google_1_32_preview = 2130837672;
	public static final int google_1_33_preview = 2130837674;
	public static final int google_1_34_preview = 2130837676;
	public static final int google_1_35_preview = 2130837678;
	public static final int google_1_36_preview = 2130837680;
	public static final int google_1_37_preview = 2130837682;
	/**
	 * The last preview, at 2130837684, sits directly below _2_01 at 2130837685, so the two series
	 * meet without a gap.
	 */
	public static final int google_1_38_preview = 2130837684;
}
