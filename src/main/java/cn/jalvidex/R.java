package cn.jalvidex;

public final class R {
    public static final class anim {
        public static final int in_left_right = 0x7f040000;
        public static final int in_right_left = 0x7f040001;
        public static final int out_left_right = 0x7f040002;
        public static final int out_right_left = 0x7f040003;
        public static final int pull_to_refresh_progressbar_indeterminate = 0x7f040004;
        public static final int slide_in_from_bottom = 0x7f040005;
        public static final int slide_in_from_top = 0x7f040006;
        public static final int slide_out_to_bottom = 0x7f040007;
        public static final int slide_out_to_top = 0x7f040008;
        public static final int umeng_socialize_fade_in = 0x7f040009;
        public static final int umeng_socialize_fade_out = 0x7f04000a;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f04000b;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f04000c;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f04000d;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000e;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
    }
    public static final class color {
        public static final int black = 0x7f050000;
        public static final int button_background_color = 0x7f050016;
        public static final int button_background_pressed_color = 0x7f050017;
        public static final int dark = 0x7f050002;
        public static final int general_background_color = 0x7f05000a;
        public static final int general_dark_red = 0x7f050015;
        public static final int general_dividing_line_color = 0x7f05000d;
        public static final int general_text_color = 0x7f050010;
        public static final int general_text_color2 = 0x7f050011;
        public static final int general_text_color3 = 0x7f050012;
        public static final int general_text_color4 = 0x7f050013;
        public static final int general_text_color5 = 0x7f050014;
        public static final int general_title_background = 0x7f05000b;
        public static final int general_title_text_color = 0x7f05000c;
        public static final int light_white = 0x7f050009;
        public static final int link_text_color = 0x7f050018;
        public static final int link_text_pressed_color = 0x7f050019;
        public static final int main_root_bg_color = 0x7f05000e;
        public static final int main_root_bg_color_home = 0x7f05000f;
        public static final int menu_text_color_disable = 0x7f05001c;
        public static final int menu_text_color_normal = 0x7f05001a;
        public static final int menu_text_color_selected = 0x7f05001b;
        public static final int transparent_eighty_percent = 0x7f050008;
        public static final int transparent_fifty_percent = 0x7f050004;
        public static final int transparent_seventy_percent = 0x7f050007;
        public static final int transparent_sixty_percent = 0x7f050006;
        public static final int transparent_thirty_percent = 0x7f050003;
        public static final int transparent_white = 0x7f050005;
        public static final int umeng_socialize_color_group = 0x7f05001e;
        public static final int umeng_socialize_comments_bg = 0x7f05001d;
        public static final int umeng_socialize_divider = 0x7f050021;
        public static final int umeng_socialize_edit_bg = 0x7f050028;
        public static final int umeng_socialize_grid_divider_line = 0x7f050029;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f050020;
        public static final int umeng_socialize_list_item_textcolor = 0x7f05001f;
        public static final int umeng_socialize_text_friends_list = 0x7f050024;
        public static final int umeng_socialize_text_share_content = 0x7f050025;
        public static final int umeng_socialize_text_time = 0x7f050022;
        public static final int umeng_socialize_text_title = 0x7f050023;
        public static final int umeng_socialize_text_ucenter = 0x7f050027;
        public static final int umeng_socialize_ucenter_bg = 0x7f050026;
        public static final int white = 0x7f050001;
    }
    public static final class dimen {
        public static final int alphabet_size = 0x7f070006;
        public static final int header_footer_left_right_padding = 0x7f070004;
        public static final int header_footer_top_bottom_padding = 0x7f070005;
        public static final int indicator_corner_radius = 0x7f070002;
        public static final int indicator_internal_padding = 0x7f070003;
        public static final int indicator_right_padding = 0x7f070001;
        public static final int stgv_margin = 0x7f070000;
        public static final int umeng_socialize_pad_window_height = 0x7f070007;
        public static final int umeng_socialize_pad_window_width = 0x7f070008;
    }
    public static final class drawable {
        public static final int about_logo = 0x7f020000;
        public static final int account_drawable = 0x7f020001;
        public static final int account_icon = 0x7f020002;
        public static final int account_item_selector = 0x7f020003;
        public static final int add_car_picture_bg = 0x7f020004;
        public static final int addorder_text_selector = 0x7f020005;
        public static final int back_btn_selector = 0x7f020006;
        public static final int barcolor = 0x7f020007;
        public static final int black_text_selector = 0x7f020008;
        public static final int btn_back = 0x7f020009;
        public static final int btn_back_pressed = 0x7f02000a;
        public static final int btn_buy = 0x7f02000b;
        public static final int btn_location = 0x7f02000c;
        public static final int btn_share = 0x7f02000d;
        public static final int btn_share_pressed = 0x7f02000e;
        public static final int busy_slot = 0x7f02000f;
        public static final int car_add_btn = 0x7f020010;
        public static final int cars_icon = 0x7f020011;
        public static final int chosedate_text_selector = 0x7f020012;
        public static final int commom_list_view_selector = 0x7f020013;
        public static final int custom_dialog_bg_shape = 0x7f020014;
        public static final int default_ptr_flip = 0x7f020015;
        public static final int default_ptr_rotate = 0x7f020016;
        public static final int edit_bg = 0x7f020017;
        public static final int general_second_pop_right_arror = 0x7f020018;
        public static final int ic_launcher = 0x7f020019;
        public static final int icon_add = 0x7f02001a;
        public static final int icon_add_address = 0x7f02001b;
        public static final int icon_add_car = 0x7f02001c;
        public static final int icon_add_invoice = 0x7f02001d;
        public static final int icon_btn = 0x7f02001e;
        public static final int icon_car = 0x7f02001f;
        public static final int icon_client = 0x7f020020;
        public static final int icon_general = 0x7f020021;
        public static final int icon_in_shop = 0x7f020022;
        public static final int icon_more = 0x7f020023;
        public static final int icon_on_site = 0x7f020024;
        public static final int icon_other = 0x7f020025;
        public static final int icon_pending_more = 0x7f020026;
        public static final int icon_pending_order = 0x7f020027;
        public static final int icon_pending_record = 0x7f020028;
        public static final int icon_pending_settings = 0x7f020029;
        public static final int icon_phone = 0x7f02002a;
        public static final int icon_pull_refresh_process_1 = 0x7f02002b;
        public static final int icon_pull_refresh_process_10 = 0x7f02002c;
        public static final int icon_pull_refresh_process_11 = 0x7f02002d;
        public static final int icon_pull_refresh_process_12 = 0x7f02002e;
        public static final int icon_pull_refresh_process_2 = 0x7f02002f;
        public static final int icon_pull_refresh_process_3 = 0x7f020030;
        public static final int icon_pull_refresh_process_4 = 0x7f020031;
        public static final int icon_pull_refresh_process_5 = 0x7f020032;
        public static final int icon_pull_refresh_process_6 = 0x7f020033;
        public static final int icon_pull_refresh_process_7 = 0x7f020034;
        public static final int icon_pull_refresh_process_8 = 0x7f020035;
        public static final int icon_pull_refresh_process_9 = 0x7f020036;
        public static final int icon_right_now = 0x7f020037;
        public static final int icon_service_small = 0x7f020038;
        public static final int icon_time = 0x7f020039;
        public static final int idle_slot1 = 0x7f02003a;
        public static final int indicator_bg_bottom = 0x7f02003b;
        public static final int indicator_bg_top = 0x7f02003c;
        public static final int login_btn_selector = 0x7f02003d;
        public static final int login_text_selector = 0x7f02003e;
        public static final int logo = 0x7f02003f;
        public static final int main_home_icon_default = 0x7f020040;
        public static final int main_home_icon_foucs = 0x7f020041;
        public static final int main_menu_bg_shape = 0x7f020042;
        public static final int main_more_icon_default = 0x7f020043;
        public static final int main_more_icon_focus = 0x7f020044;
        public static final int main_order_icon_default = 0x7f020045;
        public static final int main_order_icon_foucs = 0x7f020046;
        public static final int main_self_icon_default = 0x7f020047;
        public static final int main_self_icon_foucs = 0x7f020048;
        public static final int open_tip = 0x7f020049;
        public static final int package_icon = 0x7f02004a;
        public static final int passwd_drawable = 0x7f02004b;
        public static final int picbg = 0x7f02004c;
        public static final int product_icon = 0x7f02004d;
        public static final int service_icon = 0x7f02004e;
        public static final int servicetype_item_selector = 0x7f02004f;
        public static final int share_btn_selector = 0x7f020050;
        public static final int single_choice_dialog_selector = 0x7f020051;
        public static final int splash_view = 0x7f020052;
        public static final int tab_blue_bg_shape = 0x7f020053;
        public static final int tab_grey_bg_shape = 0x7f020054;
        public static final int tehui_icon = 0x7f020055;
        public static final int umeng_socialize_action_back = 0x7f020056;
        public static final int umeng_socialize_action_back_normal = 0x7f020057;
        public static final int umeng_socialize_action_back_selected = 0x7f020058;
        public static final int umeng_socialize_at_button = 0x7f020059;
        public static final int umeng_socialize_at_normal = 0x7f02005a;
        public static final int umeng_socialize_at_selected = 0x7f02005b;
        public static final int umeng_socialize_bind_bg = 0x7f02005c;
        public static final int umeng_socialize_button_blue = 0x7f02005d;
        public static final int umeng_socialize_button_grey = 0x7f02005e;
        public static final int umeng_socialize_button_grey_blue = 0x7f02005f;
        public static final int umeng_socialize_button_login = 0x7f020060;
        public static final int umeng_socialize_button_login_normal = 0x7f020061;
        public static final int umeng_socialize_button_login_pressed = 0x7f020062;
        public static final int umeng_socialize_button_red = 0x7f020063;
        public static final int umeng_socialize_button_red_blue = 0x7f020064;
        public static final int umeng_socialize_button_white = 0x7f020065;
        public static final int umeng_socialize_button_white_blue = 0x7f020066;
        public static final int umeng_socialize_default_avatar = 0x7f020067;
        public static final int umeng_socialize_douban_off = 0x7f020068;
        public static final int umeng_socialize_douban_on = 0x7f020069;
        public static final int umeng_socialize_facebook = 0x7f02006a;
        public static final int umeng_socialize_fetch_image = 0x7f02006b;
        public static final int umeng_socialize_follow_check = 0x7f02006c;
        public static final int umeng_socialize_follow_off = 0x7f02006d;
        public static final int umeng_socialize_follow_on = 0x7f02006e;
        public static final int umeng_socialize_google = 0x7f02006f;
        public static final int umeng_socialize_light_bar_bg = 0x7f020070;
        public static final int umeng_socialize_light_bar_bg_pad = 0x7f020071;
        public static final int umeng_socialize_location_ic = 0x7f020072;
        public static final int umeng_socialize_location_off = 0x7f020073;
        public static final int umeng_socialize_location_on = 0x7f020074;
        public static final int umeng_socialize_nav_bar_bg = 0x7f020075;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f020076;
        public static final int umeng_socialize_oauth_check = 0x7f020077;
        public static final int umeng_socialize_oauth_check_off = 0x7f020078;
        public static final int umeng_socialize_oauth_check_on = 0x7f020079;
        public static final int umeng_socialize_qq_off = 0x7f02007a;
        public static final int umeng_socialize_qq_on = 0x7f02007b;
        public static final int umeng_socialize_qzone_off = 0x7f02007c;
        public static final int umeng_socialize_qzone_on = 0x7f02007d;
        public static final int umeng_socialize_refersh = 0x7f02007e;
        public static final int umeng_socialize_renren_off = 0x7f02007f;
        public static final int umeng_socialize_renren_on = 0x7f020080;
        public static final int umeng_socialize_search_icon = 0x7f020081;
        public static final int umeng_socialize_shape_solid_black = 0x7f020082;
        public static final int umeng_socialize_shape_solid_grey = 0x7f020083;
        public static final int umeng_socialize_share_music = 0x7f020084;
        public static final int umeng_socialize_share_pic = 0x7f020085;
        public static final int umeng_socialize_share_to_button = 0x7f020086;
        public static final int umeng_socialize_share_transparent_corner = 0x7f020087;
        public static final int umeng_socialize_share_video = 0x7f020088;
        public static final int umeng_socialize_shareboard_item_background = 0x7f020089;
        public static final int umeng_socialize_sidebar_normal = 0x7f02008a;
        public static final int umeng_socialize_sidebar_selected = 0x7f02008b;
        public static final int umeng_socialize_sidebar_selector = 0x7f02008c;
        public static final int umeng_socialize_sina_off = 0x7f02008d;
        public static final int umeng_socialize_sina_on = 0x7f02008e;
        public static final int umeng_socialize_title_back_bt = 0x7f02008f;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f020090;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f020091;
        public static final int umeng_socialize_title_right_bt = 0x7f020092;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f020093;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f020094;
        public static final int umeng_socialize_title_tab_button_left = 0x7f020095;
        public static final int umeng_socialize_title_tab_button_right = 0x7f020096;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f020097;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f020098;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f020099;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f02009a;
        public static final int umeng_socialize_twitter = 0x7f02009b;
        public static final int umeng_socialize_tx_off = 0x7f02009c;
        public static final int umeng_socialize_tx_on = 0x7f02009d;
        public static final int umeng_socialize_wechat = 0x7f02009e;
        public static final int umeng_socialize_wechat_gray = 0x7f02009f;
        public static final int umeng_socialize_window_shadow_pad = 0x7f0200a0;
        public static final int umeng_socialize_wxcircle = 0x7f0200a1;
        public static final int umeng_socialize_wxcircle_gray = 0x7f0200a2;
        public static final int umeng_socialize_x_button = 0x7f0200a3;
        public static final int wheel_bg = 0x7f0200a4;
        public static final int wheel_val = 0x7f0200a5;
        public static final int white_text_selector = 0x7f0200a6;
    }
    public static final class id {
        public static final int both = 0x7f060003;
        public static final int btn_add = 0x7f06001b;
        public static final int btn_buy = 0x7f060068;
        public static final int btn_cancel = 0x7f060054;
        public static final int btn_check_update = 0x7f060011;
        public static final int btn_consume = 0x7f0600c5;
        public static final int btn_findpwd = 0x7f06003a;
        public static final int btn_get_authcode = 0x7f06003f;
        public static final int btn_login = 0x7f060041;
        public static final int btn_logout = 0x7f0600a6;
        public static final int btn_modify = 0x7f06004f;
        public static final int btn_modifypwd = 0x7f060051;
        public static final int btn_register = 0x7f060079;
        public static final int btn_right_operate = 0x7f060084;
        public static final int day = 0x7f060132;
        public static final int dialog_message = 0x7f060085;
        public static final int disabled = 0x7f060000;
        public static final int et_address = 0x7f060083;
        public static final int et_authcode = 0x7f060037;
        public static final int et_carcard = 0x7f060016;
        public static final int et_carcolor = 0x7f060019;
        public static final int et_confirm_pwd = 0x7f060039;
        public static final int et_new_pwd = 0x7f060038;
        public static final int et_old_pwd = 0x7f060050;
        public static final int et_password = 0x7f060040;
        public static final int et_phone = 0x7f06003e;
        public static final int fl_inner = 0x7f0600e5;
        public static final int flip = 0x7f060008;
        public static final int gridview = 0x7f060009;
        public static final int header = 0x7f06010a;
        public static final int hour = 0x7f060133;
        public static final int iv_buy = 0x7f0600d8;
        public static final int iv_call = 0x7f0600aa;
        public static final int iv_carphoto = 0x7f060014;
        public static final int iv_carport1 = 0x7f0600ba;
        public static final int iv_carport2 = 0x7f0600bc;
        public static final int iv_carport3 = 0x7f0600be;
        public static final int iv_carport4 = 0x7f0600c0;
        public static final int iv_carport5 = 0x7f0600c2;
        public static final int iv_carport6 = 0x7f0600c4;
        public static final int iv_product = 0x7f0600da;
        public static final int iv_right_arrow = 0x7f0600b5;
        public static final int iv_shopad_pic = 0x7f06009b;
        public static final int iv_shopicon = 0x7f060093;
        public static final int layout_menu = 0x7f060046;
        public static final int listView = 0x7f0600fc;
        public static final int ll_account = 0x7f060099;
        public static final int ll_ad = 0x7f06009a;
        public static final int ll_addcar = 0x7f060012;
        public static final int ll_address = 0x7f06005a;
        public static final int ll_back_operate = 0x7f06000d;
        public static final int ll_carphoto = 0x7f060013;
        public static final int ll_carport1 = 0x7f0600b9;
        public static final int ll_carport2 = 0x7f0600bb;
        public static final int ll_carport3 = 0x7f0600bd;
        public static final int ll_carport4 = 0x7f0600bf;
        public static final int ll_carport5 = 0x7f0600c1;
        public static final int ll_carport6 = 0x7f0600c3;
        public static final int ll_carport_info = 0x7f0600b8;
        public static final int ll_cars = 0x7f060098;
        public static final int ll_chose_car = 0x7f060024;
        public static final int ll_chose_car1 = 0x7f060061;
        public static final int ll_chose_car2 = 0x7f060063;
        public static final int ll_chose_car3 = 0x7f060065;
        public static final int ll_chose_cars_hint = 0x7f060067;
        public static final int ll_main_root = 0x7f060044;
        public static final int ll_menu_home = 0x7f060047;
        public static final int ll_menu_more = 0x7f06004d;
        public static final int ll_menu_order = 0x7f060049;
        public static final int ll_menu_self = 0x7f06004b;
        public static final int ll_package = 0x7f060095;
        public static final int ll_package_cars = 0x7f0600cd;
        public static final int ll_park_address = 0x7f060026;
        public static final int ll_product = 0x7f060096;
        public static final int ll_service = 0x7f060094;
        public static final int ll_tehui = 0x7f060097;
        public static final int ll_type_tab = 0x7f06006a;
        public static final int ll_usecar_date = 0x7f060022;
        public static final int ll_usecar_time = 0x7f060058;
        public static final int ll_yuyue_date = 0x7f060020;
        public static final int ll_yuyue_time = 0x7f060056;
        public static final int lv_address_list = 0x7f06002b;
        public static final int lv_cagegory_list = 0x7f060073;
        public static final int lv_car_list = 0x7f06003c;
        public static final int lv_carbrand_list = 0x7f060031;
        public static final int lv_carprot_list = 0x7f060035;
        public static final int lv_cartype_list = 0x7f060032;
        public static final int lv_mypackage_list = 0x7f060052;
        public static final int lv_order_list = 0x7f0600a5;
        public static final int lv_package_list = 0x7f060072;
        public static final int lv_package_product_list = 0x7f06006e;
        public static final int lv_package_saleparts_list = 0x7f06006f;
        public static final int lv_product_list = 0x7f060078;
        public static final int lv_record_list = 0x7f060069;
        public static final int lv_regular_chain_list = 0x7f06007b;
        public static final int lv_service_list = 0x7f060080;
        public static final int manualOnly = 0x7f060004;
        public static final int map_loaction = 0x7f060092;
        public static final int min = 0x7f060134;
        public static final int month = 0x7f060131;
        public static final int pb_website = 0x7f06002c;
        public static final int pct_message = 0x7f060086;
        public static final int progressBar1 = 0x7f060087;
        public static final int progress_bar_parent = 0x7f060115;
        public static final int pullDownFromTop = 0x7f060005;
        public static final int pullFromEnd = 0x7f060002;
        public static final int pullFromStart = 0x7f060001;
        public static final int pullUpFromBottom = 0x7f060006;
        public static final int pull_to_refresh_image = 0x7f0600e6;
        public static final int pull_to_refresh_progress = 0x7f0600e7;
        public static final int pull_to_refresh_sub_text = 0x7f0600e9;
        public static final int pull_to_refresh_text = 0x7f0600e8;
        public static final int realtabcontent = 0x7f060045;
        public static final int rl_dead_time = 0x7f0600cb;
        public static final int rl_duration = 0x7f0600d6;
        public static final int rotate = 0x7f060007;
        public static final int scrollview = 0x7f06000b;
        public static final int search_text = 0x7f0600fb;
        public static final int section = 0x7f0600f8;
        public static final int slideBar = 0x7f0600fd;
        public static final int stgv = 0x7f06000c;
        public static final int sv_content = 0x7f060034;
        public static final int timePicker1 = 0x7f06012f;
        public static final int title = 0x7f0600f9;
        public static final int title_layout = 0x7f06001c;
        public static final int tv_add_address = 0x7f06002a;
        public static final int tv_addcar = 0x7f06003b;
        public static final int tv_address = 0x7f06005b;
        public static final int tv_agreement = 0x7f0600a0;
        public static final int tv_appinfo = 0x7f0600a1;
        public static final int tv_balance = 0x7f0600a8;
        public static final int tv_buy_package = 0x7f060070;
        public static final int tv_buy_time = 0x7f0600ca;
        public static final int tv_cagegory = 0x7f0600d9;
        public static final int tv_car_number = 0x7f0600cf;
        public static final int tv_car_title = 0x7f060015;
        public static final int tv_carbrand = 0x7f0600b4;
        public static final int tv_carcard = 0x7f06002e;
        public static final int tv_carcolor = 0x7f060030;
        public static final int tv_carnumber = 0x7f0600b6;
        public static final int tv_cartype = 0x7f06002f;
        public static final int tv_caruse_info = 0x7f0600c9;
        public static final int tv_charge_money = 0x7f0600e3;
        public static final int tv_charge_time = 0x7f0600e2;
        public static final int tv_chose_brand = 0x7f060017;
        public static final int tv_chose_car = 0x7f060025;
        public static final int tv_chose_car1 = 0x7f060062;
        public static final int tv_chose_car2 = 0x7f060064;
        public static final int tv_chose_car3 = 0x7f060066;
        public static final int tv_chose_color = 0x7f06001a;
        public static final int tv_chose_date = 0x7f060033;
        public static final int tv_color_title = 0x7f060018;
        public static final int tv_create_time = 0x7f0600d0;
        public static final int tv_dead_time = 0x7f0600cc;
        public static final int tv_delete = 0x7f060088;
        public static final int tv_dinner_name = 0x7f0600d2;
        public static final int tv_duration = 0x7f0600d7;
        public static final int tv_fix_price = 0x7f0600dc;
        public static final int tv_forget_pwd = 0x7f060042;
        public static final int tv_gallery = 0x7f06008b;
        public static final int tv_have_cancel = 0x7f0600a4;
        public static final int tv_have_complete = 0x7f0600a3;
        public static final int tv_hint = 0x7f06003d;
        public static final int tv_home = 0x7f060048;
        public static final int tv_homeservice = 0x7f06007f;
        public static final int tv_link_package = 0x7f0600a9;
        public static final int tv_logout = 0x7f06000f;
        public static final int tv_look = 0x7f060089;
        public static final int tv_modify = 0x7f06008a;
        public static final int tv_modify_password = 0x7f0600b3;
        public static final int tv_more = 0x7f06004e;
        public static final int tv_my_package = 0x7f060071;
        public static final int tv_myaddress = 0x7f0600b2;
        public static final int tv_nodata = 0x7f060053;
        public static final int tv_normal_price = 0x7f0600de;
        public static final int tv_not_complete = 0x7f0600a2;
        public static final int tv_order = 0x7f06004a;
        public static final int tv_order_number = 0x7f06005d;
        public static final int tv_order_time = 0x7f06005c;
        public static final int tv_package_buy_record = 0x7f0600ad;
        public static final int tv_package_cars = 0x7f0600ce;
        public static final int tv_package_consume_record = 0x7f0600ae;
        public static final int tv_package_name = 0x7f06005f;
        public static final int tv_package_price = 0x7f060060;
        public static final int tv_park_address = 0x7f060027;
        public static final int tv_pay_money = 0x7f060055;
        public static final int tv_phonenum = 0x7f060036;
        public static final int tv_photograph = 0x7f06008c;
        public static final int tv_price = 0x7f0600db;
        public static final int tv_price_lab = 0x7f0600dd;
        public static final int tv_price_title = 0x7f0600d5;
        public static final int tv_product = 0x7f06006b;
        public static final int tv_product_consume_record = 0x7f0600b0;
        public static final int tv_product_name = 0x7f060075;
        public static final int tv_product_price = 0x7f060076;
        public static final int tv_product_quantity = 0x7f060077;
        public static final int tv_real_money = 0x7f0600e4;
        public static final int tv_record = 0x7f0600ab;
        public static final int tv_register = 0x7f060043;
        public static final int tv_regular_chain = 0x7f06008e;
        public static final int tv_richtime = 0x7f0600b7;
        public static final int tv_saleparts = 0x7f06006c;
        public static final int tv_self = 0x7f06004c;
        public static final int tv_service_consume_record = 0x7f0600af;
        public static final int tv_service_intro = 0x7f0600df;
        public static final int tv_service_name = 0x7f06001d;
        public static final int tv_service_price = 0x7f0600d1;
        public static final int tv_service_time = 0x7f06001f;
        public static final int tv_service_times = 0x7f0600d4;
        public static final int tv_service_type = 0x7f06001e;
        public static final int tv_settings = 0x7f0600b1;
        public static final int tv_share = 0x7f06009f;
        public static final int tv_shopad_content = 0x7f06009d;
        public static final int tv_shopad_title = 0x7f06009c;
        public static final int tv_shopname = 0x7f06008d;
        public static final int tv_shopservice = 0x7f06007e;
        public static final int tv_spotservice = 0x7f06007d;
        public static final int tv_status = 0x7f0600d3;
        public static final int tv_surplus_times = 0x7f0600c8;
        public static final int tv_tehui_title = 0x7f0600e0;
        public static final int tv_tehui_title2 = 0x7f0600e1;
        public static final int tv_today_weatherinfo = 0x7f06008f;
        public static final int tv_tomorrow_weatherinfo = 0x7f060090;
        public static final int tv_top_title = 0x7f06000e;
        public static final int tv_total_times = 0x7f0600c6;
        public static final int tv_usecar_date = 0x7f060023;
        public static final int tv_usecar_time = 0x7f060059;
        public static final int tv_used_times = 0x7f0600c7;
        public static final int tv_user_agreement = 0x7f06007a;
        public static final int tv_user_charge_record = 0x7f0600ac;
        public static final int tv_user_mobile = 0x7f06005e;
        public static final int tv_user_name = 0x7f060028;
        public static final int tv_user_phone = 0x7f060029;
        public static final int tv_version_name = 0x7f060010;
        public static final int tv_wash_exponent = 0x7f060091;
        public static final int tv_weizhang = 0x7f06009e;
        public static final int tv_welcome = 0x7f0600a7;
        public static final int tv_yuyue_date = 0x7f060021;
        public static final int tv_yuyue_time = 0x7f060057;
        public static final int umeng_socialize_alert_body = 0x7f060100;
        public static final int umeng_socialize_alert_button = 0x7f060102;
        public static final int umeng_socialize_alert_footer = 0x7f060101;
        public static final int umeng_socialize_avatar_imv = 0x7f0600ef;
        public static final int umeng_socialize_bind_cancel = 0x7f060109;
        public static final int umeng_socialize_bind_douban = 0x7f060107;
        public static final int umeng_socialize_bind_no_tip = 0x7f060108;
        public static final int umeng_socialize_bind_qzone = 0x7f060103;
        public static final int umeng_socialize_bind_renren = 0x7f060106;
        public static final int umeng_socialize_bind_sina = 0x7f060105;
        public static final int umeng_socialize_bind_tel = 0x7f060104;
        public static final int umeng_socialize_first_area = 0x7f06010d;
        public static final int umeng_socialize_first_area_title = 0x7f06010c;
        public static final int umeng_socialize_follow = 0x7f060112;
        public static final int umeng_socialize_follow_check = 0x7f060113;
        public static final int umeng_socialize_follow_layout = 0x7f060119;
        public static final int umeng_socialize_full_alert_dialog_divider = 0x7f060110;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f0600f1;
        public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f0600f3;
        public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f0600f2;
        public static final int umeng_socialize_line_serach = 0x7f0600fa;
        public static final int umeng_socialize_list_fds = 0x7f0600ec;
        public static final int umeng_socialize_list_fds_root = 0x7f0600ee;
        public static final int umeng_socialize_list_progress = 0x7f0600ed;
        public static final int umeng_socialize_list_recently_fds_root = 0x7f0600eb;
        public static final int umeng_socialize_location_ic = 0x7f06011b;
        public static final int umeng_socialize_location_progressbar = 0x7f06011c;
        public static final int umeng_socialize_platforms_lv = 0x7f0600f6;
        public static final int umeng_socialize_platforms_lv_second = 0x7f0600f7;
        public static final int umeng_socialize_post_fetch_image = 0x7f060123;
        public static final int umeng_socialize_progress = 0x7f0600fe;
        public static final int umeng_socialize_second_area = 0x7f06010f;
        public static final int umeng_socialize_second_area_title = 0x7f06010e;
        public static final int umeng_socialize_share_at = 0x7f06011d;
        public static final int umeng_socialize_share_bottom_area = 0x7f060118;
        public static final int umeng_socialize_share_edittext = 0x7f060121;
        public static final int umeng_socialize_share_info = 0x7f0600f5;
        public static final int umeng_socialize_share_location = 0x7f06011a;
        public static final int umeng_socialize_share_previewImg = 0x7f06011e;
        public static final int umeng_socialize_share_previewImg_progressbar = 0x7f060120;
        public static final int umeng_socialize_share_previewImg_remove = 0x7f06011f;
        public static final int umeng_socialize_share_root = 0x7f060116;
        public static final int umeng_socialize_share_titlebar = 0x7f060117;
        public static final int umeng_socialize_share_word_num = 0x7f060122;
        public static final int umeng_socialize_shareboard_image = 0x7f060124;
        public static final int umeng_socialize_shareboard_pltform_name = 0x7f060125;
        public static final int umeng_socialize_spinner_img = 0x7f060126;
        public static final int umeng_socialize_spinner_txt = 0x7f060127;
        public static final int umeng_socialize_switcher = 0x7f0600ea;
        public static final int umeng_socialize_text_view = 0x7f0600f0;
        public static final int umeng_socialize_tipinfo = 0x7f0600ff;
        public static final int umeng_socialize_title = 0x7f0600f4;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f060128;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f060129;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f06012a;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f06012d;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f06012e;
        public static final int umeng_socialize_title_middle_left = 0x7f06012b;
        public static final int umeng_socialize_title_middle_right = 0x7f06012c;
        public static final int umeng_socialize_titlebar = 0x7f060111;
        public static final int umeng_xp_ScrollView = 0x7f06010b;
        public static final int vs_list = 0x7f06006d;
        public static final int webView = 0x7f060114;
        public static final int webview = 0x7f06000a;
        public static final int wv_agreement = 0x7f06002d;
        public static final int wv_privilege = 0x7f060082;
        public static final int wv_product = 0x7f060074;
        public static final int wv_service = 0x7f06007c;
        public static final int wv_shopinfo = 0x7f060081;
        public static final int year = 0x7f060130;
    }
    public static final class layout {
        public static final int account_title_layout = 0x7f030000;
        public static final int activity_about_layout = 0x7f030001;
        public static final int activity_add_car_layout = 0x7f030002;
        public static final int activity_add_order_layout = 0x7f030003;
        public static final int activity_address_layout = 0x7f030004;
        public static final int activity_agreement_layout = 0x7f030005;
        public static final int activity_carinfo_layout = 0x7f030006;
        public static final int activity_chose_cartype_layout = 0x7f030007;
        public static final int activity_chose_date_layout = 0x7f030008;
        public static final int activity_findpwd_layout = 0x7f030009;
        public static final int activity_garage_layout = 0x7f03000a;
        public static final int activity_get_authcode_layout = 0x7f03000b;
        public static final int activity_login_layout = 0x7f03000c;
        public static final int activity_main_layout_v2 = 0x7f03000d;
        public static final int activity_modify_car_layout = 0x7f03000e;
        public static final int activity_modifypwd_layout = 0x7f03000f;
        public static final int activity_mypackage_list_layout = 0x7f030010;
        public static final int activity_order_detail_layout = 0x7f030011;
        public static final int activity_package_purchase_layout = 0x7f030012;
        public static final int activity_package_record_list_layout = 0x7f030013;
        public static final int activity_package_residue_layout = 0x7f030014;
        public static final int activity_packagedetail_list_layout = 0x7f030015;
        public static final int activity_packagelist_layout = 0x7f030016;
        public static final int activity_product_category_list_layout = 0x7f030017;
        public static final int activity_product_detail_layout = 0x7f030018;
        public static final int activity_product_purchase_layout = 0x7f030019;
        public static final int activity_productlist_layout = 0x7f03001a;
        public static final int activity_register_layout = 0x7f03001b;
        public static final int activity_regular_chain_layout = 0x7f03001c;
        public static final int activity_service_detail_layout = 0x7f03001d;
        public static final int activity_servicelist_layout = 0x7f03001e;
        public static final int activity_servicetype_layout = 0x7f03001f;
        public static final int activity_shopinfo_layout = 0x7f030020;
        public static final int activity_splash_layout = 0x7f030021;
        public static final int activity_tehui_detail_layout = 0x7f030022;
        public static final int address_edittext = 0x7f030023;
        public static final int buy_title_layout = 0x7f030024;
        public static final int com_dialog_progress = 0x7f030025;
        public static final int common_title_layout = 0x7f030026;
        public static final int custom_address_deal_dialog_layout = 0x7f030027;
        public static final int custom_cars_deal_dialog_layout = 0x7f030028;
        public static final int custom_single_choice_dialog_layout = 0x7f030029;
        public static final int fragment_home = 0x7f03002a;
        public static final int fragment_more = 0x7f03002b;
        public static final int fragment_order = 0x7f03002c;
        public static final int fragment_self = 0x7f03002d;
        public static final int item_addresslist_layout = 0x7f03002e;
        public static final int item_carbrand_list_layout = 0x7f03002f;
        public static final int item_carlist_layout = 0x7f030030;
        public static final int item_carport_list_layout = 0x7f030031;
        public static final int item_cartype_list_layout = 0x7f030032;
        public static final int item_mypackage_detail_list_layout = 0x7f030033;
        public static final int item_mypackage_list_layout = 0x7f030034;
        public static final int item_orderlist_layout = 0x7f030035;
        public static final int item_package_buy_record_list_layout = 0x7f030036;
        public static final int item_package_consume_record_list_layout = 0x7f030037;
        public static final int item_packagedetail_list_layout = 0x7f030038;
        public static final int item_packagelist_layout = 0x7f030039;
        public static final int item_product_category_list_layout = 0x7f03003a;
        public static final int item_productlist_layout = 0x7f03003b;
        public static final int item_servicelist_layout = 0x7f03003c;
        public static final int item_tehuilist_layout = 0x7f03003d;
        public static final int item_userecharge_list_layout = 0x7f03003e;
        public static final int pull_to_refresh_header_horizontal = 0x7f03003f;
        public static final int pull_to_refresh_header_vertical = 0x7f030040;
        public static final int umeng_bak_at_list = 0x7f030041;
        public static final int umeng_bak_at_list_item = 0x7f030042;
        public static final int umeng_bak_platform_item_simple = 0x7f030043;
        public static final int umeng_bak_platform_selector_dialog = 0x7f030044;
        public static final int umeng_socialize_at_item = 0x7f030045;
        public static final int umeng_socialize_at_overlay = 0x7f030046;
        public static final int umeng_socialize_at_view = 0x7f030047;
        public static final int umeng_socialize_base_alert_dialog = 0x7f030048;
        public static final int umeng_socialize_base_alert_dialog_button = 0x7f030049;
        public static final int umeng_socialize_bind_select_dialog = 0x7f03004a;
        public static final int umeng_socialize_composer_header = 0x7f03004b;
        public static final int umeng_socialize_failed_load_page = 0x7f03004c;
        public static final int umeng_socialize_full_alert_dialog = 0x7f03004d;
        public static final int umeng_socialize_full_alert_dialog_item = 0x7f03004e;
        public static final int umeng_socialize_full_curtain = 0x7f03004f;
        public static final int umeng_socialize_oauth_dialog = 0x7f030050;
        public static final int umeng_socialize_post_share = 0x7f030051;
        public static final int umeng_socialize_shareboard_item = 0x7f030052;
        public static final int umeng_socialize_simple_spinner_item = 0x7f030053;
        public static final int umeng_socialize_titile_bar = 0x7f030054;
        public static final int v_time_picker = 0x7f030055;
    }
    public static final class string {
        public static final int app_name = 0x7f080008;
        public static final int com_facebook_loading = 0x7f080049;
        public static final int data_loding = 0x7f08000b;
        public static final int net_request_error = 0x7f08000c;
        public static final int not_network = 0x7f08000a;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080005;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080007;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f080006;
        public static final int pull_to_refresh_pull_bottom_label = 0x7f080003;
        public static final int pull_to_refresh_pull_label = 0x7f08000e;
        public static final int pull_to_refresh_pull_label_list = 0x7f080000;
        public static final int pull_to_refresh_refreshing_label = 0x7f080010;
        public static final int pull_to_refresh_refreshing_label_list = 0x7f080002;
        public static final int pull_to_refresh_release_label = 0x7f08000f;
        public static final int pull_to_refresh_release_label_list = 0x7f080001;
        public static final int pull_to_refresh_tap_label = 0x7f080011;
        public static final int pullrefresh_load_more = 0x7f080004;
        public static final int tehui_detail = 0x7f080009;
        public static final int timeout_error = 0x7f08000d;
        public static final int umeng_example_home_btn_plus = 0x7f080042;
        public static final int umeng_socialize_back = 0x7f080015;
        public static final int umeng_socialize_cancel_btn_str = 0x7f080045;
        public static final int umeng_socialize_comment = 0x7f080013;
        public static final int umeng_socialize_comment_detail = 0x7f080014;
        public static final int umeng_socialize_content_hint = 0x7f080044;
        public static final int umeng_socialize_friends = 0x7f080017;
        public static final int umeng_socialize_img_des = 0x7f080047;
        public static final int umeng_socialize_login = 0x7f080022;
        public static final int umeng_socialize_login_qq = 0x7f080021;
        public static final int umeng_socialize_msg_hor = 0x7f08001d;
        public static final int umeng_socialize_msg_min = 0x7f08001c;
        public static final int umeng_socialize_msg_sec = 0x7f08001b;
        public static final int umeng_socialize_near_At = 0x7f080016;
        public static final int umeng_socialize_network_break_alert = 0x7f080012;
        public static final int umeng_socialize_send = 0x7f080018;
        public static final int umeng_socialize_send_btn_str = 0x7f080046;
        public static final int umeng_socialize_share = 0x7f080048;
        public static final int umeng_socialize_share_content = 0x7f080020;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f080041;
        public static final int umeng_socialize_text_authorize = 0x7f080024;
        public static final int umeng_socialize_text_choose_account = 0x7f080023;
        public static final int umeng_socialize_text_comment_hint = 0x7f080028;
        public static final int umeng_socialize_text_douban_key = 0x7f08003e;
        public static final int umeng_socialize_text_friend_list = 0x7f080029;
        public static final int umeng_socialize_text_loading_message = 0x7f080038;
        public static final int umeng_socialize_text_login_fail = 0x7f080027;
        public static final int umeng_socialize_text_qq_key = 0x7f08003b;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f08003c;
        public static final int umeng_socialize_text_renren_key = 0x7f08003d;
        public static final int umeng_socialize_text_sina_key = 0x7f08003a;
        public static final int umeng_socialize_text_tencent_key = 0x7f080039;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f08002b;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f08002e;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f08002c;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f08002d;
        public static final int umeng_socialize_text_ucenter = 0x7f080026;
        public static final int umeng_socialize_text_unauthorize = 0x7f080025;
        public static final int umeng_socialize_text_visitor = 0x7f08002a;
        public static final int umeng_socialize_text_waitting = 0x7f08002f;
        public static final int umeng_socialize_text_waitting_message = 0x7f080037;
        public static final int umeng_socialize_text_waitting_qq = 0x7f080034;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f080035;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f080036;
        public static final int umeng_socialize_text_waitting_share = 0x7f080043;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f080030;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f080031;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f080032;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f080033;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f080040;
        public static final int umeng_socialize_text_weixin_key = 0x7f08003f;
        public static final int umeng_socialize_tip_blacklist = 0x7f080019;
        public static final int umeng_socialize_tip_loginfailed = 0x7f08001a;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f08001e;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f08001f;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int CustomTranslucent = 0x7f090002;
        public static final int Theme_UMDefault = 0x7f090011;
        public static final int Theme_UMDialog = 0x7f090010;
        public static final int custom_dialog = 0x7f090004;
        public static final int custom_dialog_style = 0x7f090003;
        public static final int menu_item_iv = 0x7f090006;
        public static final int menu_item_layout = 0x7f090005;
        public static final int menu_item_tv = 0x7f090007;
        public static final int umeng_socialize_action_bar_item_im = 0x7f090009;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f09000a;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f090008;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f09000e;
        public static final int umeng_socialize_dialog_animations = 0x7f09000d;
        public static final int umeng_socialize_divider = 0x7f090012;
        public static final int umeng_socialize_edit_padding = 0x7f090014;
        public static final int umeng_socialize_list_item = 0x7f090013;
        public static final int umeng_socialize_popup_dialog = 0x7f09000c;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f09000b;
        public static final int umeng_socialize_shareboard_animation = 0x7f09000f;
    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh.
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
          <p>This symbol is the offset where the {@link cn.jalvidex.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    };
}
