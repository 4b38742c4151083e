/*
 * Fixed-text driver exception for a user cancel, tied to driver_cancelled.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class CancelError extends EPDException {
    public CancelError() {
        super("用户主动取消", "已取消", R.string.driver_cancelled);
    }
}
