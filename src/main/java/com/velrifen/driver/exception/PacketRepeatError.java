/*
 * Fixed-text exception reporting a repeated packet and asking for a retry.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class PacketRepeatError extends EPDException {
    public PacketRepeatError() {
        super("重复包", "出现重复包，请重试", R.string.driver_err_packet_repeat);
    }
}
