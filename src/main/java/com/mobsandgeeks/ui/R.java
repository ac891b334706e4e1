package com.mobsandgeeks.ui;

public final class R {
    public static final class attr {
        public static final int customTypeface = 2130771985;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837670;
    }
    public static final class string {
        public static final int app_name = 2131165238;
    }
    public static final class styleable {
        public static final int[] TypefaceTextView = { 0x7f010011 };
        public static final int TypefaceTextView_customTypeface = 0;
    }
}
