package com.gardavia.rpin;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034145;
        public static int brand_blue = 2131034146;
        public static int ic_launcher_background = 2131034209;
        public static int purple_200 = 2131035060;
        public static int purple_500 = 2131035061;
        public static int purple_700 = 2131035062;
        public static int red = 2131035063;
        public static int teal_200 = 2131035076;
        public static int teal_700 = 2131035077;
        public static int white = 2131035082;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_button_brand = 2131165305;
        public static int ic_currency_rupee = 2131165328;
        public static int ic_home = 2131165331;
        public static int ic_launcher_foreground = 2131165333;
        public static int ic_logout = 2131165334;
        public static int ic_printer = 2131165343;
        public static int ic_profile = 2131165344;
        public static int ic_whatsapp = 2131165346;
        public static int rplogo = 2131165479;
    }

    public static final class id {
        private id() {
        }

        public static int action_recharge = 2131230788;
        public static int action_refresh = 2131230789;
        public static int btnLogin = 2131230828;
        public static int btnLogout = 2131230829;
        public static int btnOpen = 2131230830;
        public static int btnPasswordChange = 2131230831;
        public static int btnPay = 2131231275;
        public static int btnRecover = 2131230832;
        public static int btnRegister = 2131230833;
        public static int btnSubmit = 2131231276;
        public static int btnViewBalance = 2131230834;
        public static int cbTerms = 2131230840;
        public static int contentFrame = 2131230866;
        public static int drawerLayout = 2131230907;
        public static int etPass = 2131230924;
        public static int etUser = 2131230925;
        public static int etUTR = 2131231277;
        public static int imgLogo = 2131230972;
        public static int instructions = 2131230979;
        public static int layoutWhatsapp = 2131230989;
        public static int nav_home = 2131231062;
        public static int nav_logout = 2131231063;
        public static int nav_profile = 2131231064;
        public static int nav_wallet = 2131231065;
        public static int navigationView = 2131231066;
        public static int proNewConfPassword = 2131231129;
        public static int proNewPassword = 2131231130;
        public static int proPassword = 2131231131;
        public static int regDOB = 2131231138;
        public static int regEmail = 2131231139;
        public static int regFullname = 2131231140;
        public static int regPassword = 2131231141;
        public static int regPhone = 2131231142;
        public static int spinnerAmount = 2131231278;
        public static int spinnerDistrict = 2131231192;
        public static int toolbar = 2131231252;
        public static int tvForgotPassword = 2131231268;
        public static int tvLogin = 2131231269;
        public static int tvRegister = 2131231270;
        public static int tvTerms = 2131231271;
        public static int tvWhatsapp = 2131231272;
        public static int txtUserId = 2131231273;
        public static int txtUserName = 2131231274;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_base = 2131427356;
        public static int activity_home = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_password_recovery = 2131427359;
        public static int activity_profile = 2131427360;
        public static int activity_register = 2131427361;
        public static int activity_wallet = 2131427362;
        public static int nav_header = 2131427438;
    }

    public static final class menu {
        private menu() {
        }

        public static int drawer_menu = 2131558400;
        public static int wallet_menu = 2131558401;
        public static int webview_menu = 2131558402;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755036;
        public static int close = 2131755060;
        public static int open = 2131755255;
        public static int terms_conditions = 2131755277;
    }

    public static final class style {
        private style() {
        }

        public static int BrandButton = 2131820843;
        public static int MyToolbar = 2131820889;
        public static int Theme_RPIN = 2131821399;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }
}
