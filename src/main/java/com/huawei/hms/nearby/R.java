package com.huawei.hms.nearby;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 2131034212;
        public static final int emui_color_gray_10 = 2131034213;
        public static final int emui_color_gray_7 = 2131034214;
    }

    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 2131230944;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 2131427356;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755059;

        public static final int hms_apk_not_installed_hints = 2131755086;
        public static final int hms_bindfaildlg_message = 2131755087;
        public static final int hms_bindfaildlg_title = 2131755088;
        public static final int hms_confirm = 2131755089;
        public static final int hms_is_spoof = 2131755090;
        public static final int hms_spoof_hints = 2131755091;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 2131820814;
    }
}
