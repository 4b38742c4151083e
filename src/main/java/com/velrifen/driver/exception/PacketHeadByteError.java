/*
 * Fixed-text exception whose message is the literal 5A, asking for retry.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class PacketHeadByteError extends EPDException {
    public PacketHeadByteError() {
        super("5A", "请重试", R.string.driver_err_common_suggest);
    }
}
