package com.growingio.android.sdk.gtouch.widget.banner;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int gtouch_banner_item_image = 2131493191;
        public static final int dialog_register_error = 2131493029;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int gtouch_banner_point_disabled = 2131231184;
        public static final int gtouch_banner_point_enabled = 2131231185;
        public static final int gtouch_banner_selector_point_hollow = 2131231186;
        public static final int gtouch_banner_selector_point_solid = 2131231187;
        public static final int gtouch_btn_dialog_error = 2131231188;
        public static final int gtouch_btn_dialog_error_upload = 2131231189;
        public static final int gtouch_close = 2131231190;
        public static final int gtouch_preview_error = 2131231191;
        public static final int gtouch_register_error = 2131231192;
    }

    public static final class attr {
        private attr() {
        }

        public static final int gtouchAutoPlayAble = 2130968878;
        public static final int gtouchAutoPlayInterval = 2130968879;
        public static final int gtouchBannerKey = com.u17.comic.phone.R.attr.gtouchBannerKey;
        public static final int gtouchErrorReplaceDrawable = com.u17.comic.phone.R.attr.gtouchErrorReplaceDrawable;
        public static final int gtouchIndicatorGravity = 2130968882;
        public static final int gtouchPlaceholderDrawable = 2130968883;
        public static final int gtouchPointDrawable = 2130968884;
    }

    public static final class id {
        private id() {
        }

        public static final int gtouch_banner_indicator_id = 2131296875;
        public static final int gtouch_banner_model_id = 2131296876;
        public static final int gtouch_banner_showed = 2131296877;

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
    }

    public static final class string {
        private string() {
        }

        public static final int gtouch_btn_scan_dialog_copy = 2131755303;
        public static final int gtouch_btn_scan_dialog_log = 2131755304;
        public static final int gtouch_btn_scan_dialog_upload = 2131755305;
        public static final int gtouch_tv_scan_dialog_default = 2131755306;
    }

    public static final class style {
        private style() {
        }

        public static final int GTouch_Dialog_FullScreen = 2131820751;
        public static final int GTouch_Dialog_Transparent = 2131820752;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GTouchBanner = {
                R.attr.gtouchBannerKey, R.attr.gtouchErrorReplaceDrawable
        };
        public static final int GTouchBanner_gtouchBannerKey = 0;
        public static final int GTouchBanner_gtouchErrorReplaceDrawable = 1;
        public static final int[] GTouchBaseBanner = {
                android.R.attr.scaleType,
                R.attr.gtouchAutoPlayAble,
                R.attr.gtouchAutoPlayInterval,
                R.attr.gtouchIndicatorGravity,
                R.attr.gtouchPlaceholderDrawable,
                R.attr.gtouchPointDrawable
        };
        public static final int GTouchBaseBanner_android_scaleType = 0;
        public static final int GTouchBaseBanner_gtouchAutoPlayAble = 1;
        public static final int GTouchBaseBanner_gtouchAutoPlayInterval = 2;
        public static final int GTouchBaseBanner_gtouchIndicatorGravity = 3;
        public static final int GTouchBaseBanner_gtouchPlaceholderDrawable = 4;
        public static final int GTouchBaseBanner_gtouchPointDrawable = 5;
    }
}
