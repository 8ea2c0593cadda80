package com.melvetor.vv;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int alarm_item_cg=0x7f020000;
        public static final int button_down=0x7f020001;
        public static final int button_selector=0x7f020002;
        public static final int button_up=0x7f020003;
        public static final int chat01=0x7f020004;
        public static final int chat02=0x7f020005;
        public static final int check_box_selector=0x7f020006;
        public static final int inner_about=0x7f020007;
        public static final int inner_alarm_list=0x7f020008;
        public static final int inner_alarm_show=0x7f020009;
        public static final int inner_back=0x7f02000a;
        public static final int inner_brower_web=0x7f02000b;
        public static final int inner_feedback=0x7f02000c;
        public static final int inner_media_player=0x7f02000d;
        public static final int inner_setting=0x7f02000e;
        public static final int logo=0x7f02000f;
        public static final int main_splash=0x7f020010;
        public static final int media_player_seekbar_thumb=0x7f020011;
        public static final int media_player_seekbar_thumb_down=0x7f020012;
        public static final int media_player_seekbar_thumb_up=0x7f020013;
        public static final int musci_item_ico=0x7f020014;
        public static final int null_image=0x7f020015;
        public static final int seekbar_horizontal=0x7f020016;
        public static final int send=0x7f020017;
        public static final int setting_check_box_false=0x7f020018;
        public static final int setting_check_box_true=0x7f020019;
        public static final int setting_item_end_down=0x7f02001a;
        public static final int setting_item_end_selector=0x7f02001b;
        public static final int setting_item_end_up=0x7f02001c;
        public static final int setting_item_grop=0x7f02001d;
        public static final int setting_item_middle_down=0x7f02001e;
        public static final int setting_item_middle_selector=0x7f02001f;
        public static final int setting_item_middle_up=0x7f020020;
        public static final int setting_next=0x7f020021;
        public static final int text_edit=0x7f020022;
        public static final int top_bar_alarm=0x7f020023;
        public static final int top_bar_more=0x7f020024;
        public static final int top_bar_music=0x7f020025;
        public static final int top_bar_vv=0x7f020026;
        public static final int voice_bar_group=0x7f020027;
        public static final int voice_button=0x7f020028;
    }
    public static final class id {
        public static final int action_settings=0x7f090054;
        public static final int bt_about_back=0x7f090001;
        public static final int bt_alarm=0x7f090012;
        public static final int bt_alarm_close=0x7f090007;
        public static final int bt_alarm_list_back=0x7f090002;
        public static final int bt_alarm_show_back=0x7f090004;
        public static final int bt_browser_web_back=0x7f090008;
        public static final int bt_edit_send=0x7f090018;
        public static final int bt_feedback_back=0x7f09000a;
        public static final int bt_feedback_upload=0x7f09000c;
        public static final int bt_item_alarm_delete=0x7f090050;
        public static final int bt_media_player_back=0x7f09001c;
        public static final int bt_more=0x7f090010;
        public static final int bt_music=0x7f090011;
        public static final int bt_music_next=0x7f090025;
        public static final int bt_music_play=0x7f090023;
        public static final int bt_music_previous=0x7f090024;
        public static final int bt_setting_auto_read_msg=0x7f09002d;
        public static final int bt_setting_back=0x7f090026;
        public static final int bt_setting_select_lanuage=0x7f090035;
        public static final int bt_setting_select_speaker=0x7f090031;
        public static final int bt_voice_show=0x7f090014;
        public static final int bt_voice_text=0x7f090015;
        public static final int ck_setting_auto_read=0x7f090029;
        public static final int ck_setting_cite_net=0x7f09003f;
        public static final int ck_setting_greeting=0x7f09003c;
        public static final int ck_setting_killself_after_launch=0x7f090045;
        public static final int ck_setting_music_only_wifi=0x7f090042;
        public static final int et_edit_content=0x7f090017;
        public static final int et_feedback_content=0x7f09000b;
        public static final int iv_music_ico=0x7f090051;
        public static final int iv_splash=0x7f09001a;
        public static final int ll_edit=0x7f090016;
        public static final int ll_main_title=0x7f090000;
        public static final int ll_voice=0x7f090013;
        public static final int lv_alarm_list_show=0x7f090003;
        public static final int lv_media_player_music_list=0x7f09001d;
        public static final int lv_show=0x7f090019;
        public static final int map=0x7f09001b;
        public static final int rl_main=0x7f09000d;
        public static final int rl_setting_about=0x7f09004a;
        public static final int rl_setting_appellation=0x7f090036;
        public static final int rl_setting_auto_read=0x7f090027;
        public static final int rl_setting_auto_read_msg=0x7f09002a;
        public static final int rl_setting_cite_net=0x7f09003d;
        public static final int rl_setting_greeting=0x7f090039;
        public static final int rl_setting_killself_after_launch=0x7f090043;
        public static final int rl_setting_music_only_wifi=0x7f090040;
        public static final int rl_setting_seekback=0x7f090048;
        public static final int rl_setting_select_lanuage=0x7f090032;
        public static final int rl_setting_select_speaker=0x7f09002e;
        public static final int rl_setting_updata=0x7f090046;
        public static final int rl_voice_show=0x7f09000e;
        public static final int sb_music_progress=0x7f090022;
        public static final int tv_alarm_content=0x7f090006;
        public static final int tv_alarm_title=0x7f090005;
        public static final int tv_chat_text=0x7f09004c;
        public static final int tv_chat_time=0x7f09004d;
        public static final int tv_item_alarm_content=0x7f09004f;
        public static final int tv_item_alarm_time=0x7f09004e;
        public static final int tv_item_music_list_down=0x7f090053;
        public static final int tv_item_music_list_up=0x7f090052;
        public static final int tv_music_artist=0x7f09001f;
        public static final int tv_music_cureent_time=0x7f090020;
        public static final int tv_music_title=0x7f09001e;
        public static final int tv_music_total_time=0x7f090021;
        public static final int tv_setting_about=0x7f09004b;
        public static final int tv_setting_appellation=0x7f090037;
        public static final int tv_setting_appellation_down=0x7f090038;
        public static final int tv_setting_auto_read=0x7f090028;
        public static final int tv_setting_auto_read_msg=0x7f09002b;
        public static final int tv_setting_auto_read_msg_down=0x7f09002c;
        public static final int tv_setting_cite_net=0x7f09003e;
        public static final int tv_setting_greeting=0x7f09003a;
        public static final int tv_setting_greeting_down=0x7f09003b;
        public static final int tv_setting_killself_after_launch=0x7f090044;
        public static final int tv_setting_music_only_wifi=0x7f090041;
        public static final int tv_setting_seekback=0x7f090049;
        public static final int tv_setting_select_launage=0x7f090033;
        public static final int tv_setting_select_launage_down=0x7f090034;
        public static final int tv_setting_select_speaker=0x7f09002f;
        public static final int tv_setting_select_speaker_down=0x7f090030;
        public static final int tv_setting_updata=0x7f090047;
        public static final int w_main_ware=0x7f09000f;
        public static final int wb_browser=0x7f090009;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_alarm_list=0x7f030001;
        public static final int activity_alarm_show=0x7f030002;
        public static final int activity_browser_web=0x7f030003;
        public static final int activity_feedback=0x7f030004;
        public static final int activity_lock_view=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_map=0x7f030007;
        public static final int activity_media_player=0x7f030008;
        public static final int activity_setting=0x7f030009;
        public static final int chat_left=0x7f03000a;
        public static final int chat_middle_time=0x7f03000b;
        public static final int chat_right=0x7f03000c;
        public static final int item_alarm_list=0x7f03000d;
        public static final int item_music_list=0x7f03000e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int alarm=0x7f040000;
        public static final int mention=0x7f040001;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f07000a;
        public static final int AppTheme=0x7f07000b;
        public static final int Widget_SeekBar_Normal=0x7f070009;
        public static final int all_title=0x7f070000;
        public static final int setting_item=0x7f070002;
        public static final int setting_item_check_box=0x7f070001;
        public static final int setting_item_down=0x7f070008;
        public static final int setting_item_end=0x7f070004;
        public static final int setting_item_group_bar=0x7f070006;
        public static final int setting_item_middle=0x7f070003;
        public static final int setting_item_up=0x7f070007;
        public static final int setting_next=0x7f070005;
    }
}
