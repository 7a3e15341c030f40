package com.growingio.android.sdk.gpush.meizu;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int gtouch_btn_dialog_error = 2131231188;
        public static final int gtouch_btn_dialog_error_upload = 2131231189;
        public static final int gtouch_close = 2131231190;
        public static final int gtouch_preview_error = 2131231191;
        public static final int gtouch_register_error = 2131231192;
        public static final int stat_sys_third_app_notify = 2131231469;

        private drawable() {
        }
    }

    public static final class id {
        public static final int gtouch_btn_dialog_copy = 2131296878;
        public static final int gtouch_btn_dialog_error_info = 2131296879;
        public static final int gtouch_btn_dialog_upload = 2131296880;
        public static final int gtouch_iv_dialog_close = 2131296881;
        public static final int gtouch_iv_dialog_error_img = 2131296882;
        public static final int gtouch_ll_dialog_error_log = 2131296883;
        public static final int gtouch_ll_dialog_error_msg = 2131296884;
        public static final int gtouch_tv_dialog_error_log = 2131296885;
        public static final int gtouch_tv_dialog_error_message = 2131296886;
        public static final int gtouch_tv_dialog_title = 2131296887;
        public static final int push_big_bigtext_defaultView = 2131297685;
        public static final int push_big_bigview_defaultView = 2131297686;
        public static final int push_big_defaultView = 2131297687;
        public static final int push_big_notification = 2131297688;
        public static final int push_big_notification_content = 2131297689;
        public static final int push_big_notification_date = 2131297690;
        public static final int push_big_notification_icon = 2131297691;
        public static final int push_big_notification_icon2 = 2131297692;
        public static final int push_big_notification_title = 2131297693;
        public static final int push_big_pic_default_Content = 2131297694;
        public static final int push_big_text_notification_area = 2131297695;
        public static final int push_pure_bigview_banner = 2131297727;
        public static final int push_pure_bigview_expanded = 2131297728;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_register_error = 2131493029;
        public static final int push_expandable_big_image_notification = 2131493530;
        public static final int push_expandable_big_text_notification = 2131493531;
        public static final int push_pure_pic_notification = 2131493535;

        private layout() {
        }
    }

    public static final class string {
        public static final int gtouch_btn_scan_dialog_copy = 2131755303;
        public static final int gtouch_btn_scan_dialog_log = 2131755304;
        public static final int gtouch_btn_scan_dialog_upload = 2131755305;
        public static final int gtouch_tv_scan_dialog_default = 2131755306;

        private string() {
        }
    }

    public static final class style {
        public static final int GTouch_Dialog_Transparent = 2131820752;

        private style() {
        }
    }
}
