package com.beldetor.affiliates;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f08003f;
        public static final int message_could_not_open_app_page = 0x7f080041;
        public static final int affiliate_app_title_com_beldetor_qnotelistfree = 0x7f08003b;
        public static final int affiliate_app_description_com_beldetor_qnotelistfree = 0x7f080036;
        public static final int affiliate_app_title_de_openminds_count_it = 0x7f08003d;
        public static final int affiliate_app_description_de_openminds_count_it = 0x7f08003a;
        public static final int affiliate_app_description_com_beldetor_linearclockpro = 0x7f080035;
        public static final int affiliate_app_description_com_beldetor_qwishlistfree = 0x7f080037;
        public static final int affiliate_app_title_com_garlero_rsorca = 0x7f08003c;
        public static final int affiliate_app_description_com_garlero_rsorca = 0x7f080039;
    }

    public static final class dimen {
        public static final int list_image = 0x7f0a002e;
        public static final int list_title = 0x7f0a002f;
        public static final int list_description = 0x7f0a002d;
    }

    public static final class id {
        public static final int affiliatesapp_header_layout = 0x7f0f0048;
        public static final int affiliatesapps_header = 0x7f0f0049;
        public static final int affiliatesapp_icon = 0x7f0f004a;
        public static final int affiliatesapp_title = 0x7f0f004b;
        public static final int affiliatesapp_description = 0x7f0f004c;
    }

    public static final class array {
        public static final int affiliates_app_categories = 0x7f0d0000;
        public static final int affiliates_app_types = 0x7f0d0001;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0002;
        public static final int AppTheme = 0x7f0c0068;
    }

    public static final class drawable {
        public static final int ic_app_com_beldetor_linearclockpro = 0x7f020038;
        public static final int ic_app_com_beldetor_qnotelistfree = 0x7f020039;
        public static final int ic_app_com_beldetor_qwishlistfree = 0x7f02003a;
        public static final int ic_app_com_garlero_rsorca = 0x7f02003b;
        public static final int ic_app_de_openminds_count_it = 0x7f02003c;
        public static final int ic_no_image = 0x7f020048;
        public static final int pressed_background = 0x7f02004e;
        public static final int unpressed_background = 0x7f020055;
        public static final int list_item_shadow = 0x7f02004d;
        public static final int list_focused = 0x7f02004b;
        public static final int list_item_selector = 0x7f02004c;
    }

    public static final class layout {
        public static final int affiliatesapp_header = 0x7f03001a;
        public static final int affiliatesapp_listitem = 0x7f03001b;
    }

    public static final class xml {
        public static final int affiliates = 0x7f050002;
    }
}
