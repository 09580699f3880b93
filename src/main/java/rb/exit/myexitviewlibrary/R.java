package rb.exit.myexitviewlibrary;

public final class R {

    public static final class style {
        public static final int TransparentBackground_Exit = 2131689779;
    }

    public static final class string {
        public static final int app_name = 2131623972;
        public static final int exit_ads_footer = 2131624013;
        public static final int exit_ads_heder = 2131624014;
        public static final int exit_tips_quit = 2131624015;
    }

    public static final class layout {
        public static final int exit_applink_layout = 2131361853;
        public static final int exit_dialog_rate = 2131361854;
        public static final int exit_layout = 2131361855;
    }

    public static final class id {
        public static final int app_exit_app_layout_1 = 2131230758;
        public static final int app_exit_app_layout_2 = 2131230759;
        public static final int app_exit_app_layout_3 = 2131230760;
        public static final int app_exit_app_layout_4 = 2131230761;
        public static final int app_exit_fixlink_lay = 2131230762;
        public static final int app_exit_img_icon_1 = 2131230763;
        public static final int app_exit_img_icon_2 = 2131230764;
        public static final int app_exit_img_icon_3 = 2131230765;
        public static final int app_exit_img_icon_4 = 2131230766;
        public static final int app_exit_layout = 2131230767;
        public static final int app_exit_lbl_No = 2131230768;
        public static final int app_exit_lbl_Yes = 2131230769;
        public static final int app_exit_lbl_footer = 2131230770;
        public static final int app_exit_lbl_header = 2131230771;
        public static final int app_exit_lbl_header_exit = 2131230772;
        public static final int app_exit_list_layout = 2131230773;
        public static final int app_exit_middle_layout = 2131230774;
        public static final int app_exit_txt_app_name_1 = 2131230775;
        public static final int app_exit_txt_app_name_2 = 2131230776;
        public static final int app_exit_txt_app_name_3 = 2131230777;
        public static final int app_exit_txt_app_name_4 = 2131230778;
        public static final int dialog_conform_btn_no = 2131230820;
        public static final int dialog_conform_btn_yes = 2131230821;
        public static final int dialog_conform_button_layout = 2131230822;
        public static final int dialog_conform_header_layout = 2131230823;
        public static final int dialog_conform_main_layout = 2131230824;
        public static final int dialog_conform_message_layout = 2131230825;
        public static final int dialog_conform_txt_header = 2131230826;
        public static final int dialog_conform_txt_message = 2131230827;
        public static final int exit_static_ad_lbl = 2131230881;
        public static final int home_static_layout = 2131230930;
        public static final int homestatic_app_layout_1 = 2131230943;
        public static final int homestatic_app_layout_2 = 2131230944;
        public static final int homestatic_app_layout_3 = 2131230945;
        public static final int homestatic_app_layout_4 = 2131230946;
        public static final int homestatic_footer_layout = 2131230947;
        public static final int homestatic_header_layout = 2131230948;
        public static final int homestatic_img_footer = 2131230949;
        public static final int homestatic_img_icon_1 = 2131230950;
        public static final int homestatic_img_icon_2 = 2131230951;
        public static final int homestatic_img_icon_3 = 2131230952;
        public static final int homestatic_img_icon_4 = 2131230953;
        public static final int homestatic_lbl_footer = 2131230954;
        public static final int homestatic_lbl_header = 2131230955;
        public static final int homestatic_main_layout = 2131230956;
        public static final int homestatic_middle_layout = 2131230957;
        public static final int homestatic_txt_app_name_1 = 2131230958;
        public static final int homestatic_txt_app_name_2 = 2131230959;
        public static final int homestatic_txt_app_name_3 = 2131230960;
        public static final int homestatic_txt_app_name_4 = 2131230961;
    }

    public static final class drawable {
        public static final int exit_ad_info = 2131165327;
        public static final int exit_ad_info_exit = 2131165328;
        public static final int exit_app_no_text_selector = 2131165330;
        public static final int exit_app_text_selector = 2131165331;
        public static final int exit_bg = 2131165332;
        public static final int exit_border = 2131165333;
        public static final int exit_border_shadow = 2131165334;
        public static final int exit_dialog_background = 2131165335;
        public static final int exit_dialog_button_normal = 2131165336;
        public static final int exit_dialog_button_press = 2131165337;
        public static final int exit_dialog_button_selector = 2131165338;
        public static final int exit_dialog_button_text_selector = 2131165339;
        public static final int exit_home_static_app_bg_normal = 2131165340;
        public static final int exit_home_static_app_bg_press = 2131165341;
        public static final int exit_home_static_app_bg_selector = 2131165342;
        public static final int exit_sample_loading = 2131165345;
        public static final int exit_text_selector = 2131165346;
    }

    public static final class dimen {
        public static final int exit_home_static_app_icon_height = 2131099782;
        public static final int exit_home_static_app_icon_width = 2131099783;
        public static final int exit_home_static_item_height = 2131099784;
        public static final int exit_static_app_icon_height = 2131099785;
        public static final int exit_static_app_icon_width = 2131099786;
        public static final int exit_static_item_height = 2131099787;
    }

    public static final class color {
        public static final int colorAccent = 2131034158;
        public static final int colorPrimary = 2131034162;
        public static final int colorPrimaryDark = 2131034163;
        public static final int exit_background_color = 2131034235;
        public static final int exit_black = 2131034236;
        public static final int exit_dialog_bg_color = 2131034237;
        public static final int exit_dialog_button_normal_color = 2131034238;
        public static final int exit_dialog_button_press_color = 2131034239;
        public static final int exit_dialog_button_text_color = 2131034240;
        public static final int exit_dialog_button_text_select_color = 2131034241;
        public static final int exit_dialog_header_color = 2131034242;
        public static final int exit_dialog_message_color = 2131034243;
        public static final int exit_gray = 2131034244;
        public static final int exit_header_text_color = 2131034246;
        public static final int exit_home_static_app_bg_black = 2131034247;
        public static final int exit_home_static_app_bg_white = 2131034248;
        public static final int exit_home_static_app_select_color = 2131034249;
        public static final int exit_no_text_color = 2131034250;
        public static final int exit_no_text_select_color = 2131034251;
        public static final int exit_text_color = 2131034252;
        public static final int exit_text_select_color = 2131034253;
        public static final int exit_transparent = 2131034254;
        public static final int exit_white = 2131034255;
        public static final int exit_yes_text_color = 2131034256;
        public static final int exit_yes_text_select_color = 2131034257;
    }

    public static final class anim {
        public static final int exit_slide_in_left = 2130771989;
        public static final int exit_slide_in_right = 2130771990;
        public static final int exit_slide_out_left = 2130771991;
        public static final int exit_slide_out_right = 2130771992;
    }
}
