/*
 * Maps names to fixed int identifiers for the app's icons and drawables, so callers pass a field
 * such as base_mail_tab instead of a bare number. Most fields get a literal at the declaration,
 * which makes them compile-time constants that javac copies into every class that reads them. The
 * twelve blank finals are filled in by the static block at the end and are read from this class at
 * run time. There are no methods and no mutable state, so nothing has to be called before a field
 * is used.
 */
package unnamed;

/**
 * 图标资源
 */
public final class DrawableIds {

    /**
     * Because the value is a literal, the compiler copies it into each class that uses it; after a
     * number here changes, every class that reads the field has to be recompiled too, or it keeps
     * the old value.
     */
    public static final int base_2980_icon = 2131230829;
    public static final int base_star_icon = 2131231077;
    public static final int base_integral_icon = 2131230990;
    /**
     * Each of the four tab icons has a checked variant holding the next value, for example
     * base_mail_tab 2131231024 and base_mail_tab_checked 2131231025; the other pairs are
     * 2131231032/33, 2131230839/40 and 2131231027/28.
     */
    public static final int base_mail_tab = 2131231024;
    public static final int base_mail_tab_checked = 2131231025;
    public static final int base_msg_tab = 2131231032;
    public static final int base_msg_tab_checked = 2131231033;
    public static final int base_app_tab = 2131230839;
    public static final int base_app_tab_checked = 2131230840;
    public static final int base_mine_tab = 2131231027;
    public static final int base_mine_tab_checked = 2131231028;
    public static final int base_shape_dialog_edit_bg = 2131231069;
    /**
     * The three send icons hold unrelated numbers (2131231066, 2131230921, 2131230909), so none
     * can be reached from another by adding an offset; each is referenced through its own field.
     */
    public static final int base_send = 2131231066;
    public static final int base_enable_send = 2131230921;
    public static final int base_disabled_send = 2131230909;
    public static final int base_reject = 2131231056;

    /**
     * Declared without a value, so Java requires the static block to assign it exactly once;
     * deleting that assignment, or adding a second one, stops compilation. Since it is not a
     * compile-time constant it cannot serve as a case label in a switch, unlike the literal fields
     * around it.
     */
    public static final int base_black_take_photo;
    public static final int base_black_accessory_clip;
    public static final int base_black_photo_album;
    public static final int base_black_file_storage;
    /**
     * Unlike the four fields just above, this one has a literal again, so it is a compile-time
     * constant and is copied into its callers like the rest.
     */
    public static final int base_save_draft = 2131231062;

    /**
     * Together with the four blank finals above, the 24 base_black_ fields cover the unbroken run
     * 2131230846 to 2131230869, ordered alphabetically by the part after base_black_, from
     * accessory_clip to take_photo.
     */
    public static final int base_black_input = 2131230859;
    public static final int base_black_msg = 2131230860;
    public static final int base_black_phone = 2131230861;
    public static final int base_black_question = 2131230864;
    public static final int base_black_receiver = 2131230865;
    public static final int base_black_remind = 2131230866;
    public static final int base_black_setting = 2131230867;
    public static final int base_black_star = 2131230868;
    public static final int base_black_cloud = 2131230856;
    public static final int base_black_qr_code_scan = 2131230863;
    public static final int base_black_delete = 2131230857;
    public static final int base_black_add = 2131230847;
    public static final int base_black_add_group = 2131230849;
    public static final int base_black_add_contact = 2131230848;
    public static final int base_black_close = 2131230855;
    public static final int base_black_address = 2131230850;
    public static final int base_black_attachment_send = 2131230851;
    public static final int base_black_bcc = 2131230852;
    public static final int base_black_cc = 2131230853;
    public static final int base_black_classification = 2131230854;


    /**
     * The base_blue_ values form the run 2131230871 to 2131230893, alphabetical by suffix, but
     * four of them (calendar_complete, read, rectangle, unread) are declared further down, so this
     * block is not the full set. Within the run, circle at 2131230874 sits directly before
     * circle_selected at 2131230875.
     */
    public static final int base_blue_attachment_icon = 2131230871;
    public static final int base_blue_attachment_send = 2131230872;
    public static final int base_blue_forward = 2131230878;
    public static final int base_blue_send = 2131230889;
    public static final int base_blue_share = 2131230890;
    public static final int base_blue_save_to_attachment = 2131230886;
    public static final int base_blue_save_to_gallery = 2131230887;
    public static final int base_blue_scan_qr_code = 2131230888;
    public static final int base_blue_delete = 2131230877;
    public static final int base_blue_circle_selected = 2131230875;
    public static final int base_blue_circle = 2131230874;
    public static final int base_blue_lock_icon = 2131230879;
    public static final int base_blue_move = 2131230880;
    public static final int base_blue_remind = 2131230885;
    public static final int base_blue_question = 2131230882;
    public static final int base_blue_cloud = 2131230876;
    public static final int base_blue_tag = 2131230892;
    /**
     * Star 2131230891 and not_star 2131230881 are ten apart, so code that switches between the two
     * states has to name both fields.
     */
    public static final int base_blue_star = 2131230891;
    public static final int base_blue_not_star = 2131230881;

    /**
     * The base_gray_ values run alphabetically from 2131230936 to 2131230953; calendar_complete
     * (2131230939) and circle_bg (2131230940) belong to that run but are declared near the end of
     * the class. As with the blue pair, star 2131230953 and not_star 2131230948 are not adjacent.
     */
    public static final int base_gray_classification = 2131230941;
    public static final int base_gray_star = 2131230953;
    public static final int base_gray_not_star = 2131230948;

    public static final int base_gray_attachment = 2131230937;
    public static final int base_gray_answer = 2131230936;
    public static final int base_gray_attachment_send = 2131230938;
    public static final int base_gray_delete = 2131230943;
    public static final int base_gray_honorary = 2131230944;
    public static final int base_gray_move = 2131230946;
    public static final int base_gray_next = 2131230947;
    public static final int base_gray_reject = 2131230949;
    public static final int base_gray_reply = 2131230950;
    public static final int base_gray_send = 2131230952;
    /**
     * Declared after send yet holding the smaller value, 2131230951 against 2131230952, so
     * declaration order in this block says nothing about value order.
     */
    public static final int base_gray_select = 2131230951;
    public static final int base_gray_close = 2131230942;
    public static final int base_gray_mark = 2131230945;

    /**
     * The base_white_ fields are scattered through the class but share the run 2131231100 to
     * 2131231110, alphabetical by suffix, from base_white_2980 to base_white_tag.
     */
    public static final int base_white_setting = 2131231108;


    /**
     * From here the miscellaneous ids are not sorted by value: this field is 2131231019 while the
     * next one, base_contact, is 2131230904, so finding an icon means searching by name rather
     * than by number.
     */
    public static final int base_mail_notification = 2131231019;
    public static final int base_contact = 2131230904;
    public static final int base_white_list = 2131231103;
    public static final int base_new_mail_notification = 2131231035;
    public static final int base_browser = 2131230894;
    /**
     * The plain eye pair has black and blue variants declared further down; by value the invisible
     * ids are 2131230924 to 2131230926 (plain, black, blue) and the visible ids 2131230927 to
     * 2131230929 in the same order.
     */
    public static final int base_eye_invisible = 2131230924;
    public static final int base_eye_visible = 2131230927;
    public static final int base_anti_spam = 2131230838;
    public static final int base_transparent_not_selected = 2131231094;
    public static final int base_not_selected = 2131231036;
    public static final int base_circle_selected = 2131230897;
    public static final int base_detailed = 2131230907;
    public static final int base_display = 2131230910;
    public static final int base_evaluation = 2131230922;
    public static final int base_translation = 2131231093;
    public static final int base_exchange_rule = 2131230923;
    public static final int base_add = 2131230834;
    public static final int base_help_center = 2131230954;
    public static final int base_report = 2131231060;
    public static final int base_modify_remind = 2131231029;
    public static final int base_sign_in_rule = 2131231073;
    public static final int base_clean_cache = 2131230900;
    public static final int base_clean_attachment_regularly = 2131230899;
    public static final int base_drop_down = 2131230914;
    public static final int base_gesture_password = 2131230933;
    /**
     * The four base_switch_ios_ ids are neighbours: thumb 2131231078, track_off 2131231079,
     * track_on 2131231080 and this selector 2131231081, with the other three declared further
     * down.
     */
    public static final int base_switch_ios_track_selector = 2131231081;
    public static final int base_write_feedback = 2131231111;
    public static final int base_feedback = 2131230930;
    public static final int base_integral = 2131230988;
    public static final int base_mail_management = 2131231018;
    public static final int base_white_pen = 2131231107;
    public static final int base_operate = 2131231044;
    public static final int base_about_dy = 2131230831;
    public static final int base_view_original_mail = 2131231098;
    public static final int base_blank_list = 2131230870;
    public static final int base_attachment_icon = 2131230841;
    public static final int base_unknown_device = 2131231096;
    public static final int base_welcome = 2131231099;
    public static final int base_version_info = 2131231097;
    public static final int base_reply = 2131231058;
    public static final int base_forward = 2131230932;
    public static final int base_selected = 2131231064;
    public static final int base_recent_contact = 2131231050;
    public static final int base_dot_red = 2131230913;
    public static final int base_move = 2131231031;
    public static final int base_star = 2131231076;
    public static final int base_give_up_editing = 2131230934;
    public static final int base_add_contact = 2131230836;
    public static final int base_phone = 2131231046;
    public static final int base_safety_verification = 2131231061;
    public static final int base_white_note_classification = 2131231106;
    /**
     * The numbered note classifications follow one step: base_note_classification_n is 2131231036
     * + n for n from 1 to 4, so 3 gives 2131231039. The all and star entries come after them at
     * 2131231041 and 2131231042, outside that formula.
     */
    public static final int base_note_classification_all = 2131231041;
    public static final int base_note_classification_star = 2131231042;
    public static final int base_note_classification_1 = 2131231037;
    public static final int base_note_classification_2 = 2131231038;
    public static final int base_note_classification_3 = 2131231039;
    public static final int base_note_classification_4 = 2131231040;
    public static final int base_write_note = 2131231112;
    /**
     * The six empty-state ids are consecutive, from 2131230915 (contacts_data) through 2131230920
     * (result_data), alphabetical by the word after base_empty_.
     */
    public static final int base_empty_no_net = 2131230918;
    public static final int base_empty_content_data = 2131230916;
    public static final int base_empty_mails_data = 2131230917;
    public static final int base_empty_notes_data = 2131230919;
    public static final int base_empty_contacts_data = 2131230915;
    public static final int base_empty_result_data = 2131230920;
    public static final int base_choose_system_avatar = 2131230895;
    /**
     * A blank final like the four black icons above. The static block gives the eight avatars
     * consecutive values, so base_system_avatarN equals 2131231081 + N, for example avatar8 =
     * 2131231089. Not being constants, they are read at run time and cannot be switch case labels.
     */
    public static final int base_system_avatar1;
    public static final int base_system_avatar2;
    public static final int base_system_avatar3;
    public static final int base_system_avatar4;
    public static final int base_system_avatar5;
    public static final int base_system_avatar6;
    public static final int base_system_avatar7;
    public static final int base_system_avatar8;
    public static final int base_white_mosaic = 2131231104;
    /**
     * The six provider icons have no shared offset, so each is used through its own field.
     * base_163_mail_icon 2131230828, base_2980_icon 2131230829 and base_2980_mail_icon 2131230830
     * are consecutive even though they are declared far apart.
     */
    public static final int base_gmaill_icon = 2131230935;
    public static final int base_163_mail_icon = 2131230828;
    public static final int base_qq_mail_icon = 2131231049;
    public static final int base_2980_mail_icon = 2131230830;
    public static final int base_sina_mail_icon = 2131231074;
    public static final int base_outlook_mail_icon = 2131231045;
    public static final int base_avatar = 2131230844;
    public static final int base_complete = 2131230903;
    public static final int base_yellow_star = 2131231113;
    public static final int base_switch_ios_track_off = 2131231079;
    public static final int base_security_lock = 2131231063;
    public static final int base_domain_name = 2131230912;
    public static final int base_add_account_bg = 2131230835;
    public static final int base_note_icon = 2131231043;
    public static final int base_splash_icon = 2131231075;
    public static final int base_todo = 2131231092;
    /**
     * This id (2131231005) and base_mail_deleted (2131231006) fill the gap between the black
     * folder icons, which end at 2131231004, and the gray ones, which start at 2131231007.
     */
    public static final int base_mail_collect = 2131231005;
    public static final int base_login_bg = 2131230991;
    public static final int base_login_default = 2131230992;
    public static final int base_file_manager_icon = 2131230931;
    public static final int base_share = 2131231071;
    public static final int base_mark = 2131231026;
    public static final int base_dividing_line = 2131230911;

    public static final int base_dialog_bg = 2131230908;
    public static final int base_sign_in = 2131231072;
    public static final int base_common_center_confirm_dialog_bg = 2131230902;
    public static final int base_common_bottom_select_dialog_bg  = 2131230901;
    /**
     * The two honorary ids are consecutive, 2131230955 and 2131230956, with the _bg entry second.
     */
    public static final int base_honorary_peoduct_manager = 2131230955;
    public static final int base_honorary_peoduct_manager_bg = 2131230956;
    public static final int base_red_sign_in = 2131231054;
    public static final int base_setting = 2131231067;
    public static final int base_red_circle = 2131231051;
    public static final int base_redeem_icon = 2131231055;
    public static final int base_authenticator_icon = 2131230842;
    public static final int base_txt_text_color_selector = 2131231095;
    public static final int base_blue_rectangle = 2131230884;
    public static final int base_more_operate = 2131231030;
    public static final int base_circle_black_add = 2131230896;
    public static final int base_account_bg = 2131230832;
    public static final int base_account_info = 2131230833;
    public static final int base_integral_exchange = 2131230989;
    public static final int base_red_delete = 2131231053;
    public static final int base_red_cloud = 2131231052;
    public static final int base_selector_name_sort_color = 2131231065;
    public static final int base_processing = 2131231048;
    public static final int base_remind = 2131231057;
    public static final int base_blue_read = 2131230883;
    public static final int base_blue_unread = 2131230893;
    public static final int base_delete_msg = 2131230906;

    public static final int base_new_device_verification = 2131231034;
    public static final int base_photo_verification = 2131231047;
    public static final int base_mail_sent = 2131231023;
    public static final int base_mail_rubbish = 2131231022;
    public static final int base_mail_deleted = 2131231006;
    /**
     * The folder icons come in black and gray pairs, and every gray value is its black value plus
     * 13: black runs 2131230994 to 2131231004 and gray runs 2131231007 to 2131231017. For example
     * base_mail_black_sent 2131231000 pairs with base_mail_gray_sent 2131231013.
     * base_mail_other_folder has no black or gray partner.
     */
    public static final int base_mail_black_receive = 2131230998;
    public static final int base_mail_gray_receive = 2131231011;
    public static final int base_mail_black_dy = 2131230995;
    public static final int base_mail_gray_dy = 2131231008;
    public static final int base_mail_black_unread = 2131231004;
    public static final int base_mail_gray_unread = 2131231017;
    public static final int base_mail_black_todo = 2131231003;
    public static final int base_mail_gray_todo = 2131231016;
    public static final int base_mail_black_rubbish = 2131230999;
    public static final int base_mail_gray_rubbish = 2131231012;
    public static final int base_mail_black_sent = 2131231000;
    public static final int base_mail_gray_sent = 2131231013;
    public static final int base_mail_black_draft = 2131230994;
    public static final int base_mail_gray_draft = 2131231007;
    public static final int base_mail_black_tag = 2131231001;
    public static final int base_mail_gray_tag = 2131231014;
    public static final int base_mail_black_person_folder = 2131230997;
    public static final int base_mail_gray_person_folder = 2131231010;
    public static final int base_mail_black_to_be_sent = 2131231002;
    public static final int base_mail_gray_to_be_sent = 2131231015;
    public static final int base_mail_black_encrypt = 2131230996;
    public static final int base_mail_gray_encrypt = 2131231009;
    public static final int base_mail_other_folder = 2131231020;
    public static final int base_delete = 2131230905;
    public static final int base_reply_template = 2131231059;

    public static final int base_address_book_icon = 2131230837;
    public static final int base_auto_download = 2131230843;
    public static final int base_back = 2131230845;
    public static final int base_blue_calendar_complete = 2131230873;
    public static final int base_classification = 2131230898;
    public static final int base_eye_invisible_black = 2131230925;
    public static final int base_eye_invisible_blue = 2131230926;
    public static final int base_eye_visible_black = 2131230928;
    public static final int base_eye_visible_blue = 2131230929;
    public static final int base_gray_calendar_complete = 2131230939;
    public static final int base_gray_circle_bg = 2131230940;
    /**
     * The base_ic_ ids run without a break from 2131230957 to 2131230981, alphabetical by suffix;
     * the default file-type icons inside that run span 2131230959 (doc) to 2131230968 (zip).
     */
    public static final int base_ic_add_black = 2131230957;
    public static final int base_ic_collect_mail = 2131230958;
    public static final int base_ic_default_doc = 2131230959;
    public static final int base_ic_default_music = 2131230960;
    public static final int base_ic_default_other = 2131230961;
    public static final int base_ic_default_pdf = 2131230962;
    public static final int base_ic_default_pic = 2131230963;
    public static final int base_ic_default_ppt = 2131230964;
    public static final int base_ic_default_text = 2131230965;
    public static final int base_ic_default_video = 2131230966;
    public static final int base_ic_default_xls = 2131230967;
    public static final int base_ic_default_zip = 2131230968;
    public static final int base_ic_dir = 2131230969;
    public static final int base_ic_file_storage = 2131230970;
    public static final int base_ic_green_completed = 2131230971;
    public static final int base_ic_old_mail = 2131230972;
    public static final int base_ic_right_more = 2131230973;
    public static final int base_ic_search_grey = 2131230974;
    public static final int base_ic_start_page = 2131230975;
    /**
     * The four tip icons are neighbours, from 2131230976 (error) to 2131230979 (success).
     */
    public static final int base_ic_tip_error = 2131230976;
    public static final int base_ic_tip_failed = 2131230977;
    public static final int base_ic_tip_processing = 2131230978;
    public static final int base_ic_tip_success = 2131230979;
    public static final int base_ic_to_send = 2131230980;
    public static final int base_ic_un_checked = 2131230981;
    /**
     * The six category icons follow straight on from the base_ic_ run, 2131230982 to 2131230987,
     * again alphabetical from doc to zip.
     */
    public static final int base_icon_category_doc = 2131230982;
    public static final int base_icon_category_music = 2131230983;
    public static final int base_icon_category_other = 2131230984;
    public static final int base_icon_category_pic = 2131230985;
    public static final int base_icon_category_video = 2131230986;
    public static final int base_icon_category_zip = 2131230987;
    public static final int base_mail = 2131230993;
    public static final int base_mail_receive = 2131231021;
    public static final int base_shape_click_bg = 2131231068;
    public static final int base_shape_divider_horizontal = 2131231070;
    public static final int base_switch_ios_thumb = 2131231078;
    public static final int base_switch_ios_track_on = 2131231080;
    public static final int base_take_photo = 2131231090;
    public static final int base_title_search_background = 2131231091;
    public static final int base_white_2980 = 2131231100;
    public static final int base_white_back = 2131231101;
    public static final int base_white_forward = 2131231102;
    public static final int base_white_not_star = 2131231105;
    public static final int base_white_star = 2131231109;
    public static final int base_white_tag = 2131231110;


    /**
     * From here to abc_vector_test, each abc_ value is one more than the field before it, 86 ids
     * from 2131230728 to 2131230813.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;

    public static final int abc_action_bar_item_background_material = 2131230729;

    public static final int abc_btn_borderless_material = 2131230730;

    public static final int abc_btn_check_material = 2131230731;

    public static final int abc_btn_check_material_anim = 2131230732;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;

    public static final int abc_btn_colored_material = 2131230735;

    public static final int abc_btn_default_mtrl_shape = 2131230736;

    public static final int abc_btn_radio_material = 2131230737;

    public static final int abc_btn_radio_material_anim = 2131230738;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;

    public static final int abc_cab_background_internal_bg = 2131230743;

    public static final int abc_cab_background_top_material = 2131230744;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;

    public static final int abc_control_background_material = 2131230746;

    public static final int abc_dialog_material_background = 2131230747;

    public static final int abc_edit_text_material = 2131230748;

    public static final int abc_ic_ab_back_material = 2131230749;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;

    public static final int abc_ic_clear_material = 2131230751;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;

    public static final int abc_ic_go_search_api_material = 2131230753;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;

    public static final int abc_ic_menu_overflow_material = 2131230756;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;

    public static final int abc_ic_search_api_material = 2131230760;

    public static final int abc_ic_star_black_16dp = 2131230761;

    public static final int abc_ic_star_black_36dp = 2131230762;

    public static final int abc_ic_star_black_48dp = 2131230763;

    public static final int abc_ic_star_half_black_16dp = 2131230764;

    public static final int abc_ic_star_half_black_36dp = 2131230765;

    public static final int abc_ic_star_half_black_48dp = 2131230766;

    public static final int abc_ic_voice_search_api_material = 2131230767;

    public static final int abc_item_background_holo_dark = 2131230768;

    public static final int abc_item_background_holo_light = 2131230769;

    public static final int abc_list_divider_material = 2131230770;

    public static final int abc_list_divider_mtrl_alpha = 2131230771;

    public static final int abc_list_focused_holo = 2131230772;

    public static final int abc_list_longpressed_holo = 2131230773;

    public static final int abc_list_pressed_holo_dark = 2131230774;

    public static final int abc_list_pressed_holo_light = 2131230775;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230776;

    public static final int abc_list_selector_background_transition_holo_light = 2131230777;

    public static final int abc_list_selector_disabled_holo_dark = 2131230778;

    public static final int abc_list_selector_disabled_holo_light = 2131230779;

    public static final int abc_list_selector_holo_dark = 2131230780;

    public static final int abc_list_selector_holo_light = 2131230781;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;

    public static final int abc_popup_background_mtrl_mult = 2131230783;

    public static final int abc_ratingbar_indicator_material = 2131230784;

    public static final int abc_ratingbar_material = 2131230785;

    public static final int abc_ratingbar_small_material = 2131230786;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230791;

    public static final int abc_seekbar_thumb_material = 2131230792;

    public static final int abc_seekbar_tick_mark_material = 2131230793;

    public static final int abc_seekbar_track_material = 2131230794;

    public static final int abc_spinner_mtrl_am_alpha = 2131230795;

    public static final int abc_spinner_textfield_background_material = 2131230796;

    public static final int abc_switch_thumb_material = 2131230797;

    public static final int abc_switch_track_mtrl_alpha = 2131230798;

    public static final int abc_tab_indicator_material = 2131230799;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230800;

    public static final int abc_text_cursor_material = 2131230801;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230802;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230803;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230804;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230805;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230806;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230807;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230808;

    public static final int abc_textfield_default_mtrl_alpha = 2131230809;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;

    public static final int abc_textfield_search_material = 2131230812;

    public static final int abc_vector_test = 2131230813;

    /**
     * The hide and show ids are adjacent, 2131230823 and 2131230824.
     */
    public static final int avd_hide_password = 2131230823;

    public static final int avd_show_password = 2131230824;

    /**
     * Check box ids span 2131231125 to 2131231128 and radio ids 2131231130 to 2131231133; in both
     * groups each resting state is followed directly by the id of its animation to the other
     * state.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231125;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231126;

    public static final int btn_checkbox_unchecked_mtrl = 2131231127;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231128;

    public static final int btn_radio_off_mtrl = 2131231130;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231131;

    public static final int btn_radio_on_mtrl = 2131231132;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231133;

    /**
     * The six design_ ids are consecutive, 2131231154 to 2131231159.
     */
    public static final int design_bottom_navigation_item_background = 2131231154;

    public static final int design_fab_background = 2131231155;

    public static final int design_ic_visibility = 2131231156;

    public static final int design_ic_visibility_off = 2131231157;

    public static final int design_password_eye = 2131231158;

    public static final int design_snackbar_background = 2131231159;

    public static final int ic_mtrl_chip_checked_black = 2131231241;

    public static final int ic_mtrl_chip_checked_circle = 2131231242;

    public static final int ic_mtrl_chip_close_circle = 2131231243;

    public static final int mtrl_tabs_default_indicator = 2131231345;

    public static final int navigation_empty_icon = 2131231348;

    /**
     * The twelve ids from here down to notify_panel_notification_icon_bg run without a gap,
     * 2131231351 to 2131231362.
     */
    public static final int notification_action_background = 2131231351;

    public static final int notification_bg = 2131231352;

    public static final int notification_bg_low = 2131231353;

    public static final int notification_bg_low_normal = 2131231354;

    public static final int notification_bg_low_pressed = 2131231355;

    public static final int notification_bg_normal = 2131231356;

    public static final int notification_bg_normal_pressed = 2131231357;

    public static final int notification_icon_background = 2131231358;

    public static final int notification_template_icon_bg = 2131231359;

    public static final int notification_template_icon_low_bg = 2131231360;

    public static final int notification_tile_bg = 2131231361;

    public static final int notify_panel_notification_icon_bg = 2131231362;

    public static final int sample_footer_loading = 2131231390;

    public static final int sample_footer_loading_progress = 2131231391;

    public static final int tooltip_frame_dark = 2131231492;

    public static final int tooltip_frame_light = 2131231493;

    static {
        // Runs once, during class initialization, for instance on the first read of one of the
        // twelve fields assigned here; reading a literal-valued field does not trigger it, since
        // that value is already copied into the caller. Every line is needed for the blank finals
        // to compile, and their order has no effect because each right-hand side is a literal.
        base_black_accessory_clip = 2131230846;
        base_black_file_storage = 2131230858;
        base_black_photo_album = 2131230862;
        base_black_take_photo = 2131230869;
        base_system_avatar1 = 2131231082;
        base_system_avatar2 = 2131231083;
        base_system_avatar3 = 2131231084;
        base_system_avatar4 = 2131231085;
        base_system_avatar5 = 2131231086;
        base_system_avatar6 = 2131231087;
        base_system_avatar7 = 2131231088;
        base_system_avatar8 = 2131231089;
    }

}
