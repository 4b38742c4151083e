/*
 * Driver exception whose two-argument constructor reuses the message as warning text.
 */
package com.velrifen.driver.exception;

public class BleUnableError extends EPDException {
    public BleUnableError(String s, int stringId) {
        super(s, s, stringId);
    }

    public BleUnableError(String s, String warn, int stringId) {
        super(s, warn, stringId);
    }
}
