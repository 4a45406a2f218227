package com.qualalio.adsdk.sdk;

public final class R {

    public static final class attr {
        public static final int adHeight = 2130771968;
        public static final int adWidth = 2130771972;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
    }

    public static final class layout {
        public static final int activity_qualalio_player = 2131165184;
    }

    public static final class string {
        public static final int desc_player_activity = 2131296299;
    }

    public static final class styleable {
        public static final int BannerView_adWidth = 1;
        public static final int BannerView_adHeight = 0;
        public static final int[] BannerView = {2130771968, 2130771972};
    }
}
