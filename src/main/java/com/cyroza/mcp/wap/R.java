package com.cyroza.mcp.wap;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int wap_from_bottom_in = 2130772050;
        public static final int wap_from_bottom_out = 2130772051;
        public static final int wap_window_close_enter = 2130772052;
        public static final int wap_window_close_exit = 2130772053;
        public static final int wap_window_open_enter = 2130772054;
        public static final int wap_window_open_exit = 2130772055;

        private anim() {
        }
    }

    public static final class color {
        public static final int color_eeeeee = 2131099742;
        public static final int default_black_text_color = 2131099780;
        public static final int gtColorF20C59 = 2131099871;
        public static final int theme_default_bg = 2131100122;
        public static final int wap_circle_tab_pop_normal = 2131100175;
        public static final int wap_circle_tab_pop_pressed = 2131100176;

        private color() {
        }
    }

    public static final class dimen {
        public static final int wap_title_bar_btn_padding = 2131166553;
        public static final int wap_title_bar_defaul_rightlabelsize = 2131166554;
        public static final int wap_title_bar_pop_view_size = 2131166555;
        public static final int wap_title_bar_title_height = 2131166556;
        public static final int wap_title_bar_title_view_size = 2131166557;
        public static final int wap_title_bar_width = 2131166558;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int wap_bg_actionsheet_single = 2131231528;
        public static final int wap_circle_tab_add_tip_dark = 2131231529;
        public static final int wap_circle_tab_add_tip_light = 2131231530;
        public static final int wap_progressbar_drawable = 2131231531;
        public static final int wap_sheetdialog_bottom = 2131231532;
        public static final int wap_sheetdialog_mid = 2131231533;
        public static final int wap_sheetdialog_single = 2131231534;
        public static final int wap_sheetdialog_top = 2131231535;
        public static final int wap_title_bar_icon_back_dark = 2131231536;
        public static final int wap_title_bar_icon_back_light = 2131231537;
        public static final int wap_title_bar_icon_close_dark = 2131231538;
        public static final int wap_title_bar_icon_close_light = 2131231539;
        public static final int wap_title_bar_icon_more_dark = 2131231540;
        public static final int wap_title_bar_icon_more_light = 2131231541;
        public static final int wap_title_item_pop_bg_dark = 2131231542;
        public static final int wap_title_item_pop_bg_light = 2131231543;
        public static final int wap_title_load_icon = 2131231544;
        public static final int wap_title_pop_arrow_bg_dark = 2131231545;
        public static final int wap_title_pop_arrow_bg_light = 2131231546;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_statusbar = 2131296731;
        public static final int layout_pop_menu = 2131296747;
        public static final int layout_pop_menu_tip = 2131296748;
        public static final int layout_title = 2131296808;
        public static final int menu_cancel = 2131296919;
        public static final int menu_items = 2131296921;
        public static final int pb_wapload = 2131297046;
        public static final int title_bar = 2131297386;
        public static final int title_bar_vw = 2131297390;
        public static final int tv = 2131297412;
        public static final int tv_menu_content = 2131297492;
        public static final int vs_titlebar = 2131297584;

        private id() {
        }
    }

    public static final class layout {
        public static final int wap_base_fragment = 2131493207;
        public static final int wap_base_titlebar = 2131493208;
        public static final int wap_layout_item_pop = 2131493209;
        public static final int wap_layout_popupwindow = 2131493210;
        public static final int wap_sheetdialog_sheet_item = 2131493211;
        public static final int wap_sheetdialog_sheet_layout = 2131493212;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755145;
        public static final int wap_url_empty = 2131756261;
        public static final int wap_url_verify = 2131756262;

        private string() {
        }
    }

    public static final class style {
        public static final int wap_action_sheet_item = 2131821379;
        public static final int wap_action_sheet_item_ancel = 2131821380;
        public static final int wap_action_sheet_list = 2131821381;
        public static final int wap_activity_anim_theme = 2131821382;
        public static final int wap_activity_translate_anim = 2131821383;
        public static final int wap_anim_bottom = 2131821384;
        public static final int wap_dialog_style = 2131821385;
        public static final int wap_white_activity_theme = 2131821386;

        private style() {
        }
    }

    public static final class xml {
        public static final int hybrid_plugin_config = 2131951618;

        private xml() {
        }
    }
}
