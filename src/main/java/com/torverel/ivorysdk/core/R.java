package com.torverel.ivorysdk.core;

public final class R {
    private R() {}
    public static final class id {
        private id() {}
        public static final int imagePrivacyLogo = 2131362600;
        public static final int button = 2131362142;
        public static final int buttonClose = 2131362146;
        public static final int glSurfaceViewID = 2131362430;
        public static final int icon = 2131362576;
        public static final int layoutButtons = 2131362647;
        public static final int text = 2131363429;
        public static final int textSubtitle = 2131363465;
        public static final int textTitle = 2131363469;
        public static final int topBar = 2131363573;
        public static final int webView = 2131363740;

    }
    public static final class color {
        private color() {}
        public static final int privacy_center_background = 2131100595;
        public static final int privacy_center_close_button = 2131100596;
        public static final int privacy_center_text = 2131100597;
    }
    public static final class layout {
        private layout() {}
        public static final int ivorydebugfragment = 2131558540;
        public static final int layout_privacy_button = 2131558544;
        public static final int privacycenterfragment = 2131558780;
        public static final int webviewfragment = 2131558825;
    }
    public static final class drawable {
        private drawable() {}
        public static final int background_button = 2131230989;
        public static final int ic_do_not_sell = 2131231280;
        public static final int ic_privacy_center = 2131231406;
        public static final int ic_privacy_policy = 2131231407;
        public static final int ic_privacy_prefs = 2131231408;
        public static final int ic_requests = 2131231428;
        public static final int ic_terms = 2131231465;
        public static final int ic_close = 2131231263;

    }
    public static final class string {
        private string() {}
        public static final int app_name = 2132017251;
    }
}
