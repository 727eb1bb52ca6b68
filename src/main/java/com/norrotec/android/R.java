package com.norrotec.android;

public final class R {
    public static final class anim {
        public static final int sw_share_dialog_enter;
        public static final int sw_share_dialog_exit;
        static {
            sw_share_dialog_enter = 0x7f05000d;
            sw_share_dialog_exit = 0x7f05000e;
        }
    }
    public static final class drawable {
        public static final int ssdk_oks_classic_wechat;
        public static final int ssdk_oks_classic_wechatfavorite;
        public static final int ssdk_oks_classic_wechatmoments;
        static {
            ssdk_oks_classic_wechat = 0x7f02015a;
            ssdk_oks_classic_wechatfavorite = 0x7f02015b;
            ssdk_oks_classic_wechatmoments = 0x7f02015c;
        }
    }
    public static final class id {
        public static final int imageView;
        public static final int sw_share_icoarea;
        public static final int textView;
        public static final int textView2;
        static {
            imageView = 0x7f0d01b9;
            sw_share_icoarea = 0x7f0d0309;
            textView = 0x7f0d01b4;
            textView2 = 0x7f0d01b6;
        }
    }
    public static final class layout {
        public static final int sw_share_dialog;
        static {
            sw_share_dialog = 0x7f0400a0;
        }
    }
    public static final class style {
        public static final int sw_share_dialog;
        public static final int sw_share_dialog_ani;
        static {
            sw_share_dialog = 0x7f0a016a;
            sw_share_dialog_ani = 0x7f0a016b;
        }
    }
}
