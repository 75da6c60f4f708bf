/*
 * Defines a holder of 590 public static final int constants, each naming one entry and carrying
 * its own distinct value. The values run upward by one, with no gaps, from 0x7f0d0000 to
 * 0x7f0d024d. They follow the same order as the names, which are sorted by character code, so any
 * entry's value is the base 0x7f0d0000 plus its zero-based position. Other code only reads these
 * fields: nothing here holds state, runs logic or needs calls in a set order. Every field is a
 * compile-time constant, so code that uses one has the number placed into its own compiled form
 * instead of reading the field at run time.
 */
package com.zero.hyzx.teacher;

/**
 * The class is final and every member is static, so it cannot be subclassed and needs no object.
 * It serves only as a namespace: callers reach each value through the class name, and the names
 * group related entries by prefix.
 */
public final class R$layout {
    /**
     * This is the first entry, at offset zero from the base. 0x7f0d0000 is 2131558400 in decimal
     * (0x7f × 16777216 + 0x0d × 65536). The top byte is below 0x80, so every value in this class
     * is a positive int, and widening one to long or printing it never shows a minus sign. Names
     * that begin with two underscores sort first because the underscore character (0x5F) comes
     * before every lowercase letter (0x61 upward).
     */
    public static final int __picker_activity_photo_pager = 0x7f0d0000;
    public static final int __picker_activity_photo_picker = 0x7f0d0001;
    public static final int __picker_fragment_photo_picker = 0x7f0d0002;
    public static final int __picker_item_directory = 0x7f0d0003;
    public static final int __picker_item_photo = 0x7f0d0004;
    public static final int __picker_picker_fragment_image_pager = 0x7f0d0005;
    public static final int __picker_picker_item_pager = 0x7f0d0006;
    /**
     * The seven entries above take offsets 0 through 6, so this one is 0x7f0d0000 + 7. Since
     * values stay in step with sorted position, any entry can be checked by counting: value minus
     * 0x7f0d0000 gives its zero-based index among the fields, here 7.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0007;
    public static final int abc_action_bar_up_container = 0x7f0d0008;
    public static final int abc_action_menu_item_layout = 0x7f0d0009;
    /**
     * Here the low hex digit rolls from 9 to a letter: 0x7f0d0009 + 1 = 0x7f0d000a, not
     * 0x7f0d0010. Code or tools that handle these values as text rather than as ints can order
     * them wrongly, so compare and sort them numerically.
     */
    public static final int abc_action_menu_layout = 0x7f0d000a;
    public static final int abc_action_mode_bar = 0x7f0d000b;
    public static final int abc_action_mode_close_item_material = 0x7f0d000c;
    public static final int abc_activity_chooser_view = 0x7f0d000d;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d000e;
    /**
     * 0x7f0d000f + 1 carries into the next hex digit and gives 0x7f0d0010 on the following entry.
     * Only the low digits change, so the run stays gap-free across the carry.
     */
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d000f;
    public static final int abc_alert_dialog_material = 0x7f0d0010;
    public static final int abc_alert_dialog_title_material = 0x7f0d0011;
    public static final int abc_cascading_menu_item_layout = 0x7f0d0012;
    public static final int abc_dialog_title_material = 0x7f0d0013;
    public static final int abc_expanded_menu_layout = 0x7f0d0014;
    public static final int abc_list_menu_item_checkbox = 0x7f0d0015;
    public static final int abc_list_menu_item_icon = 0x7f0d0016;
    public static final int abc_list_menu_item_layout = 0x7f0d0017;
    public static final int abc_list_menu_item_radio = 0x7f0d0018;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0019;
    public static final int abc_popup_menu_item_layout = 0x7f0d001a;
    public static final int abc_screen_content_include = 0x7f0d001b;
    public static final int abc_screen_simple = 0x7f0d001c;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d001d;
    public static final int abc_screen_toolbar = 0x7f0d001e;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d001f;
    public static final int abc_search_view = 0x7f0d0020;
    public static final int abc_select_dialog_material = 0x7f0d0021;
    public static final int abc_tooltip = 0x7f0d0022;
    /**
     * The initializer is a constant expression, so any class that refers to action_item gets
     * 0x7f0d0023 written into its own compiled code. If this value changed here, classes compiled
     * earlier would keep 0x7f0d0023 until they were recompiled as well. Being constant also lets
     * these fields serve as case labels in a switch.
     */
    public static final int action_item = 0x7f0d0023;
    /**
     * The activity_ group runs from offset 0x24 to 0x74, which is 81 entries (116 − 36 + 1). Every
     * one of them lies between action_item and add_group_people_item in name order and in value.
     */
    public static final int activity_ability_evaluation_layout = 0x7f0d0024;
    public static final int activity_about_us = 0x7f0d0025;
    public static final int activity_about_xb_view = 0x7f0d0026;
    public static final int activity_account_security = 0x7f0d0027;
    public static final int activity_bill_detail = 0x7f0d0028;
    public static final int activity_call = 0x7f0d0029;
    /**
     * activity_camer_main sorts before activity_camera. After the shared text "activity_camer",
     * the next characters are '_' (0x5F) and 'a' (0x61), and 0x5F is lower. Their values,
     * 0x7f0d002a and 0x7f0d002b, keep that same order.
     */
    public static final int activity_camer_main = 0x7f0d002a;
    public static final int activity_camera = 0x7f0d002b;
    public static final int activity_camera_new = 0x7f0d002c;
    public static final int activity_cancellation = 0x7f0d002d;
    public static final int activity_certificating_layout_college_student = 0x7f0d002e;
    public static final int activity_certificating_layout_teacher = 0x7f0d002f;
    public static final int activity_certificating_result_layout = 0x7f0d0030;
    public static final int activity_change_pay_password_home = 0x7f0d0031;
    public static final int activity_city_list_select = 0x7f0d0032;
    public static final int activity_citylist = 0x7f0d0033;
    public static final int activity_clear_work = 0x7f0d0034;
    public static final int activity_client_service = 0x7f0d0035;
    public static final int activity_commer = 0x7f0d0036;
    /**
     * Java requires every field name in one class to differ, and the gap-free run makes every
     * value differ too. That matters wherever code receives only the int: two fields with equal
     * values could not be told apart, and as case labels in one switch they would fail to compile.
     */
    public static final int activity_common_dialog = 0x7f0d0037;
    public static final int activity_common_view = 0x7f0d0038;
    public static final int activity_correction_work = 0x7f0d0039;
    public static final int activity_course_detail = 0x7f0d003a;
    public static final int activity_group_info_layout = 0x7f0d003b;
    public static final int activity_group_member = 0x7f0d003c;
    public static final int activity_guide = 0x7f0d003d;
    public static final int activity_home_work_detail_layout = 0x7f0d003e;
    public static final int activity_image_preview = 0x7f0d003f;
    public static final int activity_image_teacher_preview = 0x7f0d0040;
    public static final int activity_imagepicker = 0x7f0d0041;
    public static final int activity_interact_notice_view = 0x7f0d0042;
    public static final int activity_invite_history_layout = 0x7f0d0043;
    public static final int activity_layout_invite_teacher = 0x7f0d0044;
    public static final int activity_layout_setting = 0x7f0d0045;
    public static final int activity_layout_setting_voice = 0x7f0d0046;
    public static final int activity_login_bind_layout = 0x7f0d0047;
    public static final int activity_login_layout = 0x7f0d0048;
    public static final int activity_miss_question = 0x7f0d0049;
    public static final int activity_my_course = 0x7f0d004a;
    public static final int activity_my_info = 0x7f0d004b;
    public static final int activity_new_main_teacher = 0x7f0d004c;
    public static final int activity_new_time_study = 0x7f0d004d;
    public static final int activity_pay_password_set = 0x7f0d004e;
    public static final int activity_play = 0x7f0d004f;
    public static final int activity_playback = 0x7f0d0050;
    public static final int activity_pre_image = 0x7f0d0051;
    public static final int activity_record = 0x7f0d0052;
    public static final int activity_refund_manager = 0x7f0d0053;
    public static final int activity_reprsent_layout = 0x7f0d0054;
    public static final int activity_reset_password = 0x7f0d0055;
    public static final int activity_search_group = 0x7f0d0056;
    public static final int activity_self_clock = 0x7f0d0057;
    public static final int activity_selt_clock_list = 0x7f0d0058;
    public static final int activity_service_bill_detail = 0x7f0d0059;
    public static final int activity_share_timing = 0x7f0d005a;
    /**
     * Logs often print these values in decimal. To map one back, subtract 2131558400 and read the
     * rest as the offset. activity_splash is offset 0x5b = 91, so it appears as 2131558491.
     */
    public static final int activity_splash = 0x7f0d005b;
    public static final int activity_start_ability_evaluation = 0x7f0d005c;
    public static final int activity_system_notice_view = 0x7f0d005d;
    public static final int activity_task_detail_layout = 0x7f0d005e;
    public static final int activity_task_history_layout = 0x7f0d005f;
    public static final int activity_task_study_detail = 0x7f0d0060;
    public static final int activity_task_work_list = 0x7f0d0061;
    public static final int activity_teacher_group_info_layout = 0x7f0d0062;
    public static final int activity_teacher_work_home_view = 0x7f0d0063;
    public static final int activity_time_task_list = 0x7f0d0064;
    public static final int activity_timing_list = 0x7f0d0065;
    public static final int activity_un_read_like_me_student = 0x7f0d0066;
    public static final int activity_user_info_editing_new = 0x7f0d0067;
    public static final int activity_view_my_purse = 0x7f0d0068;
    public static final int activity_view_my_purse_star = 0x7f0d0069;
    public static final int activity_view_question = 0x7f0d006a;
    public static final int activity_view_question_pay = 0x7f0d006b;
    public static final int activity_view_trade_detail = 0x7f0d006c;
    public static final int activity_view_upload = 0x7f0d006d;
    public static final int activity_wallet_inform = 0x7f0d006e;
    public static final int activity_web_view = 0x7f0d006f;
    public static final int activity_withdraw_layout = 0x7f0d0070;
    public static final int activity_work_detail_layout = 0x7f0d0071;
    public static final int activity_work_list = 0x7f0d0072;
    public static final int activity_work_remark = 0x7f0d0073;
    public static final int activity_workcurrection_detail_layout = 0x7f0d0074;
    /**
     * The last activity_ entry holds 0x7f0d0074, and numbering goes on at 0x7f0d0075 here. A
     * change of name prefix never leaves a hole in the values.
     */
    public static final int add_group_people_item = 0x7f0d0075;
    public static final int app_dialog_loading = 0x7f0d0076;
    public static final int barrageview_item = 0x7f0d0077;
    public static final int buy_card_suc_dialog_app = 0x7f0d0078;
    public static final int camera = 0x7f0d0079;
    public static final int chat_oper_popu_layout = 0x7f0d007a;
    public static final int comm_editext_layout = 0x7f0d007b;
    public static final int comment_dialog_layout = 0x7f0d007c;
    public static final int common_alert_dialog = 0x7f0d007d;
    public static final int common_dialog = 0x7f0d007e;
    public static final int common_md_main_layout = 0x7f0d007f;
    public static final int common_recyler_empty_layout = 0x7f0d0080;
    public static final int common_recyler_layout = 0x7f0d0081;
    public static final int course_chapter_comment_item = 0x7f0d0082;
    public static final int course_chapter_item = 0x7f0d0083;
    public static final int course_explain_layout = 0x7f0d0084;
    public static final int course_online_adapter = 0x7f0d0085;
    public static final int creat_group_detail_layout = 0x7f0d0086;
    public static final int create_time_study_dialog = 0x7f0d0087;
    public static final int custom_dialog = 0x7f0d0088;
    public static final int default_item_city = 0x7f0d0089;
    /**
     * The design_ group takes offsets 0x8a through 0x98, which is 15 entries (0x98 − 0x8a + 1).
     */
    public static final int design_bottom_navigation_item = 0x7f0d008a;
    public static final int design_bottom_sheet_dialog = 0x7f0d008b;
    public static final int design_layout_snackbar = 0x7f0d008c;
    public static final int design_layout_snackbar_include = 0x7f0d008d;
    public static final int design_layout_tab_icon = 0x7f0d008e;
    public static final int design_layout_tab_text = 0x7f0d008f;
    public static final int design_menu_item_action_area = 0x7f0d0090;
    public static final int design_navigation_item = 0x7f0d0091;
    public static final int design_navigation_item_header = 0x7f0d0092;
    public static final int design_navigation_item_separator = 0x7f0d0093;
    public static final int design_navigation_item_subheader = 0x7f0d0094;
    public static final int design_navigation_menu = 0x7f0d0095;
    public static final int design_navigation_menu_item = 0x7f0d0096;
    public static final int design_text_input_end_icon = 0x7f0d0097;
    public static final int design_text_input_start_icon = 0x7f0d0098;
    /**
     * dialog__teacher_question_explain sorts ahead of dialog_affirm_serve_layout. The character
     * after "dialog_" is '_' in one and 'a' in the other, and '_' sorts first. It therefore takes
     * offset 0x99 = 153, just before the single-underscore dialog_ run.
     */
    public static final int dialog__teacher_question_explain = 0x7f0d0099;
    /**
     * The single-underscore dialog_ entries run from 0x9a to 0xcc, which is 51 entries (204 − 154
     * + 1). Together with the entry above, 52 names begin with "dialog_".
     */
    public static final int dialog_affirm_serve_layout = 0x7f0d009a;
    public static final int dialog_alarm_ui = 0x7f0d009b;
    public static final int dialog_app_update_layout = 0x7f0d009c;
    public static final int dialog_apply_refund = 0x7f0d009d;
    public static final int dialog_cancel_askquestions = 0x7f0d009e;
    public static final int dialog_clock_task_layout = 0x7f0d009f;
    public static final int dialog_comment_list = 0x7f0d00a0;
    public static final int dialog_common_layout = 0x7f0d00a1;
    public static final int dialog_common_layout_play = 0x7f0d00a2;
    public static final int dialog_correct_work = 0x7f0d00a3;
    public static final int dialog_course_explain = 0x7f0d00a4;
    public static final int dialog_create_clear_work_layout = 0x7f0d00a5;
    public static final int dialog_create_clock_task_layout = 0x7f0d00a6;
    public static final int dialog_delete_all_pic = 0x7f0d00a7;
    public static final int dialog_delete_voucher_reminder = 0x7f0d00a8;
    public static final int dialog_device_off_line = 0x7f0d00a9;
    public static final int dialog_evaluation_student = 0x7f0d00aa;
    public static final int dialog_exchange_tip = 0x7f0d00ab;
    public static final int dialog_exit = 0x7f0d00ac;
    public static final int dialog_exit_time = 0x7f0d00ad;
    public static final int dialog_grad_answer = 0x7f0d00ae;
    public static final int dialog_group_serve_work_layout = 0x7f0d00af;
    public static final int dialog_group_share_layout = 0x7f0d00b0;
    public static final int dialog_groups_explain_layout = 0x7f0d00b1;
    public static final int dialog_layout_about_question = 0x7f0d00b2;
    public static final int dialog_payment = 0x7f0d00b3;
    public static final int dialog_quality_judge_complete_layout = 0x7f0d00b4;
    public static final int dialog_quality_judge_layout = 0x7f0d00b5;
    public static final int dialog_recharge_result_layout = 0x7f0d00b6;
    public static final int dialog_recharge_share = 0x7f0d00b7;
    public static final int dialog_recorder = 0x7f0d00b8;
    public static final int dialog_self_clock = 0x7f0d00b9;
    public static final int dialog_service_law = 0x7f0d00ba;
    public static final int dialog_shape_question_layout = 0x7f0d00bb;
    public static final int dialog_shape_xb_result_layout = 0x7f0d00bc;
    public static final int dialog_share_layout = 0x7f0d00bd;
    public static final int dialog_stock_revert = 0x7f0d00be;
    public static final int dialog_stock_revert_item = 0x7f0d00bf;
    public static final int dialog_student_label = 0x7f0d00c0;
    public static final int dialog_system_tip = 0x7f0d00c1;
    public static final int dialog_take_video_tips = 0x7f0d00c2;
    public static final int dialog_task_list = 0x7f0d00c3;
    public static final int dialog_teacher_activity_layout = 0x7f0d00c4;
    public static final int dialog_teacher_anster_time = 0x7f0d00c5;
    public static final int dialog_teacher_autonym_layout = 0x7f0d00c6;
    public static final int dialog_update_group_name = 0x7f0d00c7;
    public static final int dialog_update_user_grade = 0x7f0d00c8;
    public static final int dialog_update_user_identity = 0x7f0d00c9;
    public static final int dialog_update_user_name = 0x7f0d00ca;
    public static final int dialog_voice_info = 0x7f0d00cb;
    public static final int dialog_yellow = 0x7f0d00cc;
    public static final int empty_layout = 0x7f0d00cd;
    public static final int empty_recycler_layout = 0x7f0d00ce;
    public static final int en_floating_view = 0x7f0d00cf;
    /**
     * The exo_ entries take the 10 offsets from 0xd0 to 0xd9.
     */
    public static final int exo_list_divider = 0x7f0d00d0;
    public static final int exo_player_control_view = 0x7f0d00d1;
    public static final int exo_player_view = 0x7f0d00d2;
    public static final int exo_styled_embedded_transport_controls = 0x7f0d00d3;
    public static final int exo_styled_player_control_view = 0x7f0d00d4;
    public static final int exo_styled_player_view = 0x7f0d00d5;
    public static final int exo_styled_settings_list = 0x7f0d00d6;
    public static final int exo_styled_settings_list_item = 0x7f0d00d7;
    public static final int exo_styled_sub_settings_list_item = 0x7f0d00d8;
    public static final int exo_track_selection_dialog = 0x7f0d00d9;
    public static final int favor_answer_give_up_dialog = 0x7f0d00da;
    public static final int first_gift_dialog_layout = 0x7f0d00db;
    public static final int flow_layout_chat_item_common = 0x7f0d00dc;
    public static final int flow_layout_item_common = 0x7f0d00dd;
    public static final int flow_layout_item_grade = 0x7f0d00de;
    public static final int flow_layout_item_grade_padding = 0x7f0d00df;
    public static final int flow_layout_item_group = 0x7f0d00e0;
    public static final int flow_layout_item_quotation = 0x7f0d00e1;
    public static final int flow_layout_item_tips = 0x7f0d00e2;
    public static final int flow_layout_quality_test_item = 0x7f0d00e3;
    /**
     * The fragment_ entries run from 0xe4 to 0xf7, which is 20 entries (247 − 228 + 1).
     */
    public static final int fragment_bill_record = 0x7f0d00e4;
    public static final int fragment_bind_phone = 0x7f0d00e5;
    public static final int fragment_buy_course = 0x7f0d00e6;
    public static final int fragment_capture = 0x7f0d00e7;
    public static final int fragment_course = 0x7f0d00e8;
    public static final int fragment_course_item = 0x7f0d00e9;
    public static final int fragment_create_password = 0x7f0d00ea;
    public static final int fragment_like_me_student = 0x7f0d00eb;
    public static final int fragment_login = 0x7f0d00ec;
    public static final int fragment_login_code = 0x7f0d00ed;
    public static final int fragment_my_course = 0x7f0d00ee;
    public static final int fragment_online = 0x7f0d00ef;
    public static final int fragment_photo_edit = 0x7f0d00f0;
    public static final int fragment_question = 0x7f0d00f1;
    public static final int fragment_services = 0x7f0d00f2;
    public static final int fragment_teacher_message_layout = 0x7f0d00f3;
    public static final int fragment_together_layout = 0x7f0d00f4;
    /**
     * When one name is a prefix of another, the shorter sorts first. fragment_together_study
     * therefore gets 0x7f0d00f5, and fragment_together_study1 follows with 0x7f0d00f6.
     */
    public static final int fragment_together_study = 0x7f0d00f5;
    public static final int fragment_together_study1 = 0x7f0d00f6;
    public static final int fragment_work_list = 0x7f0d00f7;
    public static final int free_job_invite_activity = 0x7f0d00f8;
    public static final int group_chat_layout = 0x7f0d00f9;
    public static final int group_chat_widget_title_bar = 0x7f0d00fa;
    public static final int group_timing_item = 0x7f0d00fb;
    public static final int guide_edit_subject = 0x7f0d00fc;
    public static final int guide_group_pop = 0x7f0d00fd;
    public static final int guide_student_list_guide = 0x7f0d00fe;
    public static final int guide_student_pic_guide = 0x7f0d00ff;
    /**
     * 0x7f0d00ff + 1 = 0x7f0d0100, so the offset now needs more than one byte (256). The upper 16
     * bits, 0x7f0d, are the same in every field here, and only the low 16 bits count entries.
     * Those bits allow offsets up to 0xffff, but this class uses only up to 0x24d.
     */
    public static final int guide_student_promise_guide = 0x7f0d0100;
    public static final int guide_submit_answer = 0x7f0d0101;
    public static final int guide_teacher_answer_test_guide = 0x7f0d0102;
    public static final int guide_teacher_work_card_guide = 0x7f0d0103;
    public static final int ic_spitview_horizontal = 0x7f0d0104;
    public static final int ic_spitview_vertical = 0x7f0d0105;
    public static final int image_color_layout = 0x7f0d0106;
    public static final int image_edit_activity = 0x7f0d0107;
    public static final int image_edit_clip_layout = 0x7f0d0108;
    public static final int image_edit_opt_layout = 0x7f0d0109;
    public static final int image_edit_text_layout = 0x7f0d010a;
    public static final int image_gallery_activity = 0x7f0d010b;
    public static final int image_guide_layout = 0x7f0d010c;
    public static final int image_layout_gallery_menu_item = 0x7f0d010d;
    public static final int image_layout_gallery_pop = 0x7f0d010e;
    public static final int image_layout_image = 0x7f0d010f;
    public static final int image_text_dialog = 0x7f0d0110;
    public static final int include_layout_actionbar = 0x7f0d0111;
    public static final int include_password_verify = 0x7f0d0112;
    public static final int include_pickerview_topbar = 0x7f0d0113;
    public static final int invitation_student_banner_item = 0x7f0d0114;
    public static final int invitation_teacher_banner_item = 0x7f0d0115;
    public static final int issue_topic_layout = 0x7f0d0116;
    /**
     * The item_ group is the largest run: offsets 0x117 through 0x181, which is 107 entries (385 −
     * 279 + 1).
     */
    public static final int item_abillity_test_holder = 0x7f0d0117;
    public static final int item_action_group_layout = 0x7f0d0118;
    public static final int item_app = 0x7f0d0119;
    public static final int item_assistant_layout = 0x7f0d011a;
    public static final int item_calendar = 0x7f0d011b;
    public static final int item_chat_answer_teacher_info = 0x7f0d011c;
    public static final int item_chat_check_teacher = 0x7f0d011d;
    public static final int item_chat_group_creat = 0x7f0d011e;
    public static final int item_chat_group_mange = 0x7f0d011f;
    public static final int item_chat_receive_evaluation_layout = 0x7f0d0120;
    public static final int item_chat_receive_image = 0x7f0d0121;
    public static final int item_chat_receive_robot_text = 0x7f0d0122;
    public static final int item_chat_receive_sign_in = 0x7f0d0123;
    public static final int item_chat_receive_text = 0x7f0d0124;
    public static final int item_chat_receive_time_study = 0x7f0d0125;
    public static final int item_chat_receive_topic = 0x7f0d0126;
    /**
     * This entry is offset 0x127 = 295, so it appears as 2131558695 when printed in decimal.
     */
    public static final int item_chat_receive_video = 0x7f0d0127;
    public static final int item_chat_receive_voice = 0x7f0d0128;
    public static final int item_chat_receive_work = 0x7f0d0129;
    public static final int item_chat_receive_worksign_in = 0x7f0d012a;
    public static final int item_chat_robot = 0x7f0d012b;
    public static final int item_chat_send_image = 0x7f0d012c;
    public static final int item_chat_send_sign_in = 0x7f0d012d;
    public static final int item_chat_send_text = 0x7f0d012e;
    public static final int item_chat_send_time_study = 0x7f0d012f;
    public static final int item_chat_send_topic = 0x7f0d0130;
    public static final int item_chat_send_video = 0x7f0d0131;
    public static final int item_chat_send_voice = 0x7f0d0132;
    public static final int item_chat_send_welcome_text = 0x7f0d0133;
    public static final int item_chat_send_work = 0x7f0d0134;
    public static final int item_chat_send_worksign_in = 0x7f0d0135;
    public static final int item_chat_teacher_send_sign_in = 0x7f0d0136;
    public static final int item_chat_teacher_send_time_study = 0x7f0d0137;
    public static final int item_chat_tips = 0x7f0d0138;
    public static final int item_citylist = 0x7f0d0139;
    public static final int item_clock_circle = 0x7f0d013a;
    public static final int item_clock_group = 0x7f0d013b;
    public static final int item_clock_img_dialog = 0x7f0d013c;
    public static final int item_comment_list_layout = 0x7f0d013d;
    public static final int item_comment_tier_list_layout = 0x7f0d013e;
    public static final int item_correct_work_dialog = 0x7f0d013f;
    public static final int item_correction_work = 0x7f0d0140;
    /**
     * The item_emoticon family shows the sort rule at work. item_emoticon (0x141) comes first as a
     * prefix of the others. item_emoticon_big and item_emoticon_text (0x142, 0x143) follow, and
     * item_emoticonpage (0x144) comes last because 'p' sorts after '_'.
     */
    public static final int item_emoticon = 0x7f0d0141;
    public static final int item_emoticon_big = 0x7f0d0142;
    public static final int item_emoticon_text = 0x7f0d0143;
    public static final int item_emoticonpage = 0x7f0d0144;
    public static final int item_empty_recyler_view = 0x7f0d0145;
    public static final int item_flake = 0x7f0d0146;
    public static final int item_group_bottom_imag_layout = 0x7f0d0147;
    public static final int item_group_bottom_label_layout = 0x7f0d0148;
    public static final int item_group_chat_tips = 0x7f0d0149;
    public static final int item_head_horizontal_layout = 0x7f0d014a;
    public static final int item_head_layout = 0x7f0d014b;
    public static final int item_header_student_question_search = 0x7f0d014c;
    public static final int item_header_teacher_answer_state = 0x7f0d014d;
    public static final int item_home_work_list = 0x7f0d014e;
    public static final int item_inform_hold = 0x7f0d014f;
    public static final int item_inform_integral = 0x7f0d0150;
    public static final int item_inform_interact = 0x7f0d0151;
    public static final int item_inform_join_group = 0x7f0d0152;
    public static final int item_inform_xb_group = 0x7f0d0153;
    public static final int item_integral_list_layout = 0x7f0d0154;
    public static final int item_invite_history_list = 0x7f0d0155;
    public static final int item_layout_bill_record = 0x7f0d0156;
    public static final int item_message_count = 0x7f0d0157;
    public static final int item_picker_image = 0x7f0d0158;
    public static final int item_picker_video = 0x7f0d0159;
    public static final int item_pre_image = 0x7f0d015a;
    public static final int item_pre_video = 0x7f0d015b;
    public static final int item_rank_list_layout = 0x7f0d015c;
    public static final int item_recyclerview_folder = 0x7f0d015d;
    public static final int item_recyler_view = 0x7f0d015e;
    public static final int item_refund_result_layout = 0x7f0d015f;
    /**
     * Offsets stay equal to position in this stretch too. item_self_clock_layout is 0x160 = 352,
     * the 353rd field.
     */
    public static final int item_self_clock_layout = 0x7f0d0160;
    public static final int item_square_image_layout = 0x7f0d0161;
    public static final int item_studen_head_layout = 0x7f0d0162;
    public static final int item_student_function_layout = 0x7f0d0163;
    public static final int item_student_question_layout = 0x7f0d0164;
    public static final int item_student_refund_layout = 0x7f0d0165;
    public static final int item_study_layout = 0x7f0d0166;
    public static final int item_task_time_member_layout = 0x7f0d0167;
    public static final int item_task_topic_list_layout = 0x7f0d0168;
    public static final int item_task_work_clear_layout = 0x7f0d0169;
    public static final int item_teacher_answer_layout = 0x7f0d016a;
    public static final int item_teacher_group_message_layout = 0x7f0d016b;
    public static final int item_teacher_purse_layout = 0x7f0d016c;
    public static final int item_time_history_list = 0x7f0d016d;
    public static final int item_time_study = 0x7f0d016e;
    public static final int item_time_study_group = 0x7f0d016f;
    public static final int item_time_study_no_involved = 0x7f0d0170;
    public static final int item_timing_adapter_layout = 0x7f0d0171;
    public static final int item_toolbtn = 0x7f0d0172;
    public static final int item_topic_group = 0x7f0d0173;
    public static final int item_topic_history_list = 0x7f0d0174;
    public static final int item_vertical_image_layout = 0x7f0d0175;
    public static final int item_video_play = 0x7f0d0176;
    public static final int item_viewpager_image = 0x7f0d0177;
    public static final int item_viewpager_video = 0x7f0d0178;
    public static final int item_vip_head_layout = 0x7f0d0179;
    public static final int item_voucher_exchange_layout = 0x7f0d017a;
    public static final int item_voucher_my_detail_layout = 0x7f0d017b;
    public static final int item_work_clear_history_list = 0x7f0d017c;
    public static final int item_work_coment_layout = 0x7f0d017d;
    public static final int item_work_home_layout = 0x7f0d017e;
    public static final int item_work_image_layout = 0x7f0d017f;
    public static final int item_work_list = 0x7f0d0180;
    public static final int item_work_result_layout = 0x7f0d0181;
    public static final int jpush_popwin_layout = 0x7f0d0182;
    public static final int jpush_webview_layout = 0x7f0d0183;
    public static final int knowledge_action_item = 0x7f0d0184;
    public static final int layout_alert_agreement_dlg = 0x7f0d0185;
    public static final int layout_basepickerview = 0x7f0d0186;
    public static final int layout_bottom_edit_info = 0x7f0d0187;
    public static final int layout_custom_toast = 0x7f0d0188;
    public static final int layout_loading_dialog = 0x7f0d0189;
    public static final int layout_pay_by_balance = 0x7f0d018a;
    /**
     * This entry is offset 0x18b = 395, so in decimal it reads 2131558795.
     */
    public static final int layout_reset_password_check_phone = 0x7f0d018b;
    public static final int layout_reset_pay_password_check_phone = 0x7f0d018c;
    public static final int layout_reset_pay_password_set_code = 0x7f0d018d;
    public static final int layout_reset_pay_password_set_password = 0x7f0d018e;
    public static final int layout_retrieve_password_set_code = 0x7f0d018f;
    public static final int layout_retrieve_password_set_password = 0x7f0d0190;
    public static final int layout_set_pay_password = 0x7f0d0191;
    public static final int layout_setting_teacher_subject = 0x7f0d0192;
    /**
     * layout_tab (0x193) comes before its suffixed forms layout_tab_bottom through layout_tab_top
     * (0x194 to 0x198). Those five are ordered by the first letter after the shared "layout_tab_".
     */
    public static final int layout_tab = 0x7f0d0193;
    public static final int layout_tab_bottom = 0x7f0d0194;
    public static final int layout_tab_left = 0x7f0d0195;
    public static final int layout_tab_right = 0x7f0d0196;
    public static final int layout_tab_segment = 0x7f0d0197;
    public static final int layout_tab_top = 0x7f0d0198;
    public static final int layout_teacher_subject_manager = 0x7f0d0199;
    public static final int layout_teacher_subject_manager_item_label = 0x7f0d019a;
    public static final int layout_time_float_window = 0x7f0d019b;
    public static final int like_me_item = 0x7f0d019c;
    public static final int list_item_image = 0x7f0d019d;
    public static final int list_item_subject = 0x7f0d019e;
    public static final int list_item_up_where = 0x7f0d019f;
    public static final int listview_footer = 0x7f0d01a0;
    public static final int listview_header = 0x7f0d01a1;
    public static final int marquee_textview_layout = 0x7f0d01a2;
    /**
     * The material_ entries run from 0x1a3 to 0x1b0, which is 14 entries.
     */
    public static final int material_chip_input_combo = 0x7f0d01a3;
    public static final int material_clock_display = 0x7f0d01a4;
    public static final int material_clock_display_divider = 0x7f0d01a5;
    public static final int material_clock_period_toggle = 0x7f0d01a6;
    public static final int material_clock_period_toggle_land = 0x7f0d01a7;
    public static final int material_clockface_textview = 0x7f0d01a8;
    public static final int material_clockface_view = 0x7f0d01a9;
    public static final int material_radial_view_group = 0x7f0d01aa;
    public static final int material_textinput_timepicker = 0x7f0d01ab;
    public static final int material_time_chip = 0x7f0d01ac;
    public static final int material_time_input = 0x7f0d01ad;
    public static final int material_timepicker = 0x7f0d01ae;
    public static final int material_timepicker_dialog = 0x7f0d01af;
    public static final int material_timepicker_textinput_display = 0x7f0d01b0;
    /**
     * The mtrl_ entries run from 0x1b1 to 0x1cc, which is 28 entries (460 − 433 + 1). "mtrl" sorts
     * after "material" because 't' follows 'a' as the second letter.
     */
    public static final int mtrl_alert_dialog = 0x7f0d01b1;
    public static final int mtrl_alert_dialog_actions = 0x7f0d01b2;
    public static final int mtrl_alert_dialog_title = 0x7f0d01b3;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d01b4;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d01b5;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d01b6;
    public static final int mtrl_calendar_day = 0x7f0d01b7;
    public static final int mtrl_calendar_day_of_week = 0x7f0d01b8;
    public static final int mtrl_calendar_days_of_week = 0x7f0d01b9;
    public static final int mtrl_calendar_horizontal = 0x7f0d01ba;
    public static final int mtrl_calendar_month = 0x7f0d01bb;
    public static final int mtrl_calendar_month_labeled = 0x7f0d01bc;
    public static final int mtrl_calendar_month_navigation = 0x7f0d01bd;
    public static final int mtrl_calendar_months = 0x7f0d01be;
    public static final int mtrl_calendar_vertical = 0x7f0d01bf;
    public static final int mtrl_calendar_year = 0x7f0d01c0;
    public static final int mtrl_layout_snackbar = 0x7f0d01c1;
    public static final int mtrl_layout_snackbar_include = 0x7f0d01c2;
    public static final int mtrl_picker_actions = 0x7f0d01c3;
    public static final int mtrl_picker_dialog = 0x7f0d01c4;
    public static final int mtrl_picker_fullscreen = 0x7f0d01c5;
    public static final int mtrl_picker_header_dialog = 0x7f0d01c6;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d01c7;
    public static final int mtrl_picker_header_selection_text = 0x7f0d01c8;
    public static final int mtrl_picker_header_title_text = 0x7f0d01c9;
    public static final int mtrl_picker_header_toggle = 0x7f0d01ca;
    public static final int mtrl_picker_text_input_date = 0x7f0d01cb;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d01cc;
    public static final int my_teacher_item = 0x7f0d01cd;
    public static final int my_teacher_like_item = 0x7f0d01ce;
    public static final int not_remind = 0x7f0d01cf;
    /**
     * The notification_ entries run from 0x1d0 to 0x1de, which is 15 entries.
     */
    public static final int notification_action = 0x7f0d01d0;
    public static final int notification_action_tombstone = 0x7f0d01d1;
    public static final int notification_media_action = 0x7f0d01d2;
    public static final int notification_media_cancel_action = 0x7f0d01d3;
    public static final int notification_template_big_media = 0x7f0d01d4;
    public static final int notification_template_big_media_custom = 0x7f0d01d5;
    public static final int notification_template_big_media_narrow = 0x7f0d01d6;
    public static final int notification_template_big_media_narrow_custom = 0x7f0d01d7;
    public static final int notification_template_custom_big = 0x7f0d01d8;
    public static final int notification_template_icon_group = 0x7f0d01d9;
    public static final int notification_template_lines_media = 0x7f0d01da;
    public static final int notification_template_media = 0x7f0d01db;
    public static final int notification_template_media_custom = 0x7f0d01dc;
    public static final int notification_template_part_chronometer = 0x7f0d01dd;
    public static final int notification_template_part_time = 0x7f0d01de;
    public static final int online_ability_subject_item = 0x7f0d01df;
    public static final int online_action_item = 0x7f0d01e0;
    public static final int online_activity_banner_item_layout = 0x7f0d01e1;
    public static final int pager_item_one = 0x7f0d01e2;
    public static final int pager_item_three = 0x7f0d01e3;
    public static final int pager_item_two = 0x7f0d01e4;
    public static final int pay_withdraw_set_pwd_dlg = 0x7f0d01e5;
    public static final int pickerview_options = 0x7f0d01e6;
    public static final int pickerview_time = 0x7f0d01e7;
    public static final int picture_edit_layout = 0x7f0d01e8;
    public static final int pop_citypicker = 0x7f0d01e9;
    public static final int pop_jdcitypicker = 0x7f0d01ea;
    public static final int pop_jdcitypicker_item = 0x7f0d01eb;
    public static final int pop_start_explain = 0x7f0d01ec;
    public static final int popwindow_chat_view = 0x7f0d01ed;
    public static final int popwindow_find_password = 0x7f0d01ee;
    public static final int popwindow_group_info = 0x7f0d01ef;
    public static final int popwindow_inform = 0x7f0d01f0;
    public static final int popwindow_moeny_refund_view = 0x7f0d01f1;
    public static final int popwindow_remind_user_head = 0x7f0d01f2;
    public static final int popwindow_start_camera = 0x7f0d01f3;
    /**
     * This entry is offset 0x1f4 = 500, making it the 501st field. It appears as 2131558900 in
     * decimal.
     */
    public static final int pull_to_refresh_head = 0x7f0d01f4;
    public static final int question_answer_type_item = 0x7f0d01f5;
    public static final int red_action_rule_layout = 0x7f0d01f6;
    public static final int report_group_layout = 0x7f0d01f7;
    public static final int sample_video = 0x7f0d01f8;
    public static final int sample_video_land = 0x7f0d01f9;
    public static final int sample_video_normal = 0x7f0d01fa;
    public static final int search_delete_group_member_dialog = 0x7f0d01fb;
    public static final int select_dialog_item_material = 0x7f0d01fc;
    public static final int select_dialog_multichoice_material = 0x7f0d01fd;
    public static final int select_dialog_singlechoice_material = 0x7f0d01fe;
    public static final int select_reason_item = 0x7f0d01ff;
    public static final int self_clock_top_layout = 0x7f0d0200;
    public static final int selft_clock_time_item = 0x7f0d0201;
    public static final int send_grid_item = 0x7f0d0202;
    public static final int send_topic_dialog = 0x7f0d0203;
    public static final int services_ability_test_dialog = 0x7f0d0204;
    public static final int setting_gender_alert_dialog = 0x7f0d0205;
    public static final int small_image_layout = 0x7f0d0206;
    public static final int sortlistview_item = 0x7f0d0207;
    public static final int splash_agree_dialog = 0x7f0d0208;
    public static final int srl_classics_footer = 0x7f0d0209;
    public static final int srl_classics_header = 0x7f0d020a;
    public static final int study_button_hint_popu = 0x7f0d020b;
    /**
     * support_simple_spinner_dropdown_item has offset 0x20c = 524. It keeps its place in the sort
     * even though its prefix matches no neighbour.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0d020c;
    public static final int system_notice_image_item = 0x7f0d020d;
    public static final int tag_item_view = 0x7f0d020e;
    public static final int task_dialog = 0x7f0d020f;
    public static final int teacher_chat_activity = 0x7f0d0210;
    public static final int teacher_course_adapter = 0x7f0d0211;
    public static final int teacher_creat_group_layout = 0x7f0d0212;
    public static final int teacher_excellent_item = 0x7f0d0213;
    public static final int teacher_grade_list_layout = 0x7f0d0214;
    public static final int teacher_info_item = 0x7f0d0215;
    public static final int teacher_join_layout = 0x7f0d0216;
    public static final int teacher_quality_test_activity = 0x7f0d0217;
    public static final int teacher_quality_test_tips_activity = 0x7f0d0218;
    public static final int teacher_seework_activity = 0x7f0d0219;
    public static final int teacher_sever_list_layout = 0x7f0d021a;
    public static final int teacher_test_item_layout = 0x7f0d021b;
    public static final int teacher_test_result_layout = 0x7f0d021c;
    public static final int teacher_type_group_list_layout = 0x7f0d021d;
    public static final int teacher_up_down_layout = 0x7f0d021e;
    /**
     * The test_ entries take the 9 offsets from 0x21f to 0x227. The text_view_ entries come after
     * them because "tes" sorts before "tex" ('s' is less than 'x').
     */
    public static final int test_action_chip = 0x7f0d021f;
    public static final int test_chip_zero_corner_radius = 0x7f0d0220;
    public static final int test_design_checkbox = 0x7f0d0221;
    public static final int test_design_radiobutton = 0x7f0d0222;
    public static final int test_reflow_chipgroup = 0x7f0d0223;
    public static final int test_toolbar = 0x7f0d0224;
    public static final int test_toolbar_custom_background = 0x7f0d0225;
    public static final int test_toolbar_elevation = 0x7f0d0226;
    public static final int test_toolbar_surface = 0x7f0d0227;
    public static final int text_view_with_line_height_from_appearance = 0x7f0d0228;
    public static final int text_view_with_line_height_from_layout = 0x7f0d0229;
    public static final int text_view_with_line_height_from_style = 0x7f0d022a;
    public static final int text_view_with_theme_line_height = 0x7f0d022b;
    public static final int text_view_without_line_height = 0x7f0d022c;
    public static final int time_study_like_item = 0x7f0d022d;
    public static final int time_study_tag_item = 0x7f0d022e;
    public static final int time_study_time_item = 0x7f0d022f;
    public static final int timing_floating_layout = 0x7f0d0230;
    public static final int together_study_group_item = 0x7f0d0231;
    public static final int together_study_timing_item = 0x7f0d0232;
    public static final int together_study_topic_item = 0x7f0d0233;
    public static final int un_read_like_me_student_item = 0x7f0d0234;
    public static final int underway_task_item = 0x7f0d0235;
    public static final int up_down_layout = 0x7f0d0236;
    /**
     * The video_ entries run from 0x237 to 0x241, which is 11 entries.
     */
    public static final int video_brightness = 0x7f0d0237;
    public static final int video_controller = 0x7f0d0238;
    public static final int video_layout_ad = 0x7f0d0239;
    public static final int video_layout_custom = 0x7f0d023a;
    public static final int video_layout_normal = 0x7f0d023b;
    public static final int video_layout_sample_ad = 0x7f0d023c;
    public static final int video_layout_standard = 0x7f0d023d;
    public static final int video_play = 0x7f0d023e;
    public static final int video_progress_dialog = 0x7f0d023f;
    public static final int video_volume_dialog = 0x7f0d0240;
    public static final int video_zoom_window_layout = 0x7f0d0241;
    public static final int view_apps = 0x7f0d0242;
    public static final int view_autonym_attestation = 0x7f0d0243;
    public static final int view_common_toast = 0x7f0d0244;
    public static final int view_emoticonstoolbar = 0x7f0d0245;
    public static final int view_func_emoticon = 0x7f0d0246;
    public static final int view_groupchat_keyboard = 0x7f0d0247;
    public static final int view_keyboard_xhs = 0x7f0d0248;
    public static final int vip_pay_dialog_layout = 0x7f0d0249;
    public static final int welcome_new_person_dialog = 0x7f0d024a;
    public static final int widget_horizontal_stepsview = 0x7f0d024b;
    public static final int widget_title_bar = 0x7f0d024c;
    /**
     * This is the last entry, at offset 0x24d = 589, so the class holds 590 fields and the next
     * unused value in this run is 0x7f0d024e. A new field needs a value no other field here holds.
     * Inserting a name in sorted order while keeping the run contiguous would move every value
     * after it up by one, and already-compiled users would keep the old numbers.
     */
    public static final int window_image_folders = 0x7f0d024d;

    /**
     * This private constructor is the only one, so new R$layout() from outside the class does not
     * compile. Its body is empty because there is no instance state to set up.
     */
    private R$layout() {

    }
}
