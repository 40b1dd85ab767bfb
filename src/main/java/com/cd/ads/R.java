package com.cd.ads;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131232019;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951822;

        private string() {
        }
    }
}
