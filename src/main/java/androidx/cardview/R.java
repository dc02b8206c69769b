package androidx.cardview;

public final class R {
    private R() {}

    public static final class style {
        public static final int CardView = 2131755241;

        public static final int Base_CardView = 2131755026;

        public static final int CardView_Light = 2131755243;

        public static final int CardView_Dark = 2131755242;

        private style() {}
    }

    public static final class color {
        public static final int cardview_light_background = 2131099701;

        public static final int cardview_dark_background = 2131099700;

        public static final int cardview_shadow_start_color = 2131099703;

        public static final int cardview_shadow_end_color = 2131099702;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_default_radius = 2131165272;

        public static final int cardview_default_elevation = 2131165271;

        public static final int cardview_compat_inset_shadow = 2131165270;

        private dimen() {}
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968705;

        public static final int cardCornerRadius = 2130968706;

        public static final int cardElevation = 2130968707;

        public static final int cardMaxElevation = 2130968709;

        public static final int cardUseCompatPadding = 2130968711;

        public static final int cardPreventCornerOverlap = 2130968710;

        public static final int contentPadding = 2130968804;

        public static final int contentPaddingLeft = 2130968807;

        public static final int contentPaddingTop = 2130968810;

        public static final int contentPaddingRight = 2130968808;

        public static final int contentPaddingBottom = 2130968805;

        public static final int cardViewStyle = 2130968712;

        private attr() {}
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a CardView; the offsets below index into this array.
         */
        public static final int[] CardView = { android.R.attr.minWidth, android.R.attr.minHeight,
                attr.cardBackgroundColor, attr.cardCornerRadius,
                attr.cardElevation, attr.cardMaxElevation,
                attr.cardPreventCornerOverlap, attr.cardUseCompatPadding,
                attr.contentPadding, attr.contentPaddingBottom,
                attr.contentPaddingLeft, attr.contentPaddingRight,
                attr.contentPaddingTop };

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;

        private styleable() {}
    }
}
