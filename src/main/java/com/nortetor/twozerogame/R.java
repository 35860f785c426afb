package com.nortetor.twozerogame;

public final class R {

    public static final class color {
        public static final int background = 0x7f0e000a;

        public static final int abc_background_cache_hint_selector_material_dark = 0x7f0e006d;

        public static final int abc_background_cache_hint_selector_material_light = 0x7f0e006e;

        public static final int abc_input_method_navigation_guard = 0x7f0e0002;

        public static final int abc_primary_text_disable_only_material_dark = 0x7f0e006f;

        public static final int abc_primary_text_disable_only_material_light = 0x7f0e0070;

        public static final int abc_primary_text_material_dark = 0x7f0e0071;

        public static final int abc_primary_text_material_light = 0x7f0e0072;

        public static final int abc_search_url_text = 0x7f0e0073;

        public static final int abc_search_url_text_normal = 0x7f0e0003;

        public static final int abc_search_url_text_pressed = 0x7f0e0004;

        public static final int abc_search_url_text_selected = 0x7f0e0005;

        public static final int abc_secondary_text_material_dark = 0x7f0e0074;

        public static final int abc_secondary_text_material_light = 0x7f0e0075;

        public static final int accent_material_dark = 0x7f0e0007;

        public static final int accent_material_light = 0x7f0e0008;

        public static final int background_floating_material_dark = 0x7f0e000b;

        public static final int background_floating_material_light = 0x7f0e000c;

        public static final int background_material_dark = 0x7f0e000d;

        public static final int background_material_light = 0x7f0e000e;

        public static final int bright_foreground_disabled_material_dark = 0x7f0e0014;

        public static final int bright_foreground_disabled_material_light = 0x7f0e0015;

        public static final int bright_foreground_inverse_material_dark = 0x7f0e0016;

        public static final int bright_foreground_inverse_material_light = 0x7f0e0017;

        public static final int bright_foreground_material_dark = 0x7f0e0018;

        public static final int bright_foreground_material_light = 0x7f0e0019;

        public static final int button_material_dark = 0x7f0e001a;

        public static final int button_material_light = 0x7f0e001b;

        public static final int dim_foreground_disabled_material_dark = 0x7f0e002a;

        public static final int dim_foreground_disabled_material_light = 0x7f0e002b;

        public static final int dim_foreground_material_dark = 0x7f0e002c;

        public static final int dim_foreground_material_light = 0x7f0e002d;

        public static final int highlighted_text_material_dark = 0x7f0e003f;

        public static final int highlighted_text_material_light = 0x7f0e0040;

        public static final int hint_foreground_material_dark = 0x7f0e0041;

        public static final int hint_foreground_material_light = 0x7f0e0042;

        public static final int link_text_material_dark = 0x7f0e0043;

        public static final int link_text_material_light = 0x7f0e0044;

        public static final int material_blue_grey_800 = 0x7f0e0046;

        public static final int material_blue_grey_900 = 0x7f0e0047;

        public static final int material_blue_grey_950 = 0x7f0e0048;

        public static final int material_deep_teal_200 = 0x7f0e0049;

        public static final int material_deep_teal_500 = 0x7f0e004a;

        public static final int primary_dark_material_dark = 0x7f0e004c;

        public static final int primary_dark_material_light = 0x7f0e004d;

        public static final int primary_material_dark = 0x7f0e004e;

        public static final int primary_material_light = 0x7f0e004f;

        public static final int primary_text_default_material_dark = 0x7f0e0050;

        public static final int primary_text_default_material_light = 0x7f0e0051;

        public static final int primary_text_disabled_material_dark = 0x7f0e0052;

        public static final int primary_text_disabled_material_light = 0x7f0e0053;

        public static final int ripple_material_dark = 0x7f0e0056;

        public static final int ripple_material_light = 0x7f0e0057;

        public static final int secondary_text_default_material_dark = 0x7f0e0059;

        public static final int secondary_text_default_material_light = 0x7f0e005a;

        public static final int secondary_text_disabled_material_dark = 0x7f0e005b;

        public static final int secondary_text_disabled_material_light = 0x7f0e005c;

        public static final int switch_thumb_disabled_material_dark = 0x7f0e0062;

        public static final int switch_thumb_disabled_material_light = 0x7f0e0063;

        public static final int switch_thumb_material_dark = 0x7f0e0078;

        public static final int switch_thumb_material_light = 0x7f0e0079;

        public static final int switch_thumb_normal_material_dark = 0x7f0e0064;

        public static final int switch_thumb_normal_material_light = 0x7f0e0065;

        public static final int text_black = 0x7f0e0066;

        public static final int text_brown = 0x7f0e0067;

        public static final int text_white = 0x7f0e0068;


    }

    public static final class string {
        public static final int abc_action_bar_home_description = 0x7f080000;

        public static final int abc_action_bar_home_description_format = 0x7f0801f7;

        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0801f8;

        public static final int abc_action_bar_up_description = 0x7f080001;

        public static final int abc_action_menu_overflow_description = 0x7f080002;

        public static final int abc_action_mode_done = 0x7f080003;

        public static final int abc_activity_chooser_view_see_all = 0x7f080004;

        public static final int abc_activitychooserview_choose_application = 0x7f080005;

        public static final int abc_search_hint = 0x7f0801f9;

        public static final int abc_searchview_description_clear = 0x7f080006;

        public static final int abc_searchview_description_query = 0x7f080007;

        public static final int abc_searchview_description_search = 0x7f080008;

        public static final int abc_searchview_description_submit = 0x7f080009;

        public static final int abc_searchview_description_voice = 0x7f08000a;

        public static final int abc_shareactionprovider_share_with = 0x7f08000b;

        public static final int abc_shareactionprovider_share_with_application = 0x7f08000c;

        public static final int abc_toolbar_collapse_description = 0x7f0801fa;

        public static final int accept = 0x7f08000d;

        public static final int app_name = 0x7f080202;

        public static final int common_google_play_services_enable_button = 0x7f08000e;

        public static final int common_google_play_services_enable_text = 0x7f08000f;

        public static final int common_google_play_services_enable_title = 0x7f080010;

        public static final int common_google_play_services_install_button = 0x7f080011;

        public static final int common_google_play_services_install_title = 0x7f080013;

        public static final int common_google_play_services_notification_ticker = 0x7f080014;

        public static final int common_google_play_services_unknown_issue = 0x7f080015;

        public static final int common_google_play_services_unsupported_text = 0x7f080016;

        public static final int common_google_play_services_update_button = 0x7f080017;

        public static final int common_google_play_services_update_text = 0x7f080018;

        public static final int common_google_play_services_update_title = 0x7f080019;

        public static final int common_open_on_phone = 0x7f08001c;

        public static final int common_signin_button_text = 0x7f08001d;

        public static final int common_signin_button_text_long = 0x7f08001e;

        public static final int continue_game = 0x7f0801e1;

        public static final int create_calendar_message = 0x7f08001f;

        public static final int create_calendar_title = 0x7f080020;

        public static final int decline = 0x7f080025;

        public static final int endless = 0x7f0801e2;

        public static final int for_now = 0x7f0801e3;

        public static final int game_over = 0x7f0801e4;

        public static final int go_on = 0x7f0801e5;

        public static final int header = 0x7f080224;

        public static final int high_score = 0x7f0801e6;

        public static final int hello = 0x7f080225;

        public static final int hello_blank_fragment = 0x7f080226;

        public static final int instructions = 0x7f0801e7;

        public static final int reset = 0x7f080125;

        public static final int reset_dialog_message = 0x7f0801f3;

        public static final int reset_dialog_title = 0x7f0801f4;

        public static final int score = 0x7f0801f5;

        public static final int status_bar_notification_info_overflow = 0x7f08024e;

        public static final int store_picture_message = 0x7f080026;

        public static final int store_picture_title = 0x7f080027;

        public static final int you_win = 0x7f0801f6;


    }

    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;

        public static final int abc_btn_borderless_material = 0x7f020001;

        public static final int abc_btn_check_material = 0x7f020002;

        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;

        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;

        public static final int abc_btn_default_mtrl_shape = 0x7f020005;

        public static final int abc_btn_radio_material = 0x7f020006;

        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;

        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;

        public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;

        public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;

        public static final int abc_cab_background_internal_bg = 0x7f02000d;

        public static final int abc_cab_background_top_material = 0x7f02000e;

        public static final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;

        public static final int abc_dialog_material_background_dark = 0x7f020010;

        public static final int abc_dialog_material_background_light = 0x7f020011;

        public static final int abc_edit_text_material = 0x7f020012;

        public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;

        public static final int abc_ic_clear_mtrl_alpha = 0x7f020014;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;

        public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;

        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;

        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;

        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;

        public static final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;

        public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;

        public static final int abc_item_background_holo_dark = 0x7f02001f;

        public static final int abc_item_background_holo_light = 0x7f020020;

        public static final int abc_list_divider_mtrl_alpha = 0x7f020021;

        public static final int abc_list_focused_holo = 0x7f020022;

        public static final int abc_list_longpressed_holo = 0x7f020023;

        public static final int abc_list_pressed_holo_dark = 0x7f020024;

        public static final int abc_list_pressed_holo_light = 0x7f020025;

        public static final int abc_list_selector_background_transition_holo_dark = 0x7f020026;

        public static final int abc_list_selector_background_transition_holo_light = 0x7f020027;

        public static final int abc_list_selector_disabled_holo_dark = 0x7f020028;

        public static final int abc_list_selector_disabled_holo_light = 0x7f020029;

        public static final int abc_list_selector_holo_dark = 0x7f02002a;

        public static final int abc_list_selector_holo_light = 0x7f02002b;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;

        public static final int abc_popup_background_mtrl_mult = 0x7f02002d;

        public static final int abc_ratingbar_full_material = 0x7f02002e;

        public static final int abc_spinner_mtrl_am_alpha = 0x7f02002f;

        public static final int abc_spinner_textfield_background_material = 0x7f020030;

        public static final int abc_switch_thumb_material = 0x7f020031;

        public static final int abc_switch_track_mtrl_alpha = 0x7f020032;

        public static final int abc_tab_indicator_material = 0x7f020033;

        public static final int abc_tab_indicator_mtrl_alpha = 0x7f020034;

        public static final int abc_text_cursor_mtrl_alpha = 0x7f020035;

        public static final int abc_textfield_activated_mtrl_alpha = 0x7f020036;

        public static final int abc_textfield_default_mtrl_alpha = 0x7f020037;

        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;

        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;

        public static final int abc_textfield_search_material = 0x7f02003a;

        public static final int background_rectangle = 0x7f02003e;

        public static final int back1 = 0x7f02003d;

        public static final int cell_rectangle = 0x7f020041;

        public static final int cell_rectangle_1024 = 0x7f020042;

        public static final int cell_rectangle_128 = 0x7f020043;

        public static final int cell_rectangle_16 = 0x7f020044;

        public static final int cell_rectangle_2 = 0x7f020045;

        public static final int cell_rectangle_2048 = 0x7f020046;

        public static final int cell_rectangle_256 = 0x7f020047;

        public static final int cell_rectangle_32 = 0x7f020048;

        public static final int cell_rectangle_4 = 0x7f020049;

        public static final int cell_rectangle_4096 = 0x7f02004a;

        public static final int cell_rectangle_512 = 0x7f02004b;

        public static final int cell_rectangle_64 = 0x7f02004c;

        public static final int cell_rectangle_8 = 0x7f02004d;

        public static final int common_full_open_on_phone = 0x7f020050;

        public static final int fade_rectangle = 0x7f0203c1;

        public static final int ic_action_refresh = 0x7f0203dd;

        public static final int ic_action_undo = 0x7f0203e4;

        public static final int ic_launcher = 0x7f02040d;

        public static final int ic_tab_name_selected = 0x7f020435;

        public static final int ic_tab_name_unselected = 0x7f020436;

        public static final int light_up_rectangle = 0x7f02043c;

        public static final int logo_2048 = 0x7f02043d;

        public static final int notification_template_icon_bg = 0x7f02048a;

        public static final int tab_bg_selected = 0x7f02047d;

        public static final int tab_bg_selector = 0x7f02047e;

        public static final int tab_bg_unselected = 0x7f02047f;

        public static final int tab_divider = 0x7f020480;

        public static final int tab_text_selector = 0x7f020484;

        public static final int webrefresh1 = 0x7f020488;

        public static final int webstop1 = 0x7f020489;


    }
}
