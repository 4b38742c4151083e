package com.miriren.VELRIFEN;

public final class R {

    public static final class anim {
        public static final int nfc_scan = 2130772010;

        private anim() {
        }
    }

    public static final class color {
        public static final int app_bacgroud_grey = 2131034141;
        public static final int app_color = 2131034142;
        public static final int app_text_grey = 2131034143;
        public static final int black = 2131034149;
        public static final int white = 2131034762;

        private color() {
        }
    }

    public static final class dimen {
        public static final int app_text_size = 2131099729;
        public static final int app_text_size_large = 2131099730;
        public static final int default_padding = 2131099744;
        public static final int dp_12 = 2131099795;
        public static final int dp_20 = 2131099796;
        public static final int margin60 = 2131100104;
        public static final int padding30 = 2131100352;
        public static final int padding5 = 2131100353;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_bottom_sheet_dia = 2131165306;
        public static final int bg_white_conner12 = 2131165308;
        public static final int ic_launcher_background = 2131165330;
        public static final int ic_launcher_foreground = 2131165331;
        public static final int selector_btn_blue = 2131165413;
        public static final int selector_btn_gray = 2131165414;
        public static final int selector_btn_green = 2131165415;
        public static final int selector_btn_yellow = 2131165416;
        public static final int selector_gray_conner12 = 2131165417;
        public static final int selector_privacy = 2131165418;
        public static final int selector_style = 2131165419;
        public static final int selector_text_color = 2131165420;
        public static final int selector_text_color_black = 2131165421;
        public static final int selector_text_color_selected = 2131165422;
        public static final int selector_text_color_white = 2131165423;
        public static final int selector_white_bottom_conner12 = 2131165424;
        public static final int selector_white_conner12 = 2131165425;
        public static final int selector_white_top_conner12 = 2131165426;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_agress = 2131230857;
        public static final int btn_disagress = 2131230859;
        public static final int et_authorization_code = 2131230948;
        public static final int hscv_style = 2131230984;
        public static final int image = 2131230990;
        public static final int img_back = 2131230991;
        public static final int img_hint = 2131230992;
        public static final int img_icon = 2131230993;
        public static final int img_reset_contrast = 2131230994;
        public static final int img_reset_density = 2131230995;
        public static final int img_reset_luminance = 2131230996;
        public static final int img_reset_shake = 2131230997;
        public static final int ll_title = 2131231020;
        public static final int rl_hotline = 2131231139;
        public static final int scrollView = 2131231150;
        public static final int skb_contrast = 2131231186;
        public static final int skb_density = 2131231187;
        public static final int skb_luminance = 2131231188;
        public static final int skb_shake = 2131231189;
        public static final int tvTitle = 2131231269;
        public static final int tv_about = 2131231270;
        public static final int tv_album = 2131231271;
        public static final int tv_app_name = 2131231272;
        public static final int tv_authorize = 2131231273;
        public static final int tv_cancel = 2131231274;
        public static final int tv_choose_pic = 2131231275;
        public static final int tv_choose_screen = 2131231276;
        public static final int tv_company = 2131231277;
        public static final int tv_confirm = 2131231278;
        public static final int tv_content = 2131231279;
        public static final int tv_contrast = 2131231280;
        public static final int tv_copyright = 2131231281;
        public static final int tv_density = 2131231282;
        public static final int tv_err_msg = 2131231283;
        public static final int tv_forward = 2131231284;
        public static final int tv_four = 2131231285;
        public static final int tv_hint = 2131231286;
        public static final int tv_hotline = 2131231287;
        public static final int tv_luminance = 2131231288;
        public static final int tv_note = 2131231289;
        public static final int tv_privacy = 2131231290;
        public static final int tv_recognize = 2131231291;
        public static final int tv_shake = 2131231292;
        public static final int tv_shoot = 2131231293;
        public static final int tv_software = 2131231294;
        public static final int tv_style = 2131231296;
        public static final int tv_three = 2131231297;
        public static final int tv_three_h = 2131231298;
        public static final int tv_tips = 2131231299;
        public static final int tv_title = 2131231300;
        public static final int tv_version = 2131231301;
        public static final int view = 2131231308;
        public static final int webView = 2131231317;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_splash = 2131427358;
        public static final int activity_webview = 2131427359;
        public static final int dialog_authorize = 2131427378;
        public static final int dialog_choose_pic = 2131427380;
        public static final int dialog_choose_screen = 2131427381;
        public static final int dialog_read_sn = 2131427382;
        public static final int item_style = 2131427383;
        public static final int layout_dialog1_agreement_note = 2131427384;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int basketball = 2131623936;
        public static final int beauty = 2131623937;
        public static final int complete = 2131623938;
        public static final int cv = 2131623939;
        public static final int gnatan = 2131623940;
        public static final int ic_back = 2131623941;
        public static final int ic_launcher = 2131623942;
        public static final int ic_launcher_round = 2131623943;
        public static final int ic_more = 2131623944;
        public static final int laitushow_rect = 2131623945;
        public static final int man = 2131623946;
        public static final int nfc = 2131623947;
        public static final int reset = 2131623948;
        public static final int zuodazuoqiang = 2131623949;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int about = 2131820571;
        public static final int album = 2131820572;
        public static final int app_agree = 2131820574;
        public static final int app_disagree = 2131820577;
        public static final int app_name = 2131820591;
        public static final int app_software_license_service_agreenment = 2131820595;
        public static final int app_url_software_license_service_agreenment = 2131820597;
        public static final int app_url_user_privacy_policy = 2131820598;
        public static final int app_use_privacy_policy_agreenment = 2131820599;
        public static final int app_welcome_dialog1_content = 2131820600;
        public static final int app_welcome_dialog1_foreword = 2131820601;
        public static final int app_welcome_dialog1_keynote = 2131820602;
        public static final int app_welcome_dialog1_title = 2131820603;
        public static final int cancel = 2131820611;
        public static final int choose_pic = 2131820615;
        public static final int company = 2131820617;
        public static final int complete = 2131820618;
        public static final int contrast_ratio = 2131820619;
        public static final int copyright = 2131820620;
        public static final int current_code = 2131820629;
        public static final int dot_density = 2131820630;
        public static final int luminance = 2131820665;
        public static final int no_screen_type = 2131820761;
        public static final int privacy = 2131820768;
        public static final int read_scan = 2131820769;
        public static final int recognize_model = 2131820770;
        public static final int scan_failed = 2131820771;
        public static final int send_pic = 2131820776;
        public static final int shake = 2131820777;
        public static final int shoot = 2131820778;
        public static final int style = 2131820782;
        public static final int using_tips = 2131820783;
        public static final int version = 2131820784;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Theme_Neeon = 2131886194;
        public static final int CustomAlertDialog = 2131886365;
        public static final int CustomButtonBarButton = 2131886366;
        public static final int Theme_Neeon = 2131886693;
        public static final int btn_disagree = 2131887178;
        public static final int btn_normal = 2131887179;
        public static final int title_text = 2131887180;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int network_config = 2132017154;

        private xml() {
        }
    }

    private R() {
    }
}
