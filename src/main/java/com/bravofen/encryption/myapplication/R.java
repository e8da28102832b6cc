package com.bravofen.encryption.myapplication;

public final class R {
    private R() {}

    public static final class style {
        public static final int AppTheme = 2131755017;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689514;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558413;
        public static final int ic_launcher_round = 2131558414;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427373;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165384;
        public static final int ic_launcher_foreground = 2131165385;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131034162;
        public static final int colorPrimary = 2131034163;
        public static final int colorPrimaryDark = 2131034164;

        private color() {
        }
    }
}
