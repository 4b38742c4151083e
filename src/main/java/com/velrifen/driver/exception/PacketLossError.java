/*
 * Fixed-text exception reporting packet loss and asking the user to retry.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class PacketLossError extends EPDException {
    public PacketLossError() {
        super("发生丢包", "发生丢包，请重试", R.string.driver_err_packet_loss);
    }
}
