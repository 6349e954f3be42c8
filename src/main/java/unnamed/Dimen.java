/*
 * Holds 343 named int constants and nothing else: no methods, no mutable state and no order of
 * calls, so callers simply read a field such as Dimen.mtrl_btn_z. Every value is a hexadecimal
 * literal whose upper 16 bits are 0x7f07. Going down the file, the values rise strictly, from
 * 0x7f07017a to 0x7f070327, so no two fields share a value. Each field is a static final int set
 * from a literal, which makes it a compile-time constant. Java copies such constants into the
 * bytecode of any class that uses them, so changing a value here only reaches classes that are
 * recompiled.
 */
package unnamed;

/**
 * Final, so it cannot be subclassed; all members are static and are reached through the class
 * name, never through an instance. When adding a field, keep two rules from the shown entries:
 * values rise strictly down the file, and names follow case-sensitive ordinal order, so a reader
 * can find a name by its value and a value by its name.
 */
public final class Dimen {
    /**
     * Starts the first unbroken run, 0x7f07017a through 0x7f0701c9. That run is 80 entries, each
     * exactly one above the one before; for example, the next line is 0x7f07017a + 1 = 0x7f07017b,
     * and 0x7f07017a + 79 = 0x7f0701c9.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f07017a;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f07017b;
    public static final int abc_action_bar_default_height_material = 0x7f07017c;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07017d;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07017e;
    public static final int abc_action_bar_elevation_material = 0x7f07017f;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070180;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070181;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070182;
    public static final int abc_action_bar_stacked_max_height = 0x7f070183;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070184;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070185;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070186;
    public static final int abc_action_button_min_height_material = 0x7f070187;
    public static final int abc_action_button_min_width_material = 0x7f070188;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070189;
    public static final int abc_alert_dialog_button_bar_height = 0x7f07018a;
    public static final int abc_alert_dialog_button_dimen = 0x7f07018b;
    public static final int abc_button_inset_horizontal_material = 0x7f07018c;
    public static final int abc_button_inset_vertical_material = 0x7f07018d;
    public static final int abc_button_padding_horizontal_material = 0x7f07018e;
    public static final int abc_button_padding_vertical_material = 0x7f07018f;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070190;
    public static final int abc_config_prefDialogWidth = 0x7f070191;
    public static final int abc_control_corner_material = 0x7f070192;
    public static final int abc_control_inset_material = 0x7f070193;
    public static final int abc_control_padding_material = 0x7f070194;
    public static final int abc_dialog_corner_radius_material = 0x7f070195;
    public static final int abc_dialog_fixed_height_major = 0x7f070196;
    public static final int abc_dialog_fixed_height_minor = 0x7f070197;
    public static final int abc_dialog_fixed_width_major = 0x7f070198;
    public static final int abc_dialog_fixed_width_minor = 0x7f070199;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f07019a;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f07019b;
    public static final int abc_dialog_min_width_major = 0x7f07019c;
    public static final int abc_dialog_min_width_minor = 0x7f07019d;
    public static final int abc_dialog_padding_material = 0x7f07019e;
    public static final int abc_dialog_padding_top_material = 0x7f07019f;
    public static final int abc_dialog_title_divider_material = 0x7f0701a0;
    public static final int abc_disabled_alpha_material_dark = 0x7f0701a1;
    public static final int abc_disabled_alpha_material_light = 0x7f0701a2;
    public static final int abc_dropdownitem_icon_width = 0x7f0701a3;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0701a4;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0701a5;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0701a6;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0701a7;
    public static final int abc_edit_text_inset_top_material = 0x7f0701a8;
    public static final int abc_floating_window_z = 0x7f0701a9;
    public static final int abc_list_item_height_large_material = 0x7f0701aa;
    public static final int abc_list_item_height_material = 0x7f0701ab;
    public static final int abc_list_item_height_small_material = 0x7f0701ac;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0701ad;
    public static final int abc_panel_menu_list_width = 0x7f0701ae;
    public static final int abc_progress_bar_height_material = 0x7f0701af;
    public static final int abc_search_view_preferred_height = 0x7f0701b0;
    public static final int abc_search_view_preferred_width = 0x7f0701b1;
    public static final int abc_seekbar_track_background_height_material = 0x7f0701b2;
    public static final int abc_seekbar_track_progress_height_material = 0x7f0701b3;
    public static final int abc_select_dialog_padding_start_material = 0x7f0701b4;
    public static final int abc_switch_padding = 0x7f0701b5;
    public static final int abc_text_size_body_1_material = 0x7f0701b6;
    public static final int abc_text_size_body_2_material = 0x7f0701b7;
    public static final int abc_text_size_button_material = 0x7f0701b8;
    public static final int abc_text_size_caption_material = 0x7f0701b9;
    public static final int abc_text_size_display_1_material = 0x7f0701ba;
    public static final int abc_text_size_display_2_material = 0x7f0701bb;
    public static final int abc_text_size_display_3_material = 0x7f0701bc;
    public static final int abc_text_size_display_4_material = 0x7f0701bd;
    public static final int abc_text_size_headline_material = 0x7f0701be;
    public static final int abc_text_size_large_material = 0x7f0701bf;
    public static final int abc_text_size_medium_material = 0x7f0701c0;
    public static final int abc_text_size_menu_header_material = 0x7f0701c1;
    public static final int abc_text_size_menu_material = 0x7f0701c2;
    public static final int abc_text_size_small_material = 0x7f0701c3;
    public static final int abc_text_size_subhead_material = 0x7f0701c4;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0701c5;
    public static final int abc_text_size_title_material = 0x7f0701c6;
    public static final int abc_text_size_title_material_toolbar = 0x7f0701c7;
    /**
     * The name ordering is ordinal, not dictionary-by-word: this name follows every abc_ name
     * because 'c' (0x63) sorts after 'b' (0x62) at the second character, and the value continues
     * the run at 0x7f0701c8.
     */
    public static final int action_bar_size = 0x7f0701c8;
    /**
     * Last entry of the first run. Since this value is below 0x80000000, it and every later value
     * are positive ints.
     */
    public static final int appcompat_dialog_background_inset = 0x7f0701c9;
    /**
     * Gap: the value jumps from 0x7f0701c9 to 0x7f07020e, a difference of 0x45 (69), so the 68
     * values 0x7f0701ca through 0x7f07020d do not appear in this class. This starts a 10-entry run
     * ending at 0x7f070217.
     */
    public static final int cardview_compat_inset_shadow = 0x7f07020e;
    public static final int cardview_default_elevation = 0x7f07020f;
    public static final int cardview_default_radius = 0x7f070210;
    public static final int compat_button_inset_horizontal_material = 0x7f070211;
    public static final int compat_button_inset_vertical_material = 0x7f070212;
    public static final int compat_button_padding_horizontal_material = 0x7f070213;
    public static final int compat_button_padding_vertical_material = 0x7f070214;
    public static final int compat_control_corner_material = 0x7f070215;
    public static final int compat_notification_large_icon_max_height = 0x7f070216;
    public static final int compat_notification_large_icon_max_width = 0x7f070217;
    /**
     * Gap of two: 0x7f070218 and 0x7f070219 are absent. A 49-entry run starts here at 0x7f07021a
     * and ends at 0x7f07024a, since 0x7f07021a + 48 = 0x7f07024a.
     */
    public static final int default_dimension = 0x7f07021a;
    public static final int design_appbar_elevation = 0x7f07021b;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f07021c;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f07021d;
    public static final int design_bottom_navigation_active_text_size = 0x7f07021e;
    public static final int design_bottom_navigation_elevation = 0x7f07021f;
    public static final int design_bottom_navigation_height = 0x7f070220;
    public static final int design_bottom_navigation_icon_size = 0x7f070221;
    public static final int design_bottom_navigation_item_max_width = 0x7f070222;
    public static final int design_bottom_navigation_item_min_width = 0x7f070223;
    public static final int design_bottom_navigation_margin = 0x7f070224;
    public static final int design_bottom_navigation_shadow_height = 0x7f070225;
    public static final int design_bottom_navigation_text_size = 0x7f070226;
    public static final int design_bottom_sheet_elevation = 0x7f070227;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070228;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070229;
    public static final int design_fab_border_width = 0x7f07022a;
    public static final int design_fab_elevation = 0x7f07022b;
    public static final int design_fab_image_size = 0x7f07022c;
    public static final int design_fab_size_mini = 0x7f07022d;
    public static final int design_fab_size_normal = 0x7f07022e;
    public static final int design_fab_translation_z_hovered_focused = 0x7f07022f;
    public static final int design_fab_translation_z_pressed = 0x7f070230;
    public static final int design_navigation_elevation = 0x7f070231;
    public static final int design_navigation_icon_padding = 0x7f070232;
    public static final int design_navigation_icon_size = 0x7f070233;
    public static final int design_navigation_item_horizontal_padding = 0x7f070234;
    public static final int design_navigation_item_icon_padding = 0x7f070235;
    public static final int design_navigation_max_width = 0x7f070236;
    public static final int design_navigation_padding_bottom = 0x7f070237;
    public static final int design_navigation_separator_vertical_padding = 0x7f070238;
    public static final int design_snackbar_action_inline_max_width = 0x7f070239;
    public static final int design_snackbar_action_text_color_alpha = 0x7f07023a;
    public static final int design_snackbar_background_corner_radius = 0x7f07023b;
    public static final int design_snackbar_elevation = 0x7f07023c;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f07023d;
    public static final int design_snackbar_max_width = 0x7f07023e;
    public static final int design_snackbar_min_width = 0x7f07023f;
    public static final int design_snackbar_padding_horizontal = 0x7f070240;
    /**
     * A name that is a prefix of another sorts first. This one precedes the same name with the
     * _2lines suffix on the next line, and the value rises by one, from 0x7f070241 to 0x7f070242.
     */
    public static final int design_snackbar_padding_vertical = 0x7f070241;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f070242;
    public static final int design_snackbar_text_size = 0x7f070243;
    public static final int design_tab_max_width = 0x7f070244;
    public static final int design_tab_scrollable_min_width = 0x7f070245;
    public static final int design_tab_text_size = 0x7f070246;
    public static final int design_tab_text_size_2line = 0x7f070247;
    public static final int design_textinput_caption_translate_y = 0x7f070248;
    public static final int disabled_alpha_material_dark = 0x7f070249;
    public static final int disabled_alpha_material_light = 0x7f07024a;
    /**
     * Gap of four: 0x7f07024b through 0x7f07024e are absent. A 13-entry run starts here and ends
     * at 0x7f07025b.
     */
    public static final int fastscroll_default_thickness = 0x7f07024f;
    public static final int fastscroll_margin = 0x7f070250;
    public static final int fastscroll_minimum_range = 0x7f070251;
    public static final int highlight_alpha_material_colored = 0x7f070252;
    public static final int highlight_alpha_material_dark = 0x7f070253;
    public static final int highlight_alpha_material_light = 0x7f070254;
    public static final int hint_alpha_material_dark = 0x7f070255;
    public static final int hint_alpha_material_light = 0x7f070256;
    public static final int hint_pressed_alpha_material_dark = 0x7f070257;
    public static final int hint_pressed_alpha_material_light = 0x7f070258;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070259;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07025a;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07025b;
    /**
     * Gap of three: 0x7f07025c through 0x7f07025e are absent. A 5-entry run starts here and ends
     * at 0x7f070263.
     */
    public static final int material_emphasis_disabled = 0x7f07025f;
    public static final int material_emphasis_high_type = 0x7f070260;
    public static final int material_emphasis_medium = 0x7f070261;
    public static final int material_text_view_test_line_height = 0x7f070262;
    public static final int material_text_view_test_line_height_override = 0x7f070263;
    /**
     * Gap of one: 0x7f070264 is absent. This starts the longest run in the class, 177 entries
     * ending at 0x7f070315 (0x7f070265 + 176 = 0x7f070315).
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f070265;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f070266;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f070267;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f070268;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f070269;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f07026a;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f07026b;
    public static final int mtrl_badge_radius = 0x7f07026c;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f07026d;
    public static final int mtrl_badge_text_size = 0x7f07026e;
    public static final int mtrl_badge_with_text_radius = 0x7f07026f;
    /**
     * Shows the case-sensitive ordering: this mixed-case name sorts before
     * mtrl_bottomappbar_fab_bottom_margin because, after the shared prefix fab, 'O' (0x4f) is
     * lower than '_' (0x5f). Its value, 0x7f070270, is correspondingly one below that field's
     * 0x7f070271.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f070270;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f070271;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f070272;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f070273;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f070274;
    public static final int mtrl_bottomappbar_height = 0x7f070275;
    public static final int mtrl_btn_corner_radius = 0x7f070276;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f070277;
    public static final int mtrl_btn_disabled_elevation = 0x7f070278;
    public static final int mtrl_btn_disabled_z = 0x7f070279;
    public static final int mtrl_btn_elevation = 0x7f07027a;
    public static final int mtrl_btn_focused_z = 0x7f07027b;
    public static final int mtrl_btn_hovered_z = 0x7f07027c;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f07027d;
    public static final int mtrl_btn_icon_padding = 0x7f07027e;
    public static final int mtrl_btn_inset = 0x7f07027f;
    public static final int mtrl_btn_letter_spacing = 0x7f070280;
    public static final int mtrl_btn_padding_bottom = 0x7f070281;
    public static final int mtrl_btn_padding_left = 0x7f070282;
    public static final int mtrl_btn_padding_right = 0x7f070283;
    public static final int mtrl_btn_padding_top = 0x7f070284;
    public static final int mtrl_btn_pressed_z = 0x7f070285;
    public static final int mtrl_btn_stroke_size = 0x7f070286;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070287;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f070288;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070289;
    public static final int mtrl_btn_text_size = 0x7f07028a;
    /**
     * Sorts after every other mtrl_btn_ name because '_' is followed here by 'z' (0x7a), the
     * highest character in that group. This ends the mtrl_btn_ block at 0x7f07028b, and the
     * mtrl_calendar_ block picks up at 0x7f07028c.
     */
    public static final int mtrl_btn_z = 0x7f07028b;
    public static final int mtrl_calendar_action_height = 0x7f07028c;
    public static final int mtrl_calendar_action_padding = 0x7f07028d;
    public static final int mtrl_calendar_bottom_padding = 0x7f07028e;
    public static final int mtrl_calendar_content_padding = 0x7f07028f;
    public static final int mtrl_calendar_day_corner = 0x7f070290;
    public static final int mtrl_calendar_day_height = 0x7f070291;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070292;
    public static final int mtrl_calendar_day_today_stroke = 0x7f070293;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f070294;
    public static final int mtrl_calendar_day_width = 0x7f070295;
    public static final int mtrl_calendar_days_of_week_height = 0x7f070296;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f070297;
    public static final int mtrl_calendar_header_content_padding = 0x7f070298;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070299;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f07029a;
    public static final int mtrl_calendar_header_height = 0x7f07029b;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f07029c;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f07029d;
    public static final int mtrl_calendar_header_text_padding = 0x7f07029e;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f07029f;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f0702a0;
    public static final int mtrl_calendar_landscape_header_width = 0x7f0702a1;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f0702a2;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f0702a3;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f0702a4;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f0702a5;
    public static final int mtrl_calendar_navigation_height = 0x7f0702a6;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f0702a7;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f0702a8;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f0702a9;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f0702aa;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f0702ab;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f0702ac;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f0702ad;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f0702ae;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f0702af;
    public static final int mtrl_calendar_year_corner = 0x7f0702b0;
    public static final int mtrl_calendar_year_height = 0x7f0702b1;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f0702b2;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f0702b3;
    public static final int mtrl_calendar_year_width = 0x7f0702b4;
    public static final int mtrl_card_checked_icon_margin = 0x7f0702b5;
    public static final int mtrl_card_checked_icon_size = 0x7f0702b6;
    public static final int mtrl_card_corner_radius = 0x7f0702b7;
    public static final int mtrl_card_dragged_z = 0x7f0702b8;
    public static final int mtrl_card_elevation = 0x7f0702b9;
    public static final int mtrl_card_spacing = 0x7f0702ba;
    public static final int mtrl_chip_pressed_translation_z = 0x7f0702bb;
    public static final int mtrl_chip_text_size = 0x7f0702bc;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f0702bd;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f0702be;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f0702bf;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f0702c0;
    public static final int mtrl_extended_fab_corner_radius = 0x7f0702c1;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f0702c2;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f0702c3;
    public static final int mtrl_extended_fab_elevation = 0x7f0702c4;
    public static final int mtrl_extended_fab_end_padding = 0x7f0702c5;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f0702c6;
    public static final int mtrl_extended_fab_icon_size = 0x7f0702c7;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f0702c8;
    public static final int mtrl_extended_fab_min_height = 0x7f0702c9;
    public static final int mtrl_extended_fab_min_width = 0x7f0702ca;
    public static final int mtrl_extended_fab_start_padding = 0x7f0702cb;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f0702cc;
    public static final int mtrl_extended_fab_top_padding = 0x7f0702cd;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f0702ce;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f0702cf;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f0702d0;
    public static final int mtrl_fab_elevation = 0x7f0702d1;
    public static final int mtrl_fab_min_touch_target = 0x7f0702d2;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f0702d3;
    public static final int mtrl_fab_translation_z_pressed = 0x7f0702d4;
    public static final int mtrl_high_ripple_default_alpha = 0x7f0702d5;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f0702d6;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f0702d7;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f0702d8;
    public static final int mtrl_large_touch_target = 0x7f0702d9;
    public static final int mtrl_low_ripple_default_alpha = 0x7f0702da;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f0702db;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f0702dc;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f0702dd;
    public static final int mtrl_min_touch_target_size = 0x7f0702de;
    public static final int mtrl_navigation_elevation = 0x7f0702df;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f0702e0;
    public static final int mtrl_navigation_item_icon_padding = 0x7f0702e1;
    public static final int mtrl_navigation_item_icon_size = 0x7f0702e2;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f0702e3;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f0702e4;
    public static final int mtrl_shape_corner_size_large_component = 0x7f0702e5;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f0702e6;
    public static final int mtrl_shape_corner_size_small_component = 0x7f0702e7;
    public static final int mtrl_slider_halo_radius = 0x7f0702e8;
    public static final int mtrl_slider_label_height = 0x7f0702e9;
    public static final int mtrl_slider_label_padding = 0x7f0702ea;
    public static final int mtrl_slider_label_radius = 0x7f0702eb;
    public static final int mtrl_slider_label_square_side = 0x7f0702ec;
    public static final int mtrl_slider_label_text_size = 0x7f0702ed;
    public static final int mtrl_slider_label_text_top_offset = 0x7f0702ee;
    public static final int mtrl_slider_label_top_offset = 0x7f0702ef;
    public static final int mtrl_slider_label_width = 0x7f0702f0;
    public static final int mtrl_slider_line_height = 0x7f0702f1;
    public static final int mtrl_slider_thumb_elevation = 0x7f0702f2;
    public static final int mtrl_slider_thumb_radius = 0x7f0702f3;
    public static final int mtrl_slider_track_side_padding = 0x7f0702f4;
    public static final int mtrl_slider_track_top = 0x7f0702f5;
    public static final int mtrl_slider_track_top_label = 0x7f0702f6;
    public static final int mtrl_slider_widget_height = 0x7f0702f7;
    public static final int mtrl_slider_widget_height_label = 0x7f0702f8;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f0702f9;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f0702fa;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f0702fb;
    public static final int mtrl_snackbar_margin = 0x7f0702fc;
    public static final int mtrl_switch_thumb_elevation = 0x7f0702fd;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f0702fe;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f0702ff;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070300;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f070301;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f070302;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f070303;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070304;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f070305;
    /**
     * Last mtrl_ entry, at 0x7f070306; the value keeps rising by one into the next block, so the
     * run is not broken at a change of prefix.
     */
    public static final int mtrl_toolbar_default_height = 0x7f070306;
    public static final int notification_action_icon_size = 0x7f070307;
    public static final int notification_action_text_size = 0x7f070308;
    public static final int notification_big_circle_margin = 0x7f070309;
    public static final int notification_content_margin_start = 0x7f07030a;
    public static final int notification_large_icon_height = 0x7f07030b;
    public static final int notification_large_icon_width = 0x7f07030c;
    public static final int notification_main_column_padding_top = 0x7f07030d;
    public static final int notification_media_narrow_margin = 0x7f07030e;
    public static final int notification_right_icon_size = 0x7f07030f;
    public static final int notification_right_side_padding_top = 0x7f070310;
    public static final int notification_small_icon_background_padding = 0x7f070311;
    public static final int notification_small_icon_size_as_large = 0x7f070312;
    public static final int notification_subtext_size = 0x7f070313;
    public static final int notification_top_pad = 0x7f070314;
    /**
     * Last entry of the 177-entry run that began at 0x7f070265.
     */
    public static final int notification_top_pad_large_text = 0x7f070315;
    /**
     * Gap of eight: 0x7f070316 through 0x7f07031d are absent. This single entry at 0x7f07031e
     * stands alone, with 0x7f07031f absent after it.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f07031e;
    /**
     * Starts the final run after the one-value gap at 0x7f07031f: eight entries, 0x7f070320
     * through 0x7f070327, each one above the last.
     */
    public static final int tooltip_corner_radius = 0x7f070320;
    public static final int tooltip_horizontal_padding = 0x7f070321;
    public static final int tooltip_margin = 0x7f070322;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070323;
    public static final int tooltip_precise_anchor_threshold = 0x7f070324;
    public static final int tooltip_vertical_padding = 0x7f070325;
    public static final int tooltip_y_offset_non_touch = 0x7f070326;
    /**
     * Highest value in the class. The 0x7f07017a to 0x7f070327 span covers 0x1ae = 430 slots. 343
     * are used here, and the 87 missing ones are exactly the gaps above: 68 + 2 + 4 + 3 + 1 + 8 +
     * 1 = 87. Because all 343 values are distinct constants, any switch statement may use any set
     * of them as case labels without a duplicate-label compile error. A new field that repeats an
     * existing value would break any such switch that named both.
     */
    public static final int tooltip_y_offset_touch = 0x7f070327;
}
