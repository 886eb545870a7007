package com.tortenix.spanbuilder;

/**
 * Stub R class, actual class generated at compile-time.
 */
public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f110084;

        private string() {}
    }
}
