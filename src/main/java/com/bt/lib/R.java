package com.bt.lib;

public final class R {
    public static final class anim {
        public static final int splash_image = 2131034132;
    }

    public static final class attr {
        public static final int adSize = 2130772022;
        public static final int adSizes = 2130772023;
        public static final int adUnitId = 2130772024;
        public static final int entryList = 2130772085;
        public static final int theme = 2130772288;
        public static final int valueList = 2130772086;
    }

    public static final class color {
    }

    public static final class drawable {
        public static final int back1 = 2130837565;
        public static final int ic_launcher = 2130838541;
        public static final int ic_tab_name_selected = 2130838581;
        public static final int ic_tab_name_unselected = 2130838582;
        public static final int tab_bg_selected = 2130838653;
        public static final int tab_bg_selector = 2130838654;
        public static final int tab_bg_unselected = 2130838655;
        public static final int tab_divider = 2130838656;
        public static final int tab_text_selector = 2130838660;
        public static final int webrefresh1 = 2130838664;
        public static final int webstop1 = 2130838665;
    }

    public static final class id {
        public static final int frame = 2131756376;
        public static final int listitemsmall = 2131756453;
        public static final int menuimage = 2131756454;
        public static final int menutext = 2131756455;
        public static final int none = 2131755023;
        public static final int normal = 2131755019;
        public static final int satellite = 2131755968;
        public static final int splashimage = 2131756513;
        public static final int tabsLayout = 2131756524;
        public static final int tabsText = 2131756525;
        public static final int terrain = 2131756075;
        public static final int tv = 2131756456;
        public static final int viewstub = 2131756377;
        public static final int webback = 2131756625;
        public static final int webrefresh = 2131756626;
        public static final int webstop = 2131756627;
        public static final int wrap_content = 2131756238;
        public static final int wv = 2131756536;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558405;
    }

    public static final class layout {
        public static final int addown_frame = 2130968616;
        public static final int adup_frame = 2130968617;
        public static final int fragment_ad = 2130968639;
        public static final int listitemnormal = 2130968658;
        public static final int listitemsmall = 2130968659;
        public static final int main = 2130968660;
        public static final int mainmenuitem = 2130968661;
        public static final int mylist = 2130968669;
        public static final int splashscreen = 2130968691;
        public static final int tabs_bg = 2130968695;
        public static final int webview = 2130968699;
    }

    public static final class menu {
        public static final int webmenu = 2131820571;
    }

    public static final class string {
        public static final int app_name = 2131231234;
        public static final int common_google_play_services_enable_button = 2131230734;
        public static final int common_google_play_services_enable_text = 2131230735;
        public static final int common_google_play_services_enable_title = 2131230736;
        public static final int common_google_play_services_install_button = 2131230737;
        public static final int common_google_play_services_install_title = 2131230739;
        public static final int common_google_play_services_notification_ticker = 2131230740;
        public static final int common_google_play_services_unknown_issue = 2131230741;
        public static final int common_google_play_services_unsupported_text = 2131230742;
        public static final int common_google_play_services_update_button = 2131230743;
        public static final int common_google_play_services_update_text = 2131230744;
        public static final int common_google_play_services_update_title = 2131230745;
        public static final int common_signin_button_text = 2131230749;
        public static final int common_signin_button_text_long = 2131230750;
        public static final int hello = 2131231269;
        public static final int hello_blank_fragment = 2131231270;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131427591;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] IntegerListPreference = new int[]{R.attr.entryList, R.attr.valueList};
        public static final int IntegerListPreference_entryList = 0;
        public static final int IntegerListPreference_valueList = 1;
    }
}
