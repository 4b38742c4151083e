/*
 * General driver exception; the two-argument constructor copies the message into warn.
 */
package com.velrifen.driver.exception;

public class CommonError extends EPDException {
    public CommonError(String s, int stringId) {
        super(s, s, stringId);
    }

    public CommonError(String s, String warn, int stringId) {
        super(s, warn, stringId);
    }
}
