/*
 * Maps each color resource name to the integer id that Android resource lookups take, as 461 int
 * constants with no behavior. Every value has the form 0x7f06NNNN: the top byte is the package id,
 * the next byte is the resource type shared by all entries here, and the low 16 bits are the entry
 * index. That index runs without gaps from 0x0000 to 0x01cc, with the fields ordered by name.
 * Callers pass a field to a color lookup such as Resources.getColor or ContextCompat.getColor to
 * get the actual color, because the field itself is an id and not an ARGB value. Each field is a
 * compile-time constant, so code compiled against it holds the number inline instead of reading
 * this class at run time.
 */
package com.zero.hyzx.teacher;

/**
 * Final, with only a private constructor, so the class is never instantiated or subclassed and
 * serves only as a namespace for static color ids.
 */
public final class R$color {
    /**
     * First entry, index 0x0000 in the low 16 bits. Names starting with an uppercase letter come
     * before the underscore and lowercase names because uppercase letters have lower character
     * codes.
     */
    public static final int N_defaultLunarTextColor = 0x7f060000;
    public static final int N_defaultSolarTextColor = 0x7f060001;
    public static final int N_holidayTextColor = 0x7f060002;
    public static final int N_hollowCircleColor = 0x7f060003;
    public static final int N_pointColor = 0x7f060004;
    public static final int N_solidCircleColor = 0x7f060005;
    public static final int N_stretchTextColor = 0x7f060006;
    public static final int N_todayCheckedColor = 0x7f060007;
    public static final int N_todaySolarUnCheckedTextColor = 0x7f060008;
    public static final int N_white = 0x7f060009;
    /**
     * Worked example of the id layout: 0x7f06000a splits into package byte 0x7f, type byte 0x06
     * and entry index 0x000a, which is 10, the eleventh entry and the last of the N_ run.
     */
    public static final int N_workdayTextColor = 0x7f06000a;
    /**
     * Names beginning with a double underscore sit between the uppercase names and the lowercase
     * names, because the underscore's character code falls between the two letter ranges. This run
     * takes indices 0x0b through 0x12.
     */
    public static final int __picker_common_end_color = 0x7f06000b;
    public static final int __picker_common_primary = 0x7f06000c;
    public static final int __picker_common_start_color = 0x7f06000d;
    public static final int __picker_item_photo_border_n = 0x7f06000e;
    public static final int __picker_item_photo_border_selected = 0x7f06000f;
    public static final int __picker_pager_bg = 0x7f060010;
    public static final int __picker_text_40 = 0x7f060011;
    public static final int __picker_text_80 = 0x7f060012;
    /**
     * The lowercase names start here at index 0x13, which is 19, and continue in character order
     * to the end of the class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060013;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060014;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060015;
    public static final int abc_btn_colored_text_material = 0x7f060016;
    public static final int abc_color_highlight_material = 0x7f060017;
    public static final int abc_decor_view_status_guard = 0x7f060018;
    public static final int abc_decor_view_status_guard_light = 0x7f060019;
    public static final int abc_hint_foreground_material_dark = 0x7f06001a;
    public static final int abc_hint_foreground_material_light = 0x7f06001b;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06001c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06001d;
    public static final int abc_primary_text_material_dark = 0x7f06001e;
    public static final int abc_primary_text_material_light = 0x7f06001f;
    public static final int abc_search_url_text = 0x7f060020;
    public static final int abc_search_url_text_normal = 0x7f060021;
    public static final int abc_search_url_text_pressed = 0x7f060022;
    public static final int abc_search_url_text_selected = 0x7f060023;
    public static final int abc_secondary_text_material_dark = 0x7f060024;
    public static final int abc_secondary_text_material_light = 0x7f060025;
    public static final int abc_tint_btn_checkable = 0x7f060026;
    public static final int abc_tint_default = 0x7f060027;
    public static final int abc_tint_edittext = 0x7f060028;
    public static final int abc_tint_seek_thumb = 0x7f060029;
    public static final int abc_tint_spinner = 0x7f06002a;
    public static final int abc_tint_switch_track = 0x7f06002b;
    public static final int accent_material_dark = 0x7f06002c;
    public static final int accent_material_light = 0x7f06002d;
    public static final int activity_bg = 0x7f06002e;
    public static final int activity_blue = 0x7f06002f;
    public static final int androidx_core_ripple_material_light = 0x7f060030;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060031;
    public static final int answer_pay_title_color = 0x7f060032;
    public static final int app_home_private_top_color = 0x7f060033;
    public static final int background_floating_material_dark = 0x7f060034;
    public static final int background_floating_material_light = 0x7f060035;
    public static final int background_material_dark = 0x7f060036;
    public static final int background_material_light = 0x7f060037;
    /**
     * The hex digits in this name belong only to the name. The field holds the resource id
     * 0x7f060038, not that color, so reading it as ARGB would give a wrong color.
     */
    public static final int bank_FF6C6C6C = 0x7f060038;
    public static final int bank_bg01 = 0x7f060039;
    public static final int bank_bg02 = 0x7f06003a;
    public static final int bg_black = 0x7f06003b;
    public static final int bg_color = 0x7f06003c;
    public static final int black = 0x7f06003d;
    public static final int black_overlay = 0x7f06003e;
    public static final int bottom_container_bg = 0x7f06003f;
    public static final int bright_foreground_disabled_material_dark = 0x7f060040;
    public static final int bright_foreground_disabled_material_light = 0x7f060041;
    public static final int bright_foreground_inverse_material_dark = 0x7f060042;
    public static final int bright_foreground_inverse_material_light = 0x7f060043;
    public static final int bright_foreground_material_dark = 0x7f060044;
    public static final int bright_foreground_material_light = 0x7f060045;
    public static final int brown = 0x7f060046;
    public static final int brown_qq = 0x7f060047;
    public static final int brown_tv = 0x7f060048;
    public static final int btn_send_textcolor = 0x7f060049;
    public static final int btn_un_click_color = 0x7f06004a;
    public static final int button_material_dark = 0x7f06004b;
    public static final int button_material_light = 0x7f06004c;
    public static final int cardview_dark_background = 0x7f06004d;
    public static final int cardview_light_background = 0x7f06004e;
    public static final int cardview_shadow_end_color = 0x7f06004f;
    public static final int cardview_shadow_start_color = 0x7f060050;
    public static final int cc = 0x7f060051;
    public static final int chat_bg = 0x7f060052;
    public static final int chat_color = 0x7f060053;
    public static final int chat_edit_bg = 0x7f060054;
    public static final int chat_send_text_color = 0x7f060055;
    public static final int checkbox_themeable_attribute_color = 0x7f060056;
    public static final int city_text_blue = 0x7f060057;
    public static final int clock_time_green_color = 0x7f060058;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark come before color_04 because the uppercase
     * letters A and P have lower codes than the underscore. colorPrimaryDark_B2 follows
     * colorPrimaryDark because a name sorts directly after its own prefix.
     */
    public static final int colorAccent = 0x7f060059;
    public static final int colorPrimary = 0x7f06005a;
    public static final int colorPrimaryDark = 0x7f06005b;
    public static final int colorPrimaryDark_B2 = 0x7f06005c;
    public static final int color_04 = 0x7f06005d;
    public static final int color_33 = 0x7f06005e;
    public static final int color_66 = 0x7f06005f;
    public static final int color_88 = 0x7f060060;
    public static final int color_99 = 0x7f060061;
    /**
     * As with the other hex-suffixed names, FF765B is part of the identifier. The stored value is
     * the id 0x7f060062, and the color must still be looked up through resources.
     */
    public static final int color_FF765B = 0x7f060062;
    public static final int color_b2 = 0x7f060063;
    public static final int color_bf = 0x7f060064;
    public static final int color_blue_0A1454 = 0x7f060065;
    public static final int color_blue_2382 = 0x7f060066;
    public static final int color_blue_4495 = 0x7f060067;
    public static final int color_c2 = 0x7f060068;
    public static final int color_d2 = 0x7f060069;
    public static final int color_d8 = 0x7f06006a;
    public static final int color_d9 = 0x7f06006b;
    public static final int color_da = 0x7f06006c;
    public static final int color_ee = 0x7f06006d;
    public static final int color_ef = 0x7f06006e;
    public static final int color_f3 = 0x7f06006f;
    public static final int color_f4 = 0x7f060070;
    public static final int color_f6 = 0x7f060071;
    public static final int color_f7 = 0x7f060072;
    public static final int color_f8 = 0x7f060073;
    public static final int color_fa = 0x7f060074;
    public static final int color_orange = 0x7f060075;
    public static final int color_red_54 = 0x7f060076;
    public static final int color_red_765B = 0x7f060077;
    public static final int color_text_01 = 0x7f060078;
    public static final int color_text_02 = 0x7f060079;
    public static final int color_text_03 = 0x7f06007a;
    public static final int color_yellow_9622 = 0x7f06007b;
    public static final int common_blue_btn_click_color = 0x7f06007c;
    public static final int common_blue_btn_normal_color = 0x7f06007d;
    public static final int common_blue_btn_unclick_color = 0x7f06007e;
    public static final int common_btn_click_color = 0x7f06007f;
    public static final int common_btn_normal_color = 0x7f060080;
    public static final int common_btn_unclick_color = 0x7f060081;
    public static final int common_chat_bg = 0x7f060082;
    /**
     * These fields are constant variables, so Java accepts them as switch case labels and in other
     * constant expressions. The compiler copies their numbers into each use site.
     */
    public static final int common_divider_color = 0x7f060083;
    public static final int common_divider_hori = 0x7f060084;
    public static final int common_edit_text_bg = 0x7f060085;
    public static final int common_end_color = 0x7f060086;
    public static final int common_page_bg = 0x7f060087;
    public static final int common_start_color = 0x7f060088;
    public static final int common_status_bar_color = 0x7f060089;
    public static final int common_text_black_color = 0x7f06008a;
    public static final int common_text_dark_gray = 0x7f06008b;
    public static final int common_text_gray_color = 0x7f06008c;
    /**
     * The trailing 1 makes this a separate resource with its own id, 0x7f06008d, one above
     * common_text_gray_color at 0x7f06008c. Changing the color behind one name does not change the
     * other.
     */
    public static final int common_text_gray_color1 = 0x7f06008d;
    public static final int common_theme_color = 0x7f06008e;
    public static final int common_yellow_btn_click_color = 0x7f06008f;
    public static final int common_yellow_btn_normal_color = 0x7f060090;
    public static final int common_yellow_btn_text_color = 0x7f060091;
    public static final int common_yellow_btn_unclick_color = 0x7f060092;
    public static final int contents_text = 0x7f060093;
    public static final int dash_line_color = 0x7f060094;
    public static final int default_shadow_color = 0x7f060095;
    public static final int default_shadowback_color = 0x7f060096;
    public static final int default_textColor = 0x7f060097;
    public static final int design_bottom_navigation_shadow_color = 0x7f060098;
    public static final int design_box_stroke_color = 0x7f060099;
    public static final int design_dark_default_color_background = 0x7f06009a;
    public static final int design_dark_default_color_error = 0x7f06009b;
    public static final int design_dark_default_color_on_background = 0x7f06009c;
    public static final int design_dark_default_color_on_error = 0x7f06009d;
    public static final int design_dark_default_color_on_primary = 0x7f06009e;
    public static final int design_dark_default_color_on_secondary = 0x7f06009f;
    public static final int design_dark_default_color_on_surface = 0x7f0600a0;
    public static final int design_dark_default_color_primary = 0x7f0600a1;
    public static final int design_dark_default_color_primary_dark = 0x7f0600a2;
    public static final int design_dark_default_color_primary_variant = 0x7f0600a3;
    public static final int design_dark_default_color_secondary = 0x7f0600a4;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600a5;
    public static final int design_dark_default_color_surface = 0x7f0600a6;
    public static final int design_default_color_background = 0x7f0600a7;
    public static final int design_default_color_error = 0x7f0600a8;
    public static final int design_default_color_on_background = 0x7f0600a9;
    public static final int design_default_color_on_error = 0x7f0600aa;
    public static final int design_default_color_on_primary = 0x7f0600ab;
    public static final int design_default_color_on_secondary = 0x7f0600ac;
    public static final int design_default_color_on_surface = 0x7f0600ad;
    public static final int design_default_color_primary = 0x7f0600ae;
    public static final int design_default_color_primary_dark = 0x7f0600af;
    public static final int design_default_color_primary_variant = 0x7f0600b0;
    public static final int design_default_color_secondary = 0x7f0600b1;
    public static final int design_default_color_secondary_variant = 0x7f0600b2;
    public static final int design_default_color_surface = 0x7f0600b3;
    public static final int design_error = 0x7f0600b4;
    public static final int design_fab_shadow_end_color = 0x7f0600b5;
    public static final int design_fab_shadow_mid_color = 0x7f0600b6;
    public static final int design_fab_shadow_start_color = 0x7f0600b7;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600b8;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600b9;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600ba;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600bb;
    public static final int design_icon_tint = 0x7f0600bc;
    public static final int design_snackbar_background_color = 0x7f0600bd;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600be;
    public static final int dim_foreground_disabled_material_light = 0x7f0600bf;
    public static final int dim_foreground_material_dark = 0x7f0600c0;
    public static final int dim_foreground_material_light = 0x7f0600c1;
    public static final int drank_blue = 0x7f0600c2;
    public static final int driver_line_color = 0x7f0600c3;
    public static final int encode_view = 0x7f0600c4;
    public static final int error_color_material_dark = 0x7f0600c5;
    public static final int error_color_material_light = 0x7f0600c6;
    public static final int exo_black_opacity_30 = 0x7f0600c7;
    public static final int exo_black_opacity_70 = 0x7f0600c8;
    public static final int exo_bottom_bar_background = 0x7f0600c9;
    public static final int exo_edit_mode_background_color = 0x7f0600ca;
    public static final int exo_error_message_background_color = 0x7f0600cb;
    public static final int exo_gray = 0x7f0600cc;
    public static final int exo_gray_ripple = 0x7f0600cd;
    public static final int exo_styled_error_message_background = 0x7f0600ce;
    public static final int exo_white = 0x7f0600cf;
    public static final int exo_white_opacity_70 = 0x7f0600d0;
    public static final int foreground_material_dark = 0x7f0600d1;
    public static final int foreground_material_light = 0x7f0600d2;
    public static final int gold_yellow = 0x7f0600d3;
    public static final int gray_bg = 0x7f0600d4;
    public static final int gray_text_color = 0x7f0600d5;
    public static final int green_text_color = 0x7f0600d6;
    public static final int grgray = 0x7f0600d7;
    public static final int header = 0x7f0600d8;
    public static final int help_button_view = 0x7f0600d9;
    public static final int help_view = 0x7f0600da;
    public static final int highlighted_text_material_dark = 0x7f0600db;
    public static final int highlighted_text_material_light = 0x7f0600dc;
    public static final int home_hint_text_color = 0x7f0600dd;
    public static final int home_nav_text = 0x7f0600de;
    public static final int im_chat_money_stroke_red = 0x7f0600df;
    public static final int image_color_accent = 0x7f0600e0;
    public static final int image_color_black = 0x7f0600e1;
    public static final int image_color_blue = 0x7f0600e2;
    public static final int image_color_cyan = 0x7f0600e3;
    public static final int image_color_primary = 0x7f0600e4;
    public static final int image_color_red = 0x7f0600e5;
    public static final int image_color_text = 0x7f0600e6;
    public static final int image_color_white = 0x7f0600e7;
    public static final int image_color_yellow = 0x7f0600e8;
    public static final int indicator_color = 0x7f0600e9;
    public static final int input_stock = 0x7f0600ea;
    public static final int invite_record_text_color = 0x7f0600eb;
    public static final int item_click_bg_color = 0x7f0600ec;
    public static final int label_item_blace = 0x7f0600ed;
    public static final int light_bg_color = 0x7f0600ee;
    public static final int liji_c_blue = 0x7f0600ef;
    public static final int liji_material_blue_500 = 0x7f0600f0;
    public static final int liji_material_blue_700 = 0x7f0600f1;
    public static final int liji_material_red_500 = 0x7f0600f2;
    public static final int liji_material_red_700 = 0x7f0600f3;
    public static final int location_circle_bg = 0x7f0600f4;
    public static final int main_menu_color = 0x7f0600f5;
    public static final int material_blue_grey_800 = 0x7f0600f6;
    public static final int material_blue_grey_900 = 0x7f0600f7;
    public static final int material_blue_grey_950 = 0x7f0600f8;
    public static final int material_cursor_color = 0x7f0600f9;
    public static final int material_deep_teal_200 = 0x7f0600fa;
    public static final int material_deep_teal_500 = 0x7f0600fb;
    public static final int material_grey_100 = 0x7f0600fc;
    public static final int material_grey_300 = 0x7f0600fd;
    /**
     * Order is by character and not by number: material_grey_50 gets 0x7f0600fe, after
     * material_grey_300 at 0x7f0600fd, because the character 5 sorts after 3. It also comes before
     * material_grey_600 because 5 sorts before 6.
     */
    public static final int material_grey_50 = 0x7f0600fe;
    public static final int material_grey_600 = 0x7f0600ff;
    public static final int material_grey_800 = 0x7f060100;
    public static final int material_grey_850 = 0x7f060101;
    public static final int material_grey_900 = 0x7f060102;
    public static final int material_on_background_disabled = 0x7f060103;
    public static final int material_on_background_emphasis_high_type = 0x7f060104;
    public static final int material_on_background_emphasis_medium = 0x7f060105;
    public static final int material_on_primary_disabled = 0x7f060106;
    public static final int material_on_primary_emphasis_high_type = 0x7f060107;
    public static final int material_on_primary_emphasis_medium = 0x7f060108;
    public static final int material_on_surface_disabled = 0x7f060109;
    public static final int material_on_surface_emphasis_high_type = 0x7f06010a;
    public static final int material_on_surface_emphasis_medium = 0x7f06010b;
    public static final int material_on_surface_stroke = 0x7f06010c;
    public static final int material_slider_active_tick_marks_color = 0x7f06010d;
    public static final int material_slider_active_track_color = 0x7f06010e;
    public static final int material_slider_halo_color = 0x7f06010f;
    public static final int material_slider_inactive_tick_marks_color = 0x7f060110;
    public static final int material_slider_inactive_track_color = 0x7f060111;
    public static final int material_slider_thumb_color = 0x7f060112;
    public static final int material_timepicker_button_background = 0x7f060113;
    public static final int material_timepicker_button_stroke = 0x7f060114;
    public static final int material_timepicker_clock_text_color = 0x7f060115;
    public static final int material_timepicker_clockface = 0x7f060116;
    public static final int material_timepicker_modebutton_tint = 0x7f060117;
    public static final int md_black_de = 0x7f060118;
    public static final int md_card_background = 0x7f060119;
    public static final int md_card_shadow = 0x7f06011a;
    public static final int md_lite_blue = 0x7f06011b;
    public static final int md_window_background = 0x7f06011c;
    public static final int message_already_receipt = 0x7f06011d;
    public static final int msg_item_bg_pressed = 0x7f06011e;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06011f;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060120;
    public static final int mtrl_bottom_nav_item_tint = 0x7f060121;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f060122;
    public static final int mtrl_btn_bg_color_selector = 0x7f060123;
    public static final int mtrl_btn_ripple_color = 0x7f060124;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060125;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060126;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060127;
    public static final int mtrl_btn_text_color_disabled = 0x7f060128;
    public static final int mtrl_btn_text_color_selector = 0x7f060129;
    public static final int mtrl_btn_transparent_bg_color = 0x7f06012a;
    public static final int mtrl_calendar_item_stroke_color = 0x7f06012b;
    public static final int mtrl_calendar_selected_range = 0x7f06012c;
    public static final int mtrl_card_view_foreground = 0x7f06012d;
    public static final int mtrl_card_view_ripple = 0x7f06012e;
    public static final int mtrl_chip_background_color = 0x7f06012f;
    public static final int mtrl_chip_close_icon_tint = 0x7f060130;
    public static final int mtrl_chip_surface_color = 0x7f060131;
    public static final int mtrl_chip_text_color = 0x7f060132;
    public static final int mtrl_choice_chip_background_color = 0x7f060133;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060134;
    public static final int mtrl_choice_chip_text_color = 0x7f060135;
    public static final int mtrl_error = 0x7f060136;
    public static final int mtrl_fab_bg_color_selector = 0x7f060137;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060138;
    public static final int mtrl_fab_ripple_color = 0x7f060139;
    public static final int mtrl_filled_background_color = 0x7f06013a;
    public static final int mtrl_filled_icon_tint = 0x7f06013b;
    public static final int mtrl_filled_stroke_color = 0x7f06013c;
    public static final int mtrl_indicator_text_color = 0x7f06013d;
    public static final int mtrl_navigation_item_background_color = 0x7f06013e;
    public static final int mtrl_navigation_item_icon_tint = 0x7f06013f;
    public static final int mtrl_navigation_item_text_color = 0x7f060140;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060141;
    public static final int mtrl_on_surface_ripple_color = 0x7f060142;
    public static final int mtrl_outlined_icon_tint = 0x7f060143;
    public static final int mtrl_outlined_stroke_color = 0x7f060144;
    /**
     * Each name maps to its own distinct id, and no number appears twice in the table. Two fields
     * never share a value, so comparing ids with == tells names apart.
     */
    public static final int mtrl_popupmenu_overlay_color = 0x7f060145;
    public static final int mtrl_scrim_color = 0x7f060146;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060147;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060148;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060149;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06014a;
    public static final int mtrl_tabs_ripple_color = 0x7f06014b;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06014c;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06014d;
    public static final int mtrl_textinput_disabled_color = 0x7f06014e;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06014f;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060150;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060151;
    public static final int no_praise_color = 0x7f060152;
    public static final int notification_action_color_filter = 0x7f060153;
    public static final int notification_icon_bg_color = 0x7f060154;
    public static final int notification_material_background_media_default_color = 0x7f060155;
    public static final int online_tab_dark_blue = 0x7f060156;
    public static final int pickerview_bgColor_overlay = 0x7f060157;
    public static final int pickerview_bg_topbar = 0x7f060158;
    public static final int pickerview_timebtn_nor = 0x7f060159;
    public static final int pickerview_timebtn_pre = 0x7f06015a;
    public static final int pickerview_topbar_title = 0x7f06015b;
    public static final int pop_bg_color = 0x7f06015c;
    public static final int popup_bg_normal = 0x7f06015d;
    public static final int popup_bg_pressed = 0x7f06015e;
    public static final int possible_result_points = 0x7f06015f;
    public static final int praise_color = 0x7f060160;
    public static final int primary_dark_material_dark = 0x7f060161;
    public static final int primary_dark_material_light = 0x7f060162;
    public static final int primary_material_dark = 0x7f060163;
    public static final int primary_material_light = 0x7f060164;
    public static final int primary_text_default_material_dark = 0x7f060165;
    public static final int primary_text_default_material_light = 0x7f060166;
    public static final int primary_text_disabled_material_dark = 0x7f060167;
    public static final int primary_text_disabled_material_light = 0x7f060168;
    public static final int province_line_border = 0x7f060169;
    public static final int quality_judge_right_text = 0x7f06016a;
    public static final int quality_judge_wrong_text = 0x7f06016b;
    public static final int quality_right_bg = 0x7f06016c;
    public static final int quality_wrong_bg = 0x7f06016d;
    public static final int question_item_color = 0x7f06016e;
    public static final int radiobutton_themeable_attribute_color = 0x7f06016f;
    public static final int red_text_color = 0x7f060170;
    public static final int refund_bg = 0x7f060171;
    public static final int result_image_border = 0x7f060172;
    public static final int result_minor_text = 0x7f060173;
    public static final int result_points = 0x7f060174;
    public static final int result_text = 0x7f060175;
    public static final int result_view = 0x7f060176;
    public static final int ripple_material_dark = 0x7f060177;
    public static final int ripple_material_light = 0x7f060178;
    public static final int ripple_press_bg = 0x7f060179;
    public static final int sbc_header_text = 0x7f06017a;
    public static final int sbc_header_view = 0x7f06017b;
    public static final int sbc_layout_view = 0x7f06017c;
    public static final int sbc_list_item = 0x7f06017d;
    public static final int sbc_page_number_text = 0x7f06017e;
    public static final int sbc_snippet_text = 0x7f06017f;
    public static final int secondary_text_default_material_dark = 0x7f060180;
    public static final int secondary_text_default_material_light = 0x7f060181;
    public static final int secondary_text_disabled_material_dark = 0x7f060182;
    public static final int secondary_text_disabled_material_light = 0x7f060183;
    public static final int selector_text_color_tab = 0x7f060184;
    public static final int share_color_default = 0x7f060185;
    public static final int share_text = 0x7f060186;
    public static final int share_view = 0x7f060187;
    public static final int sign_color = 0x7f060188;
    public static final int sort_catagory = 0x7f060189;
    public static final int split_line_bootom_color = 0x7f06018a;
    public static final int split_line_color = 0x7f06018b;
    public static final int status_text = 0x7f06018c;
    public static final int status_view = 0x7f06018d;
    public static final int study_group_achievement_line_color = 0x7f06018e;
    public static final int study_text_blue = 0x7f06018f;
    public static final int study_text_pink = 0x7f060190;
    public static final int study_text_yellow = 0x7f060191;
    public static final int style_color = 0x7f060192;
    public static final int subject_color_blue = 0x7f060193;
    public static final int subject_color_red = 0x7f060194;
    public static final int subject_color_violet = 0x7f060195;
    public static final int subject_color_yellow = 0x7f060196;
    public static final int subject_tv_color_blue = 0x7f060197;
    public static final int subject_tv_color_red = 0x7f060198;
    public static final int subject_tv_color_violet = 0x7f060199;
    public static final int subject_tv_color_yellow = 0x7f06019a;
    public static final int supervip_text_yellow = 0x7f06019b;
    public static final int switch_thumb_disabled_material_dark = 0x7f06019c;
    public static final int switch_thumb_disabled_material_light = 0x7f06019d;
    public static final int switch_thumb_material_dark = 0x7f06019e;
    public static final int switch_thumb_material_light = 0x7f06019f;
    public static final int switch_thumb_normal_material_dark = 0x7f0601a0;
    public static final int switch_thumb_normal_material_light = 0x7f0601a1;
    public static final int tab_select_color = 0x7f0601a2;
    public static final int tabs_click = 0x7f0601a3;
    public static final int teacher_state_blue = 0x7f0601a4;
    public static final int teacher_state_gray = 0x7f0601a5;
    public static final int teacher_state_green = 0x7f0601a6;
    public static final int test_mtrl_calendar_day = 0x7f0601a7;
    public static final int test_mtrl_calendar_day_selected = 0x7f0601a8;
    public static final int text_bg_gray = 0x7f0601a9;
    public static final int text_color_02 = 0x7f0601aa;
    public static final int text_color_white = 0x7f0601ab;
    public static final int text_default_color = 0x7f0601ac;
    public static final int time_study_tag_color = 0x7f0601ad;
    public static final int time_task_item_color = 0x7f0601ae;
    public static final int title_bar_bg = 0x7f0601af;
    public static final int toolbar_btn_nomal = 0x7f0601b0;
    public static final int toolbar_btn_select = 0x7f0601b1;
    public static final int toolbar_spilt_line = 0x7f0601b2;
    public static final int tooltip_background_dark = 0x7f0601b3;
    public static final int tooltip_background_light = 0x7f0601b4;
    /**
     * transparent (0x7f0601b5) and transparent_color (0x7f0601b6) are separate entries with
     * adjacent ids. Code that uses one does not pick up the other, whatever colors the two
     * resources hold.
     */
    public static final int transparent = 0x7f0601b5;
    public static final int transparent_color = 0x7f0601b6;
    public static final int tsb_selector_thumb_color = 0x7f0601b7;
    public static final int tsb_selector_tick_marks_color = 0x7f0601b8;
    public static final int tsb_selector_tick_texts_color = 0x7f0601b9;
    public static final int tv_blue = 0x7f0601ba;
    public static final int tv_color_3f = 0x7f0601bb;
    public static final int tv_color_4a = 0x7f0601bc;
    public static final int tv_color_66 = 0x7f0601bd;
    public static final int tv_color_6b = 0x7f0601be;
    public static final int tv_color_6f = 0x7f0601bf;
    public static final int tv_color_88 = 0x7f0601c0;
    public static final int tv_color_8a = 0x7f0601c1;
    public static final int tv_color_d9 = 0x7f0601c2;
    public static final int uncompleted_text_color = 0x7f0601c3;
    public static final int verify_text_color = 0x7f0601c4;
    public static final int viewfinder_frame = 0x7f0601c5;
    public static final int viewfinder_laser = 0x7f0601c6;
    public static final int viewfinder_mask = 0x7f0601c7;
    public static final int vip_yellow = 0x7f0601c8;
    /**
     * Lookup is case-sensitive and prefix-sensitive: white here is 0x7f0601c9, while N_white near
     * the top is 0x7f060009. The two names resolve to different resources.
     */
    public static final int white = 0x7f0601c9;
    public static final int white_view = 0x7f0601ca;
    public static final int work_clear_color = 0x7f0601cb;
    /**
     * Last entry, index 0x01cc, which is 460. Together with index 0 that gives 461 entries, one
     * per field. Other code should refer to ids through these fields rather than as number
     * literals, because an inlined literal keeps its old number if the values in this class
     * change.
     */
    public static final int work_correct_color = 0x7f0601cc;

    /**
     * Private and empty, so no instance can be created. All access goes through the static fields,
     * such as R$color.white.
     */
    private R$color() {
    }
}
