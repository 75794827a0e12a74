package com.ky.kuaiyousdk;

public final class R {
    private R() {}

    public static final class color {
        public static final int jlfont_black = 2131034177;
        public static final int jlfont_orange = 2131034178;
        public static final int jlfont_white = 2131034179;
        public static final int jlfontgrey_black = 2131034180;
        public static final int jlother = 2131034181;
        public static final int jltransparent_background = 2131034182;

        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;

        private dimen() {}
    }
    public static final class drawable {
        public static final int jl_alipay = 2131165292;
        public static final int jl_back = 2131165293;
        public static final int jl_btn_style = 2131165294;
        public static final int jl_checkbox = 2131165295;
        public static final int jl_close = 2131165296;
        public static final int jl_credit = 2131165297;
        public static final int jl_deposit = 2131165298;
        public static final int jl_edit_login_bg = 2131165299;
        public static final int jl_float_bg = 2131165300;
        public static final int jl_float_logo = 2131165301;
        public static final int jl_floatleft = 2131165302;
        public static final int jl_floatleftr = 2131165303;
        public static final int jl_floatlogo = 2131165304;
        public static final int jl_floatright = 2131165305;
        public static final int jl_floatrightr = 2131165306;
        public static final int jl_fudian = 2131165307;
        public static final int jl_gray_radius_strok = 2131165308;
        public static final int jl_green_dark_radius_stroke = 2131165309;
        public static final int jl_green_radius_stroke = 2131165310;
        public static final int jl_kefur = 2131165311;
        public static final int jl_kefut = 2131165312;
        public static final int jl_libaor = 2131165313;
        public static final int jl_libaot = 2131165314;
        public static final int jl_login_up = 2131165315;
        public static final int jl_loginb = 2131165316;
        public static final int jl_loginimg = 2131165317;
        public static final int jl_logintip = 2131165318;
        public static final int jl_orange_radius_stroke = 2131165319;
        public static final int jl_ptb = 2131165320;
        public static final int jl_pya = 2131165321;
        public static final int jl_pyb = 2131165322;
        public static final int jl_transparent_radius = 2131165323;
        public static final int jl_tuijian = 2131165324;
        public static final int jl_user = 2131165325;
        public static final int jl_wechat = 2131165326;
        public static final int jl_white_bg_buttom_more_count = 2131165327;
        public static final int jl_white_radius = 2131165328;
        public static final int jl_white_radius_stroke_gradient = 2131165329;
        public static final int jl_white_stroke_radius = 2131165330;

        private drawable() {}
    }
    public static final class id {
        public static final int TextView = 2131230726;
        public static final int btptb = 2131230762;
        public static final int button_cancel = 2131230764;
        public static final int button_updata = 2131230765;
        public static final int cardgrid = 2131230766;
        public static final int dialog_cancel = 2131230790;
        public static final int dialog_exit = 2131230791;
        public static final int float_view = 2131230811;
        public static final int float_view_icon_imageView = 2131230812;
        public static final int glflatpaymoney = 2131230815;
        public static final int iphoneback = 2131230829;
        public static final int ivclose = 2131230834;
        public static final int jl_backiv = 2131230835;
        public static final int jlactivity = 2131230836;
        public static final int jletsum = 2131230837;
        public static final int ky_backiv = 2131230838;
        public static final int ky_btcode = 2131230839;
        public static final int ky_edit_code = 2131230840;
        public static final int ky_edit_phone = 2131230841;
        public static final int ky_edit_pwd = 2131230842;
        public static final int ky_edit_rgpwd = 2131230843;
        public static final int ky_edit_user = 2131230844;
        public static final int ky_editrg_user = 2131230845;
        public static final int ky_forgetpassword = 2131230846;
        public static final int ky_ivback = 2131230847;
        public static final int ky_login = 2131230848;
        public static final int ky_phonemsg = 2131230849;
        public static final int ky_phoneregister = 2131230850;
        public static final int ky_phonerregister = 2131230851;
        public static final int ky_phonetv = 2131230852;
        public static final int ky_userlist = 2131230853;
        public static final int ky_usermsg = 2131230854;
        public static final int ky_userregiseter_bt = 2131230855;
        public static final int ky_userregister = 2131230856;
        public static final int kyactivity = 2131230857;
        public static final int kycontent = 2131230858;
        public static final int kyetsum = 2131230859;
        public static final int kyflatpaymoney = 2131230860;
        public static final int linear = 2131230866;
        public static final int linearl = 2131230867;
        public static final int ll_menu = 2131230872;
        public static final int login_text = 2131230875;
        public static final int next_button_updata = 2131230886;
        public static final int payamount = 2131230898;
        public static final int payimage = 2131230900;
        public static final int payli = 2131230901;
        public static final int payname = 2131230902;
        public static final int pop = 2131230906;
        public static final int poplist = 2131230907;
        public static final int ptl = 2131230910;
        public static final int result = 2131230912;
        public static final int result_updata = 2131230913;
        public static final int resultbutton = 2131230914;
        public static final int rewardgrid = 2131230915;
        public static final int termsofservice = 2131230965;
        public static final int tv_account = 2131230987;
        public static final int tv_fudian = 2131230988;
        public static final int tv_kefu = 2131230991;
        public static final int tv_libao = 2131230992;
        public static final int tv_tuijian = 2131230997;
        public static final int tvamount = 2131230998;
        public static final int tviphone = 2131230999;
        public static final int tvptamount = 2131231000;
        public static final int tvqq = 2131231001;
        public static final int user_icon = 2131231007;
        public static final int user_pwd = 2131231008;
        public static final int usernametv = 2131231009;
        public static final int userr_icon = 2131231010;
        public static final int userr_pwd = 2131231011;
        public static final int web_backbtn = 2131231014;
        public static final int webview = 2131231015;

        private id() {}
    }
    public static final class layout {
        public static final int jl_amountitem = 2131427373;
        public static final int jl_exitdialog = 2131427374;
        public static final int jl_flatpay = 2131427375;
        public static final int jl_flatpay_portrait = 2131427376;
        public static final int jl_float_view = 2131427377;
        public static final int jl_itemcountlist = 2131427378;
        public static final int jl_login_main = 2131427379;
        public static final int jl_loginbase = 2131427380;
        public static final int jl_logindialog = 2131427381;
        public static final int jl_pay = 2131427382;
        public static final int jl_pay_portrait = 2131427383;
        public static final int jl_payitem = 2131427384;
        public static final int jl_phoneregister = 2131427385;
        public static final int jl_popwindow = 2131427386;
        public static final int jl_recharge_result = 2131427387;
        public static final int jl_rechargewebview = 2131427388;
        public static final int jl_updatedialog = 2131427389;
        public static final int jl_userinfo = 2131427390;
        public static final int jl_userregiseter = 2131427391;

        private layout() {}
    }
    public static final class string {
        public static final int account = 2131623975;
        public static final int account_null = 2131623976;
        public static final int account_type = 2131623977;
        public static final int action_settings = 2131623978;
        public static final int agree = 2131623979;
        public static final int alipay = 2131623980;
        public static final int assets_missing_files = 2131623983;
        public static final int balance = 2131623984;
        public static final int cancel = 2131623986;
        public static final int close_float = 2131623989;
        public static final int close_pay = 2131623990;
        public static final int code = 2131623991;
        public static final int continue_game = 2131623992;
        public static final int currency = 2131623993;
        public static final int enter_account = 2131623994;
        public static final int enter_code = 2131623995;
        public static final int enter_phone = 2131623996;
        public static final int enter_phone_num = 2131623997;
        public static final int enter_pwd = 2131623998;
        public static final int exit = 2131623999;
        public static final int exit_game = 2131624000;
        public static final int forgot_pwd = 2131624003;
        public static final int get = 2131624005;
        public static final int get_code = 2131624006;
        public static final int init = 2131624009;
        public static final int init_success = 2131624010;
        public static final int install_wechat = 2131624011;
        public static final int is_exit_game = 2131624012;
        public static final int login = 2131624013;
        public static final int login_success = 2131624014;
        public static final int logining = 2131624015;
        public static final int logout = 2131624016;
        public static final int net_err = 2131624018;
        public static final int no_switch = 2131624019;
        public static final int nonactivated = 2131624020;
        public static final int note = 2131624021;
        public static final int order_amount = 2131624022;
        public static final int pay = 2131624028;
        public static final int pay_50 = 2131624029;
        public static final int payment_center = 2131624030;
        public static final int phone_num = 2131624031;
        public static final int platform_currency = 2131624032;
        public static final int please_login = 2131624033;
        public static final int pwd = 2131624034;
        public static final int pwd_null = 2131624035;
        public static final int realize_switch = 2131624036;
        public static final int recharge = 2131624037;
        public static final int recharge_amount = 2131624038;
        public static final int recharge_centre = 2131624039;
        public static final int register = 2131624040;
        public static final int register_account = 2131624041;
        public static final int register_phone = 2131624042;
        public static final int request_err = 2131624043;
        public static final int return_game = 2131624044;
        public static final int safety = 2131624045;
        public static final int second = 2131624047;
        public static final int select_pay_method = 2131624048;
        public static final int send = 2131624049;
        public static final int set_pwd = 2131624050;
        public static final int submit_information = 2131624052;
        public static final int suggest = 2131624053;
        public static final int switch_account = 2131624054;
        public static final int tips = 2131624055;
        public static final int update_immediately = 2131624056;
        public static final int update_later = 2131624057;
        public static final int user_login = 2131624058;
        public static final int website = 2131624059;
        public static final int wechat = 2131624060;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme = 2131689478;
        public static final int AppTheme = 2131689479;
        public static final int jl_MyDialog = 2131689973;
        public static final int jl_Transparent = 2131689974;
        public static final int jl_popwindow_anim_style = 2131689975;

        private style() {}
    }
}
