/*
 * Maps names of layout resources to the int identifiers that Android's resource system uses to
 * find each layout file at runtime. Every member is a static int, so code reads them through the
 * class and never through an instance. Most values are compile-time constants written inline,
 * while the six layout_tab fields are assigned in the static initializer when the class is first
 * loaded. Nothing here holds mutable state, and no call order matters.
 */
package com.flyco.tablayout;

public final class R$layout {
    /**
     * The private constructor blocks instantiation, so the class serves only as a holder of static
     * identifiers.
     */
    private R$layout()
    {
    }

    /**
     * The fields are listed in alphabetical order of name, and their values rise in the same
     * order; a lookup uses the name, so the numbers should be kept as they are.
     */
    public static final int abc_action_bar_title_item = 2131558407;
    public static final int abc_action_bar_up_container = 2131558408;
    public static final int abc_action_menu_item_layout = 2131558409;
    public static final int abc_action_menu_layout = 2131558410;
    public static final int abc_action_mode_bar = 2131558411;
    public static final int abc_action_mode_close_item_material = 2131558412;
    public static final int abc_activity_chooser_view = 2131558413;
    public static final int abc_activity_chooser_view_list_item = 2131558414;
    public static final int abc_alert_dialog_button_bar_material = 2131558415;
    public static final int abc_alert_dialog_material = 2131558416;
    public static final int abc_alert_dialog_title_material = 2131558417;
    public static final int abc_cascading_menu_item_layout = 2131558418;
    public static final int abc_dialog_title_material = 2131558419;
    public static final int abc_expanded_menu_layout = 2131558420;
    public static final int abc_list_menu_item_checkbox = 2131558421;
    public static final int abc_list_menu_item_icon = 2131558422;
    public static final int abc_list_menu_item_layout = 2131558423;
    public static final int abc_list_menu_item_radio = 2131558424;
    public static final int abc_popup_menu_header_item_layout = 2131558425;
    public static final int abc_popup_menu_item_layout = 2131558426;
    public static final int abc_screen_content_include = 2131558427;
    public static final int abc_screen_simple = 2131558428;
    public static final int abc_screen_simple_overlay_action_mode = 2131558429;
    public static final int abc_screen_toolbar = 2131558430;
    public static final int abc_search_dropdown_item_icons_2line = 2131558431;
    public static final int abc_search_view = 2131558432;
    public static final int abc_select_dialog_material = 2131558433;
    public static final int abc_tooltip = 2131558434;
    public static final int custom_dialog = 2131558536;
    /**
     * These six tab layout fields are blank finals with no value here, so Java does not treat them
     * as compile-time constants; other classes read them at runtime instead of copying the number
     * into their own code, and they cannot serve as case labels in a switch.
     */
    public static final int layout_tab;
    public static final int layout_tab_bottom;
    public static final int layout_tab_left;
    public static final int layout_tab_right;
    public static final int layout_tab_segment;
    public static final int layout_tab_top;
    /**
     * Like the abc_ entries above, the notification and dialog fields that follow are inline
     * constants that other classes may copy directly into their own code.
     */
    public static final int notification_action = 2131558864;
    public static final int notification_action_tombstone = 2131558865;
    public static final int notification_template_custom_big = 2131558872;
    public static final int notification_template_icon_group = 2131558873;
    public static final int notification_template_part_chronometer = 2131558877;
    public static final int notification_template_part_time = 2131558878;
    public static final int select_dialog_item_material = 2131558908;
    public static final int select_dialog_multichoice_material = 2131558909;
    public static final int select_dialog_singlechoice_material = 2131558910;
    public static final int support_simple_spinner_dropdown_item = 2131558924;

    /**
     * Runs once, when the class is first initialised and before any field can be read; Java
     * requires each blank static final above to be assigned exactly once here, so dropping or
     * repeating an assignment stops the class from compiling.
     */
    static
    {
        layout_tab = 2131558803;
        layout_tab_bottom = 2131558804;
        layout_tab_left = 2131558805;
        layout_tab_right = 2131558806;
        layout_tab_segment = 2131558807;
        layout_tab_top = 2131558808;
    }
}
