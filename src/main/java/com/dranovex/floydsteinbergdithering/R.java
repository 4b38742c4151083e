package com.dranovex.floydsteinbergdithering;

/**
 * Auto-generated references for resources
 */
public final class R {
    private R() {}

    public static final class string {

        public static final int app_name = 0x7f11002f;

        private string() {}
    }

}
