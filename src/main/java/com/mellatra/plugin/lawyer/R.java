package com.mellatra.plugin.lawyer;

public final class R {
    public static final class array {
        public static final int law_user_status_values = 0x7f080002;
        /**
         * 律师类型
         */
        public static final int law_user_type_values = 0x7f080000;
        /**
         * 执业时长
         */
        public static final int law_user_workage_values = 0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        /**
         * 主界面上部的颜色
         */
        public static final int actionbar_background = 0x7f050000;
        /**
         * window背景色
         */
        public static final int window_background = 0x7f050001;
        public static final int white = 0x7f050002;
        public static final int subtitle = 0x7f050003;
        public static final int orange = 0x7f050004;
        public static final int share_content = 0x7f050005;
        public static final int green = 0x7f050006;
        public static final int gray = 0x7f050007;
        public static final int black = 0x7f050008;
        public static final int task_item_bg = 0x7f050009;
        public static final int background_orange = 0x7f05000a;
        public static final int background_dark_gray = 0x7f05000b;
        public static final int tools_box_bg = 0x7f05000c;
        public static final int red = 0x7f05000d;
        public static final int gray_6 = 0x7f05000e;
        public static final int circle_red_radio = 0x7f05000f;
    }
    public static final class dimen {
        /**
         * 主界面上部的高度
         */
        public static final int actionbar_height = 0x7f040000;
        public static final int activity_horizontal_margin = 0x7f040001;
        public static final int activity_vertical_margin = 0x7f040002;
        public static final int btn_text_size = 0x7f040003;
    }
    public static final class drawable {
        public static final int actionbar_background = 0x7f020000;
        public static final int advice_btn_1 = 0x7f020001;
        public static final int btn_blue = 0x7f020002;
        public static final int btn_cert = 0x7f020003;
        public static final int btn_gray = 0x7f020004;
        public static final int btn_green = 0x7f020005;
        public static final int btn_orange = 0x7f020006;
        public static final int btn_red = 0x7f020007;
        public static final int btn_red2 = 0x7f020008;
        public static final int btn_red3 = 0x7f020009;
        public static final int btn_vote = 0x7f02000a;
        public static final int circle_bg_red = 0x7f02000b;
        public static final int circle_btn_1 = 0x7f02000c;
        public static final int circle_red_radio = 0x7f02000d;
        public static final int consult_lawyer = 0x7f02000e;
        public static final int home_shortcut_praise = 0x7f02000f;
        public static final int ic_launcher = 0x7f020010;
        public static final int icon_cert = 0x7f020011;
        public static final int icon_green_select = 0x7f020012;
        public static final int icon_green_unselect = 0x7f020013;
        public static final int intimacy_icon = 0x7f020014;
        public static final int intimate_arr = 0x7f020015;
        public static final int intimate_icon = 0x7f020016;
        public static final int lawyer_ranking_01 = 0x7f020017;
        public static final int lawyer_ranking_02 = 0x7f020018;
        public static final int lawyer_ranking_03 = 0x7f020019;
        public static final int lawyer_ranking_04 = 0x7f02001a;
        public static final int lawyer_ranking_05 = 0x7f02001b;
        public static final int menu_item_bg1 = 0x7f02001c;
        public static final int mini_avatar_shadow = 0x7f02001d;
        public static final int no_data = 0x7f02001e;
        public static final int payment_account = 0x7f02001f;
        public static final int payment_alipay = 0x7f020020;
        public static final int payment_card = 0x7f020021;
        public static final int ranking = 0x7f020022;
        public static final int rectangle_border_gray = 0x7f020023;
        public static final int selector_bg1 = 0x7f020024;
        public static final int selector_btn_2 = 0x7f020025;
        public static final int selector_btn_7 = 0x7f020026;
        public static final int selector_btn_8 = 0x7f020027;
        public static final int selector_btn_9 = 0x7f020028;
        public static final int selector_btn_orange = 0x7f020029;
        public static final int selector_group_bg1 = 0x7f02002a;
        public static final int selector_hollow_red = 0x7f02002b;
        public static final int selector_line3 = 0x7f02002c;
        public static final int selector_listview_item_bg = 0x7f02002d;
        public static final int sendmind_icon = 0x7f02002e;
        public static final int sendmind_word = 0x7f02002f;
        public static final int shape_bg = 0x7f020030;
        public static final int shape_line = 0x7f020031;
        public static final int user_icon_friend = 0x7f020032;
        public static final int vote_no1 = 0x7f020033;
        public static final int vote_no2 = 0x7f020034;
        public static final int vote_no3 = 0x7f020035;
        public static final int wifi_disabled = 0x7f020036;
    }
    public static final class id {
        public static final int actionBar1 = 0x7f090067;
        public static final int bottom_line = 0x7f090066;
        public static final int btn_auth = 0x7f090042;
        public static final int btn_consult = 0x7f090048;
        public static final int btn_mind = 0x7f090046;
        public static final int btn_sendmessage = 0x7f090003;
        public static final int btn_shop = 0x7f090005;
        public static final int btn_space = 0x7f090004;
        public static final int btn_submit = 0x7f09001d;
        public static final int btn_vote = 0x7f090047;
        public static final int button1 = 0x7f090032;
        public static final int button2 = 0x7f090033;
        public static final int button3 = 0x7f090031;
        public static final int button4 = 0x7f090034;
        public static final int button5 = 0x7f090035;
        public static final int cb_select = 0x7f090055;
        public static final int column_name = 0x7f090040;
        public static final int et_message = 0x7f09002d;
        public static final int fl_wifi_disabled = 0x7f090006;
        public static final int include1 = 0x7f090007;
        public static final int item_cb = 0x7f090041;
        public static final int iv_arr = 0x7f090060;
        public static final int iv_head = 0x7f090020;
        public static final int iv_head1 = 0x7f09005e;
        public static final int iv_head2 = 0x7f09005f;
        public static final int iv_icon = 0x7f090051;
        public static final int iv_rank = 0x7f090057;
        public static final int iv_select = 0x7f090065;
        public static final int iv_wifi_disabled = 0x7f090068;
        public static final int law_info = 0x7f09004a;
        public static final int list = 0x7f09003f;
        public static final int ll1 = 0x7f090059;
        public static final int ll2 = 0x7f09005a;
        public static final int ll_description = 0x7f090001;
        public static final int ll_important_case = 0x7f09004f;
        public static final int ll_mind_btn = 0x7f090045;
        public static final int ll_mind_line = 0x7f090049;
        public static final int ll_rank = 0x7f090056;
        public static final int ll_ratingcount = 0x7f09003c;
        public static final int myListView1 = 0x7f09002c;
        public static final int myRadioGroup1 = 0x7f090023;
        public static final int no_data = 0x7f090064;
        public static final int pullToRefreshListView1 = 0x7f09002f;
        public static final int radio0 = 0x7f090024;
        public static final int radio1 = 0x7f090025;
        public static final int radio2 = 0x7f090026;
        public static final int radio3 = 0x7f090027;
        public static final int radio4 = 0x7f090028;
        public static final int radio5 = 0x7f090029;
        public static final int radio6 = 0x7f09002a;
        public static final int radio9 = 0x7f09002b;
        public static final int rl_advisory = 0x7f09005c;
        public static final int rl_cno = 0x7f09000b;
        public static final int rl_cno_up = 0x7f09000f;
        public static final int rl_column = 0x7f090015;
        public static final int rl_description = 0x7f09001b;
        public static final int rl_icon = 0x7f090050;
        public static final int rl_important_case = 0x7f090018;
        public static final int rl_kind = 0x7f090011;
        public static final int rl_orgName = 0x7f09000d;
        public static final int rl_realName = 0x7f090009;
        public static final int rl_workAge = 0x7f090013;
        public static final int scrollView1 = 0x7f090000;
        public static final int textView2 = 0x7f090016;
        public static final int textView3 = 0x7f090019;
        public static final int tv_amount = 0x7f090022;
        public static final int tv_area = 0x7f090043;
        public static final int tv_bigfans = 0x7f09003b;
        public static final int tv_cno = 0x7f09000c;
        public static final int tv_cno_up = 0x7f090010;
        public static final int tv_column = 0x7f090017;
        public static final int tv_corp = 0x7f090038;
        public static final int tv_desc_title = 0x7f09001c;
        public static final int tv_description = 0x7f090002;
        public static final int tv_fans = 0x7f090039;
        public static final int tv_help = 0x7f09003a;
        public static final int tv_important_case = 0x7f09001a;
        public static final int tv_intimacy = 0x7f090063;
        public static final int tv_intimacy_title = 0x7f090061;
        public static final int tv_intimacy_value = 0x7f090062;
        public static final int tv_intro = 0x7f090054;
        public static final int tv_kind = 0x7f090012;
        public static final int tv_law_type = 0x7f09004b;
        public static final int tv_law_workage = 0x7f09004c;
        public static final int tv_mind = 0x7f09003e;
        public static final int tv_new_msg = 0x7f090052;
        public static final int tv_nodata = 0x7f090030;
        public static final int tv_org = 0x7f090044;
        public static final int tv_orgName = 0x7f09000e;
        public static final int tv_peer_user = 0x7f09005d;
        public static final int tv_profession = 0x7f09004e;
        public static final int tv_prvalue = 0x7f090036;
        public static final int tv_rank = 0x7f090058;
        public static final int tv_ratingcount = 0x7f09003d;
        public static final int tv_realName = 0x7f09000a;
        public static final int tv_realname = 0x7f090021;
        public static final int tv_subtitle = 0x7f09001f;
        public static final int tv_task_count = 0x7f09004d;
        public static final int tv_time = 0x7f090053;
        public static final int tv_tip = 0x7f090008;
        public static final int tv_tips = 0x7f09002e;
        public static final int tv_title = 0x7f09001e;
        public static final int tv_userid = 0x7f090037;
        public static final int tv_value = 0x7f09005b;
        public static final int tv_workAge = 0x7f090014;
    }
    public static final class layout {
        public static final int activity_detail = 0x7f030000;
        public static final int activity_edit = 0x7f030001;
        public static final int activity_gift_money = 0x7f030002;
        public static final int activity_list = 0x7f030003;
        public static final int activity_main = 0x7f030004;
        public static final int activity_rank_detail = 0x7f030005;
        public static final int activity_select_column = 0x7f030006;
        public static final int column_item = 0x7f030007;
        public static final int lawyer_detail_group1 = 0x7f030008;
        public static final int lawyer_detail_group3 = 0x7f030009;
        public static final int lawyer_item1 = 0x7f03000a;
        public static final int lawyer_item2 = 0x7f03000b;
        public static final int lawyer_rank_item1 = 0x7f03000c;
        public static final int my_lawyer_detail1 = 0x7f03000d;
        public static final int my_lawyer_item1 = 0x7f03000e;
        public static final int my_lawyer_list_activity = 0x7f03000f;
        public static final int payment_platform_item1 = 0x7f030010;
        public static final int payment_platform_item2 = 0x7f030011;
        public static final int titlebar = 0x7f030012;
        public static final int weixin_pay_result = 0x7f030013;
        public static final int wifi_disabled = 0x7f030014;
    }
    public static final class string {
        /**
         * 应用程序的名字
         */
        public static final int app_name = 0x7f070013;
        public static final int law_age = 0x7f070011;
        public static final int law_area = 0x7f070010;
        public static final int law_important_case = 0x7f070012;
        public static final int law_lawyerinfo = 0x7f070000;
        public static final int law_profession = 0x7f07000f;
        /**
         * 不能抢单时给出的提示
         */
        public static final int law_task_receive_enabled_false = 0x7f070002;
        /**
         * 可能抢单时给出的提示
         */
        public static final int law_task_receive_enabled_true = 0x7f070001;
        public static final int law_user_type = 0x7f070003;
        /**
         * 执业时长
         */
        public static final int law_user_workage = 0x7f070004;
        public static final int law_user_cno = 0x7f070006;
        public static final int law_user_edit_cno = 0x7f07000b;
        public static final int law_user_edit_qno = 0x7f070007;
        public static final int law_user_prompt_cno = 0x7f07000c;
        public static final int law_user_prompt_qno = 0x7f070008;
        public static final int law_user_prompt_qno2 = 0x7f070009;
        public static final int law_user_qno = 0x7f070005;
        public static final int law_user_upload_cno = 0x7f07000d;
        public static final int law_user_upload_cno2 = 0x7f07000e;
        public static final int law_user_upload_qno = 0x7f07000a;
        public static final int loading = 0x7f07001b;

        public static final int waiting_for_network_connection = 0x7f07001f;

        public static final int network_connection_failure = 0x7f07001e;
        public static final int btn_cancel = 0x7f07001d;
        public static final int btn_ok = 0x7f07001c;

        public static final int text_empty = 0x7f070014;
        public static final int xlistview_footer_hint_ready = 0x7f07001a;
        public static final int xlistview_footer_hint_normal = 0x7f070019;
        public static final int xlistview_header_hint_loading = 0x7f070017;
        public static final int xlistview_header_hint_normal = 0x7f070015;
        public static final int xlistview_header_hint_ready = 0x7f070016;
        public static final int xlistview_header_last_time = 0x7f070018;

        public static final int text_click_show = 0x7f070020;
        public static final int not_filled = 0x7f070021;

        public static final int not_set = 0x7f070022;

        public static final int submit_audit = 0x7f070023;

        public static final int text_select_area = 0x7f070024;

        public static final int text_selected_area = 0x7f070025;

    }
    public static final class style {
        public static final int ActionBar = 0x7f060000;
        public static final int btn_base = 0x7f060001;
        public static final int btn_blue = 0x7f060003;
        public static final int btn_green = 0x7f060002;
        public static final int btn_red = 0x7f060004;
        public static final int btn_red2 = 0x7f060005;
        public static final int btn_red3 = 0x7f060006;
        public static final int btn_gray = 0x7f060007;
        public static final int btn_orange = 0x7f060008;
        public static final int btn_border_orange = 0x7f060009;
        public static final int btn_border_red = 0x7f06000a;
        public static final int btn_border_gray = 0x7f06000b;
        public static final int btn_border_green = 0x7f06000c;
        public static final int btn_hollow_red = 0x7f06000d;
        public static final int line0 = 0x7f06000e;
        public static final int line = 0x7f06000f;
        public static final int line4 = 0x7f060010;
        public static final int line4_title = 0x7f060011;
        public static final int line4_content = 0x7f060012;
        public static final int line5 = 0x7f060013;
        public static final int line5_left = 0x7f060014;
        public static final int line5_right = 0x7f060015;
        public static final int AppBaseTheme = 0x7f060016;
        public static final int AppTheme = 0x7f060017;
        public static final int circle_red_radio = 0x7f060018;
    }
}
