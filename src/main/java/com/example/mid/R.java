package com.example.mid;

public final class R {

    public static final class string {

        /** The application name **/
        public static final int app_name = 0x7f10023c;

        private string() {
        }

    }

    private R() {
    }
}
