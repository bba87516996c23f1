package com.jaldeza.lserialservice;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2130968580;
        public static final int blue = 2130968582;
        public static final int gray = 2130968581;
        public static final int green = 2130968577;
        public static final int red = 2130968576;
        public static final int white = 2130968579;
        public static final int yellow = 2130968578;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int modeDialogTheme = 2131099650;
    }
}
