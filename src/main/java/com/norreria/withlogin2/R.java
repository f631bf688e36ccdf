package com.norreria.withlogin2;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131099682;
        public static int ic_98_background = 2131099756;
        public static int ic_dskm_background = 2131099757;
        public static int ic_hhm_background = 2131099758;
        public static int ic_hrm_background = 2131099759;
        public static int ic_nra_background = 2131099760;
        public static int purple_200 = 2131100425;
        public static int purple_500 = 2131100426;
        public static int purple_700 = 2131100427;
        public static int teal_200 = 2131100440;
        public static int teal_700 = 2131100441;
        public static int white = 2131100444;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165330;
        public static int nav_header_height = 2131165968;
        public static int nav_header_vertical_spacing = 2131165969;

        private dimen() {}
    }

    public static final class drawable {
        public static int ar = 2131230840;
        public static int attd = 2131230841;
        public static int badge_background = 2131230844;
        public static int baseline_home_work_24 = 2131230845;
        public static int cair = 2131230854;
        public static int circle_background = 2131230855;
        public static int cust = 2131230875;
        public static int drv = 2131230881;
        public static int face_jigb = 2131230882;
        public static int home_a = 2131230887;
        public static int ic_launcher_background = 2131230898;
        public static int ic_launcher_foreground = 2131230899;
        public static int kanv = 2131230909;
        public static int kas = 2131230910;
        public static int lout = 2131230911;
        public static int motor = 2131230933;
        public static int pdi = 2131230985;
        public static int pool = 2131230986;
        public static int pooling = 2131230987;
        public static int side_nav_bar = 2131230988;
        public static int stnk = 2131230989;
        public static int stok = 2131230990;
        public static int web_login = 2131230994;

        private drawable() {}
    }

    public static final class id {
        public static int action_settings = 2131296324;
        public static int app_bar_main = 2131296341;
        public static int badge_text = 2131296350;
        public static int btnRegisterFace = 2131296363;
        public static int drawer_layout = 2131296433;
        public static int godEyeView = 2131296479;
        public static int header_logo = 2131296486;
        public static int header_title = 2131296487;
        public static int header_title_container = 2131296488;
        public static int imageView = 2131296503;
        public static int maskBottom = 2131296529;
        public static int maskTop = 2131296530;
        public static int mobile_navigation = 2131296558;
        public static int my_webview = 2131296590;
        public static int nav_absen = 2131296591;
        public static int nav_akun = 2131296592;
        public static int nav_ar = 2131296593;
        public static int nav_cair = 2131296594;
        public static int nav_cdb = 2131296595;
        public static int nav_footer = 2131296597;
        public static int nav_home = 2131296598;
        public static int nav_include = 2131296600;
        public static int nav_jual = 2131296601;
        public static int nav_kanv = 2131296602;
        public static int nav_kas = 2131296603;
        public static int nav_pool = 2131296604;
        public static int nav_stnk = 2131296605;
        public static int nav_stoka = 2131296606;
        public static int nav_weblogin = 2131296607;
        public static int navigation_menu = 2131296615;
        public static int overlay = 2131296646;
        public static int overlayFace = 2131296647;
        public static int previewView = 2131296665;
        public static int progressBar = 2131296666;
        public static int progressBar2 = 2131296667;
        public static int progress_bar = 2131296668;
        public static int swipe_refresh = 2131296746;
        public static int textView1 = 2131296770;
        public static int textView2 = 2131296771;
        public static int tvMatrixCode = 2131296800;
        public static int tvStatus = 2131296801;
        public static int viewFinder = 2131296809;
        public static int webView = 2131296819;

        private id() {}
    }

    public static final class layout {
        public static int activity_barcode_scanner2 = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_register = 2131492894;
        public static int app_bar_main = 2131492895;
        public static int nav_header_main = 2131492966;
        public static int nav_menu_item_badge = 2131492967;
        public static int nav_view_with_footer = 2131492968;
        public static int page_view = 2131492975;

        private layout() {}
    }

    public static final class menu {
        public static int activity_main_drawer = 2131623936;
        public static int main = 2131623937;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_98 = 2131689472;
        public static int ic_98_foreground = 2131689473;
        public static int ic_98_round = 2131689474;
        public static int ic_dskm = 2131689475;
        public static int ic_dskm_foreground = 2131689476;
        public static int ic_dskm_round = 2131689477;
        public static int ic_hhm = 2131689478;
        public static int ic_hhm_foreground = 2131689479;
        public static int ic_hhm_round = 2131689480;
        public static int ic_hrm = 2131689481;
        public static int ic_hrm_foreground = 2131689482;
        public static int ic_hrm_round = 2131689483;
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
        public static int ic_nra = 2131689486;
        public static int ic_nra_foreground = 2131689487;
        public static int ic_nra_round = 2131689488;

        private mipmap() {}
    }

    public static final class navigation {
        public static int mobile_navigation = 2131755008;

        private navigation() {}
    }

    public static final class string {
        public static int action_settings = 2131951643;
        public static int app_name = 2131951645;
        public static int gcm_defaultSenderId = 2131951698;
        public static int google_api_key = 2131951702;
        public static int google_app_id = 2131951703;
        public static int google_crash_reporting_api_key = 2131951704;
        public static int google_storage_bucket = 2131951705;
        public static int menu_absen = 2131951747;
        public static int menu_ar = 2131951748;
        public static int menu_cair = 2131951749;
        public static int menu_cdb = 2131951750;
        public static int menu_home = 2131951751;
        public static int menu_jual = 2131951752;
        public static int menu_kanv = 2131951753;
        public static int menu_kas = 2131951754;
        public static int menu_logout = 2131951755;
        public static int menu_pooling = 2131951756;
        public static int menu_stnk = 2131951757;
        public static int menu_stok = 2131951758;
        public static int menu_weblogin = 2131951759;
        public static int nav_header_desc = 2131951824;
        public static int nav_header_subtitle = 2131951825;
        public static int nav_header_title = 2131951826;
        public static int navigation_drawer_close = 2131951827;
        public static int navigation_drawer_open = 2131951828;
        public static int project_id = 2131951834;

        private string() {}
    }

    public static final class style {
        public static int Theme_Withloginb = 2132017780;
        public static int Theme_Withloginb_AppBarOverlay = 2132017781;
        public static int Theme_Withloginb_NoActionBar = 2132017782;
        public static int Theme_Withloginb_PopupOverlay = 2132017783;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;

        private xml() {}
    }
}
