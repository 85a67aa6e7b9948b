/*
 * Maps dimension names to fixed int identifiers, one public static final field per entry, with no
 * methods, no shared state and no required call order. Every value shares the high half 0x7f07 and
 * differs only in its low 16 bits. Names are listed alphabetically and their values rise in the
 * same order. Each field is a compile-time constant, so the Java compiler copies its value into
 * any class that reads it, and a changed number reaches those classes only after they are
 * recompiled.
 */
package app.res;

/**
 * Every field is final and set from a literal, so the values are fixed when this class is compiled
 * and it holds no state that can change at run time.
 */
public final class DimenIds {
	/**
	 * The abc_ entries take the consecutive values 0x7f070001 through 0x7f07004e, 78 ids in all,
	 * so there is no unused number inside this run.
	 */
	public static final int abc_action_bar_content_inset_material = 0x7f070001;
	public static final int abc_action_bar_content_inset_with_nav = 0x7f070002;
	public static final int abc_action_bar_default_height_material = 0x7f070003;
	public static final int abc_action_bar_default_padding_end_material = 0x7f070004;
	public static final int abc_action_bar_default_padding_start_material = 0x7f070005;
	public static final int abc_action_bar_elevation_material = 0x7f070006;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070007;
	public static final int abc_action_bar_overflow_padding_end_material = 0x7f070008;
	public static final int abc_action_bar_overflow_padding_start_material = 0x7f070009;
	public static final int abc_action_bar_stacked_max_height = 0x7f07000a;
	public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000b;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;
	public static final int abc_action_button_min_height_material = 0x7f07000e;
	public static final int abc_action_button_min_width_material = 0x7f07000f;
	public static final int abc_action_button_min_width_overflow_material = 0x7f070010;
	public static final int abc_alert_dialog_button_bar_height = 0x7f070011;
	public static final int abc_alert_dialog_button_dimen = 0x7f070012;
	public static final int abc_button_inset_horizontal_material = 0x7f070013;
	public static final int abc_button_inset_vertical_material = 0x7f070014;
	public static final int abc_button_padding_horizontal_material = 0x7f070015;
	public static final int abc_button_padding_vertical_material = 0x7f070016;
	public static final int abc_cascading_menus_min_smallest_width = 0x7f070017;
	/**
	 * The camelCase name is kept exactly as it stands; its place in the order, and so its value
	 * 0x7f070018, comes from alphabetical sorting like every other entry.
	 */
	public static final int abc_config_prefDialogWidth = 0x7f070018;
	public static final int abc_control_corner_material = 0x7f070019;
	public static final int abc_control_inset_material = 0x7f07001a;
	public static final int abc_control_padding_material = 0x7f07001b;
	public static final int abc_dialog_corner_radius_material = 0x7f07001c;
	/**
	 * Major and minor variants sit in adjacent pairs, for example height_major at 0x7f07001d
	 * followed by height_minor at 0x7f07001e, because of their alphabetical order.
	 */
	public static final int abc_dialog_fixed_height_major = 0x7f07001d;
	public static final int abc_dialog_fixed_height_minor = 0x7f07001e;
	public static final int abc_dialog_fixed_width_major = 0x7f07001f;
	public static final int abc_dialog_fixed_width_minor = 0x7f070020;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070021;
	public static final int abc_dialog_list_padding_top_no_title = 0x7f070022;
	public static final int abc_dialog_min_width_major = 0x7f070023;
	public static final int abc_dialog_min_width_minor = 0x7f070024;
	public static final int abc_dialog_padding_material = 0x7f070025;
	public static final int abc_dialog_padding_top_material = 0x7f070026;
	public static final int abc_dialog_title_divider_material = 0x7f070027;
	/**
	 * Although they are listed among dimensions, the alpha entries are plain int identifiers like
	 * the rest; each field holds only an id number, never a fraction or measurement.
	 */
	public static final int abc_disabled_alpha_material_dark = 0x7f070028;
	public static final int abc_disabled_alpha_material_light = 0x7f070029;
	public static final int abc_dropdownitem_icon_width = 0x7f07002a;
	public static final int abc_dropdownitem_text_padding_left = 0x7f07002b;
	public static final int abc_dropdownitem_text_padding_right = 0x7f07002c;
	public static final int abc_edit_text_inset_bottom_material = 0x7f07002d;
	public static final int abc_edit_text_inset_horizontal_material = 0x7f07002e;
	public static final int abc_edit_text_inset_top_material = 0x7f07002f;
	public static final int abc_floating_window_z = 0x7f070030;
	public static final int abc_list_item_height_large_material = 0x7f070031;
	public static final int abc_list_item_height_material = 0x7f070032;
	public static final int abc_list_item_height_small_material = 0x7f070033;
	public static final int abc_list_item_padding_horizontal_material = 0x7f070034;
	public static final int abc_panel_menu_list_width = 0x7f070035;
	public static final int abc_progress_bar_height_material = 0x7f070036;
	public static final int abc_search_view_preferred_height = 0x7f070037;
	public static final int abc_search_view_preferred_width = 0x7f070038;
	public static final int abc_seekbar_track_background_height_material = 0x7f070039;
	public static final int abc_seekbar_track_progress_height_material = 0x7f07003a;
	public static final int abc_select_dialog_padding_start_material = 0x7f07003b;
	public static final int abc_switch_padding = 0x7f07003c;
	/**
	 * The text_size_ ids follow the alphabet, not size: body_1, body_2, button, caption, then
	 * display_1 to display_4, so a larger id says nothing about a larger text size.
	 */
	public static final int abc_text_size_body_1_material = 0x7f07003d;
	public static final int abc_text_size_body_2_material = 0x7f07003e;
	public static final int abc_text_size_button_material = 0x7f07003f;
	public static final int abc_text_size_caption_material = 0x7f070040;
	public static final int abc_text_size_display_1_material = 0x7f070041;
	public static final int abc_text_size_display_2_material = 0x7f070042;
	public static final int abc_text_size_display_3_material = 0x7f070043;
	public static final int abc_text_size_display_4_material = 0x7f070044;
	public static final int abc_text_size_headline_material = 0x7f070045;
	public static final int abc_text_size_large_material = 0x7f070046;
	public static final int abc_text_size_medium_material = 0x7f070047;
	public static final int abc_text_size_menu_header_material = 0x7f070048;
	public static final int abc_text_size_menu_material = 0x7f070049;
	public static final int abc_text_size_small_material = 0x7f07004a;
	public static final int abc_text_size_subhead_material = 0x7f07004b;
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004c;
	public static final int abc_text_size_title_material = 0x7f07004d;
	public static final int abc_text_size_title_material_toolbar = 0x7f07004e;
	/**
	 * Values jump here from 0x7f07004e to 0x7f07007f, so the 48 numbers in between belong to no
	 * field in this class, and code must not work out one id from another by adding an offset.
	 */
	public static final int compat_button_inset_horizontal_material = 0x7f07007f;
	public static final int compat_button_inset_vertical_material = 0x7f070080;
	public static final int compat_button_padding_horizontal_material = 0x7f070081;
	public static final int compat_button_padding_vertical_material = 0x7f070082;
	public static final int compat_control_corner_material = 0x7f070083;
	/**
	 * The large-icon height and width limits get neighbouring ids, 0x7f070084 and 0x7f070085, with
	 * height first because of alphabetical order.
	 */
	public static final int compat_notification_large_icon_max_height = 0x7f070084;
	public static final int compat_notification_large_icon_max_width = 0x7f070085;
	/**
	 * A second gap, 0x7f070086 through 0x7f0700b4, separates this pair from the compat_ run.
	 */
	public static final int disabled_alpha_material_dark = 0x7f0700b5;
	public static final int disabled_alpha_material_light = 0x7f0700b6;
	/**
	 * The highlight_ and hint_ entries together fill 0x7f0700ce to 0x7f0700d4 without a break.
	 * Wherever a name has dark and light variants in this class, dark takes the lower id and light
	 * the next one.
	 */
	public static final int highlight_alpha_material_colored = 0x7f0700ce;
	public static final int highlight_alpha_material_dark = 0x7f0700cf;
	public static final int highlight_alpha_material_light = 0x7f0700d0;
	public static final int hint_alpha_material_dark = 0x7f0700d1;
	public static final int hint_alpha_material_light = 0x7f0700d2;
	public static final int hint_pressed_alpha_material_dark = 0x7f0700d3;
	public static final int hint_pressed_alpha_material_light = 0x7f0700d4;
	/**
	 * The notification_ run covers fifteen consecutive values, 0x7f07015d to 0x7f07016b, after a
	 * jump from 0x7f0700d4.
	 */
	public static final int notification_action_icon_size = 0x7f07015d;
	public static final int notification_action_text_size = 0x7f07015e;
	public static final int notification_big_circle_margin = 0x7f07015f;
	public static final int notification_content_margin_start = 0x7f070160;
	public static final int notification_large_icon_height = 0x7f070161;
	public static final int notification_large_icon_width = 0x7f070162;
	public static final int notification_main_column_padding_top = 0x7f070163;
	public static final int notification_media_narrow_margin = 0x7f070164;
	public static final int notification_right_icon_size = 0x7f070165;
	public static final int notification_right_side_padding_top = 0x7f070166;
	public static final int notification_small_icon_background_padding = 0x7f070167;
	public static final int notification_small_icon_size_as_large = 0x7f070168;
	public static final int notification_subtext_size = 0x7f070169;
	/**
	 * The shorter name sorts first, so top_pad is 0x7f07016a and the _large_text variant lands on
	 * the next value, 0x7f07016b.
	 */
	public static final int notification_top_pad = 0x7f07016a;
	public static final int notification_top_pad_large_text = 0x7f07016b;
	/**
	 * The eight tooltip_ values, 0x7f070180 to 0x7f070187, are the highest in the class.
	 * Alphabetical order places y_offset_non_touch before y_offset_touch.
	 */
	public static final int tooltip_corner_radius = 0x7f070180;
	public static final int tooltip_horizontal_padding = 0x7f070181;
	public static final int tooltip_margin = 0x7f070182;
	public static final int tooltip_precise_anchor_extra_offset = 0x7f070183;
	public static final int tooltip_precise_anchor_threshold = 0x7f070184;
	public static final int tooltip_vertical_padding = 0x7f070185;
	public static final int tooltip_y_offset_non_touch = 0x7f070186;
	public static final int tooltip_y_offset_touch = 0x7f070187;
}
