/*
 * Fixed-text driver exception reporting that syncing failed, asking for retry.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class CantSyncError extends EPDException {
    public CantSyncError() {
        super("无法同步", "同步异常，请重试", R.string.driver_err_common_suggest);
    }
}
