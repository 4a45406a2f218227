package com.calsaza.popadsplugin;

public final class R {

    public static final class id {
        public static final int bottom = 2131034116;
        public static final int none = 2131034143;
        public static final int normal = 2131034144;
        public static final int top = 2131034151;
    }

    public static final class string {
        public static final int app_name = 2131296257;
    }
}
