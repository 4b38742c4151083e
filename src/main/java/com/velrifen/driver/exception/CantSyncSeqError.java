/*
 * Fixed-text exception for unsyncable sequence numbers; warning says move phone away.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class CantSyncSeqError extends EPDException {
    public CantSyncSeqError() {
        super("序号无法同步", "请移开手机重试", R.string.driver_err_common_suggest);
    }
}
