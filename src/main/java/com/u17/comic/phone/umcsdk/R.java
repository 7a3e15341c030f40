package com.u17.comic.phone.umcsdk;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static final int icon_login_checked = 2131231222;
        public static final int icon_login_close = 2131231223;
        public static final int icon_login_uncheck = 2131231224;
        public static final int umcsdk_check_image = 2131231479;
        public static final int umcsdk_exception_bg = 2131231480;
        public static final int umcsdk_exception_icon = 2131231481;
        public static final int umcsdk_get_smscode_btn_bg = 2131231482;
        public static final int umcsdk_load_complete_w = 2131231483;
        public static final int umcsdk_load_dot_white = 2131231484;
        public static final int umcsdk_log_butn = 2131231485;
        public static final int umcsdk_login_btn_bg = 2131231486;
        public static final int umcsdk_login_btn_normal = 2131231487;
        public static final int umcsdk_login_btn_press = 2131231488;
        public static final int umcsdk_login_btn_unable = 2131231489;
        public static final int umcsdk_mobile_logo = 2131231490;
        public static final int umcsdk_return_bg = 2131231491;
        public static final int umcsdk_shape_input = 2131231492;
        public static final int umcsdk_sms_normal = 2131231493;
        public static final int umcsdk_sms_press = 2131231494;
        public static final int umcsdk_sms_unable = 2131231495;
        public static final int umcsdk_toast_bg = 2131231496;
        public static final int umcsdk_uncheck_image = 2131231497;
    }

    public static final class anim {
        private anim() {}

        public static final int umcsdk_anim_loading = 2130772022;
    }
}
