/*
 * Fixed-text connection exception mapped to the driver_err_connect_error string.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class IOError extends EPDException {

    public IOError() {
        super("IOException", "连接错误，请移开手机重试", R.string.driver_err_connect_error);
    }
}
