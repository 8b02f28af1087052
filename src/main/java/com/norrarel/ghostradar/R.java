package com.norrarel.ghostradar;

public final class R {
    public static final class attr {
        public static final int animation=0x7f010007;
        public static final int backgroundColor=0x7f010001;
        public static final int bannerType=0x7f010005;
        public static final int deliverOnlyText=0x7f010006;
        public static final int isTestMode=0x7f010004;
        public static final int secondsToRefresh=0x7f010000;
        public static final int textColor=0x7f010003;
        public static final int textSize=0x7f010002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int logo=0x7f020001;
    }
    public static final class id {
        public static final int about_menu_imprint=0x7f06000e;
        public static final int about_menu_moreapps=0x7f06000c;
        public static final int about_menu_rateapp=0x7f06000d;
        public static final int adView=0x7f06000b;
        public static final int ivLogo=0x7f060003;
        public static final int ivRadar=0x7f060005;
        public static final int ivRadarGhosts=0x7f060006;
        public static final int ivSignalButton=0x7f060007;
        public static final int llAdMad=0x7f060008;
        public static final int llAdMob=0x7f06000a;
        public static final int madad=0x7f060009;
        public static final int radarscreen_menu_about=0x7f060011;
        public static final int radarscreen_menu_moreapps=0x7f06000f;
        public static final int radarscreen_menu_quit=0x7f060013;
        public static final int radarscreen_menu_rateapp=0x7f060010;
        public static final int radarscreen_menu_settings=0x7f060012;
        public static final int rlMain=0x7f060004;
        public static final int tvContent=0x7f060002;
        public static final int tvTitle=0x7f060000;
        public static final int tvVersion=0x7f060001;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int radarscreen=0x7f030001;
        public static final int settings=0x7f030002;
    }
    public static final class menu {
        public static final int about=0x7f050000;
        public static final int radarscreen=0x7f050001;
    }
    public static final class string {
        public static final int about_content=0x7f040010;
        public static final int about_dialog_imprint_summary=0x7f040012;
        public static final int about_dialog_imprint_title=0x7f040011;
        public static final int about_menu_imprint=0x7f040015;
        public static final int about_menu_moreapps=0x7f040013;
        public static final int about_menu_rateapp=0x7f040014;
        public static final int about_version=0x7f04000f;
        public static final int app_marketdeveloperlink=0x7f040003;
        public static final int app_marketlink=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int app_version=0x7f040001;
        public static final int dialog_button_close=0x7f040005;
        public static final int dialog_button_ok=0x7f040004;
        public static final int dialog_button_no=0x7f040007;
        public static final int dialog_button_yes=0x7f040006;
        public static final int dialog_quitapp_question=0x7f040008;
        public static final int dialog_ratemarket_question=0x7f040009;
        public static final int radarscreen_menu_about=0x7f04000c;
        public static final int radarscreen_menu_moreapps=0x7f04000a;
        public static final int radarscreen_menu_rateapp=0x7f04000b;
        public static final int radarscreen_menu_settings=0x7f04000d;
        public static final int radarscreen_menu_quit=0x7f04000e;
        public static final int settings_general_title=0x7f040016;
        public static final int settings_general_vibrate_title=0x7f040017;
        public static final int settings_general_vibrate_summary=0x7f040018;
    }
    public static final class styleable {
        public static final int[] de_madvertise_android_sdk_MadView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int de_madvertise_android_sdk_MadView_animation = 7;
        public static final int de_madvertise_android_sdk_MadView_backgroundColor = 1;
        public static final int de_madvertise_android_sdk_MadView_bannerType = 5;
        public static final int de_madvertise_android_sdk_MadView_deliverOnlyText = 6;
        public static final int de_madvertise_android_sdk_MadView_isTestMode = 4;
        public static final int de_madvertise_android_sdk_MadView_secondsToRefresh = 0;
        public static final int de_madvertise_android_sdk_MadView_textColor = 3;
        public static final int de_madvertise_android_sdk_MadView_textSize = 2;
    };
}
