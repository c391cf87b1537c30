package co.jp.daldaro.tesoueng;

public final class R {

    public static final class string {
        public static final int app_name = 2131558435;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623936;
        public static final int AppTheme = 2131623937;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131099948;
    }
}
