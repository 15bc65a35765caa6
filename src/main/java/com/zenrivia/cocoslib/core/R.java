package com.zenrivia.cocoslib.core;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int imageView = 0x7f090097;
        public static int click_text = 0x7f090060;
        public static int btn1 = 0x7f090052;
        public static int btn2 = 0x7f090053;
        public static int iv = 0x7f09009b;
        public static int closeBtn = 0x7f090063;
        public static int QRcode = 0x7f090007;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_layout = 0x7f0c0029;
        public static int share_screenshot_layout = 0x7f0c0043;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int close_btn_normal = 0x7f080059;
        public static int line_share_btn = 0x7f080090;
        public static int fb_share_btn = 0x7f080089;
        public static int googleplay = 0x7f08008c;
        public static int share_tips_bg = 0x7f0800ab;
    }

    public static final class xml {
        private xml() {
        }

        public static int provider_paths = 0x7f120004;
    }
}
